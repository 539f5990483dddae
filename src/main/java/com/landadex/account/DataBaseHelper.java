/*
 * Creates and versions the local SQLite database with two tables: one row per registered user and
 * one per measurement record. Column names come from the RegUserInfo and RecordItem constants, so
 * the managers that read and write these tables use the same strings. The two-argument-free
 * constructor fixes the file name and version. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when VERSION is higher than the stored version.
 */
package com.landadex.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DataBaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "yno_xywrzg_2016.db";
	/**
	 * Raising this makes onUpgrade run on the next open, and that drops both tables.
	 */
	private static final int VERSION = 1;

	public static final String TABLE_USER_INFO = "user_info";
	public static final String TABLE_RECORD_ITEM = "record_item";
	/**
	 * Lets a caller choose the file name, cursor factory and version instead of the fixed ones
	 * below.
	 */
	public DataBaseHelper(Context context,String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}
	
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * IF NOT EXISTS lets this run again without error after onUpgrade. Each table gets an
	 * autoincrement id that the managers use as the row key. localFace has no constant, so it is
	 * spelled literally here and in RegUserManager.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用户信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_USER_INFO+"("
                + "id integer primary key autoincrement, "
                + RegUserInfo.PhoneNumber+" VARCHAR, "
                + RegUserInfo.Hospital+" VARCHAR, "
				+ RegUserInfo.Gender+" INTEGER, "
 			    + RegUserInfo.RealName+" VARCHAR, "
				+ RegUserInfo.Face+" VARCHAR, "
				+ RegUserInfo.Birthday+" VARCHAR, "
				+ RegUserInfo.Height+" REAL, "
				+ RegUserInfo.ImportantContact+" VARCHAR, "
				+ RegUserInfo.ImportantPhone+" VARCHAR, "
				+ RegUserInfo.Password+" VARCHAR, "
				+ RegUserInfo.RePassword+" VARCHAR, "
				+ RegUserInfo.Platform+" INTEGER, "
				+ RegUserInfo.Weight+" REAL, "
				+ RegUserInfo.CreateTime+" VARCHAR, "
                + RegUserInfo.MedicalIdCard+" VARCHAR, "
                + RegUserInfo.UserId+" VARCHAR, "
				+ RegUserInfo.Token+" VARCHAR, "
				+ "localFace VARCHAR )"
		);
		// 用户记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_RECORD_ITEM+"("
				+ "id integer primary key autoincrement, "
				+ RecordItem.UserId+" VARCHAR, "
				+ RecordItem.ISFILLED+" INTEGER, "
				+ RecordItem.FEEDBACK +" INTEGER, "
				+ RecordItem.SYMPTOM +" VARCHAR, "
    			+ RecordItem.HISTORY +" VARCHAR, "
				+ RecordItem.USERNAME+" VARCHAR, "
				+ RecordItem.USERAGE + " VARCHAR, "
				+ RecordItem.Emoji + " INTEGER, "
				+ RecordItem.Comment + " VARCHAR, "
				+ RecordItem.DataPath + " VARCHAR, "
				+ RecordItem.Hr +" INTEGER, "
				+ RecordItem.Location+" INTEGER,"
				+ RecordItem.LocationString+" VARCHAR,"
				+ RecordItem.MeasureTimeLength+" INTEGER,"
				+ RecordItem.TimeStamp+" VARCHAR,"
                + RecordItem.IsUploaded+" INTEGER, "
				+ RecordItem.SCALE + " INTEGER, "
				+ RecordItem.MeasureStatus+" INTEGER )"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade  oldVersion: " + oldVersion + " newVersion: " + newVersion);
		// Drops rather than migrates, so every stored user and record is lost on a version change.
		// Neither table references the other, so the drop order does not matter.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_USER_INFO);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_RECORD_ITEM);
		onCreate(db);
	}

}
