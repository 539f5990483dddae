/*
 * Keeps registered users in the user table and tracks which one is current. getInstance creates
 * the single manager and opens the shared connection. Only on first creation does it load the
 * current user from the userId saved in shared preferences. setCurrentUser writes that id back, so
 * a later process finds the same user. The remaining methods map rows to RegUser through
 * getUserByCursor, and write every profile column from a RegUser with ContentValues, keyed by id,
 * userId or realName.
 */
package com.landadex.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landadex.global.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class RegUserManager {

	private RegUser currUser = null;
	private String user_table_name = null;
	
	/**
	 * Static, so the Context of the first getInstance call builds the helper for all later ones.
	 */
	private static DataBaseHelper mHelper = null;
	private static SQLiteDatabase db = null;
	private static RegUserManager manager = null;
	private RegUserManager(Context _context) {
		mHelper = new DataBaseHelper(_context);
		user_table_name = DataBaseHelper.TABLE_USER_INFO;
	}
	public static RegUserManager getInstance(Context _context) {
		boolean created = manager == null;
		if(created) {
			manager = new RegUserManager(_context);
		}
		// Must come before initCurrentUser, which queries db. This step also reopens the
		// connection after closeDB.
		if (db == null || (db != null && !db.isOpen())) {
			db = mHelper.getWritableDatabase();
			db.enableWriteAheadLogging();
		}
		// a new process starts with the user of the last session
		if (created) {
			manager.initCurrentUser();
		}
		return manager;
	}
	
	/*
	 * 初始化当前用户
	 */
	public void initCurrentUser() {
		// An empty string means no one is signed in. It is both the default here and the value
		// that setCurrentUser(null) stores.
		String userId = SharedPreferencesManager.getInstance().getString("userId", "");
		if("".equals(userId)) {
			currUser = null;
			return;
		}
		String sql = "select * from "+user_table_name+" where "+ RegUserInfo.UserId+"=?";
		String[] selectArgs = {userId};
		Cursor cur = db.rawQuery(sql, selectArgs);
		if(cur.getCount()>0) {
			// From the position before the first row, moveToNext reaches the first row, the same
			// as moveToFirst.
			cur.moveToNext();
			currUser = this.getUserByCursor(cur);
		} else {
			// A saved id with no matching row leaves no current user, but the saved id itself is
			// kept.
			currUser = null;
		}
		cur.close();
	}
	
	public RegUser getCurrentUser() {
		return currUser;
	}
	
	/**
	 * Changes only memory and the saved id, and commit stores the id before returning.
	 * initCurrentUser later finds this user only if its row was stored with addProfile.
	 */
	public void setCurrentUser(RegUser user) {
		currUser = user;
		// read back by initCurrentUser
		SharedPreferencesManager.getInstance().edit()
				.putString("userId", user == null ? "" : user.getUserId()).commit();
	}
	
	/**
	 * Blanks the saved last-login name and password keys rather than removing them. The current
	 * user and its userId key are untouched.
	 */
	public void clearSPNameInfo() {
		SharedPreferences.Editor edit = SharedPreferencesManager.getInstance().edit();
		edit.putString("last_login_user_name", "");
		edit.putString("last_login_user_pw", "");
		edit.commit();
	}
	
	/**
	 * Returns the first matching row, or null when none matches. The cursor is closed here.
	 */
	public RegUser getUserByUserId(String userId) {
		String sql = "select * from "+user_table_name+" where "+ RegUserInfo.UserId+"=?";
		String[] selectArgs = {userId};
		Cursor cur = db.rawQuery(sql, selectArgs);
		RegUser item = null;
		if(cur.getCount()>0) {
			cur.moveToFirst();
			item = this.getUserByCursor(cur);
		}
		cur.close();
		return item;
	}

	/**
	 * Builds one RegUser per row in table order. An empty table gives an empty list, never null.
	 */
	public List<RegUser> getUsers() {
		List<RegUser> list = new ArrayList<RegUser>();
		Cursor cursor = this.queryAllProfiles();
		int count = cursor.getCount();
		if(count>0) {
			cursor.moveToFirst();
			for(int i=0;i<count;i++) {
				RegUser item = manager.getUserByCursor(cursor);
				list.add(item);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Reads the row the cursor is on without moving or closing it, and returns null for a null or
	 * empty cursor. localFace is read by its literal column name.
	 */
	public RegUser getUserByCursor(Cursor cursor) {
		RegUser item = null;
		if(cursor!=null && cursor.getCount()>0) {
			item = new RegUser();
			item.setId(cursor.getInt(cursor.getColumnIndex("id")));
			item.setPhoneNumber(cursor.getString(cursor.getColumnIndex(RegUserInfo.PhoneNumber)));
			item.setRealName(cursor.getString(cursor.getColumnIndex(RegUserInfo.RealName)));
			item.setHospital(cursor.getString(cursor.getColumnIndex(RegUserInfo.Hospital)));
			item.setGender(cursor.getInt(cursor.getColumnIndex(RegUserInfo.Gender)));
			item.setFace(cursor.getString(cursor.getColumnIndex(RegUserInfo.Face)));
			item.setBirthday(cursor.getString(cursor.getColumnIndex(RegUserInfo.Birthday)));
			item.setHeight(cursor.getFloat(cursor.getColumnIndex(RegUserInfo.Height)));
			item.setImportantContact(cursor.getString(cursor.getColumnIndex(RegUserInfo.ImportantContact)));
			item.setImportantPhone(cursor.getString(cursor.getColumnIndex(RegUserInfo.ImportantPhone)));
			item.setPassword(cursor.getString(cursor.getColumnIndex(RegUserInfo.Password)));
			item.setRePassword(cursor.getString(cursor.getColumnIndex(RegUserInfo.RePassword)));
			item.setPlatform(cursor.getInt(cursor.getColumnIndex(RegUserInfo.Platform)));
			item.setWeight(cursor.getFloat(cursor.getColumnIndex(RegUserInfo.Weight)));
			item.setCreateTime(cursor.getString(cursor.getColumnIndex(RegUserInfo.CreateTime)));
			item.setUserId(cursor.getString(cursor.getColumnIndex(RegUserInfo.UserId)));
			item.setToken(cursor.getString(cursor.getColumnIndex(RegUserInfo.Token)));
			item.setLocalFace(cursor.getString(cursor.getColumnIndex("localFace")));
			item.setMedicalIdCard(cursor.getString(cursor.getColumnIndex(RegUserInfo.MedicalIdCard)));
		}
		return item;
	}
	
	/**
	 * Exact match on realName, the same column that deleteProfileByName deletes by.
	 */
	public boolean isNameExists(String name) {
		String sql = "select * from "+user_table_name+" where "+ RegUserInfo.RealName+"=?";
		String[] selectArgs = {name};
		Cursor cur = db.rawQuery(sql, selectArgs);
		boolean exists = cur.getCount()>0;
		cur.close();
		return exists;
	}
	
	public void addProfile(RegUser profile) {
		ContentValues cv = new ContentValues();
		cv.put(RegUserInfo.PhoneNumber, profile.getPhoneNumber());
		cv.put(RegUserInfo.Gender, profile.getGender());
		cv.put(RegUserInfo.RealName, profile.getRealName());
		cv.put(RegUserInfo.Face, profile.getFace());
		cv.put(RegUserInfo.Birthday, profile.getBirthday());
		cv.put(RegUserInfo.Height, profile.getHeight());
		cv.put(RegUserInfo.ImportantContact, profile.getImportantContact());
		cv.put(RegUserInfo.ImportantPhone, profile.getImportantPhone());
		cv.put(RegUserInfo.Password, profile.getPassword());
		cv.put(RegUserInfo.RePassword, profile.getRePassword());
		cv.put(RegUserInfo.Platform, profile.getPlatform());
		cv.put(RegUserInfo.Weight, profile.getWeight());
		cv.put(RegUserInfo.CreateTime, profile.getCreateTime());
		cv.put(RegUserInfo.UserId, profile.getUserId());
		cv.put(RegUserInfo.Token, profile.getToken());
		cv.put("localFace", profile.getLocalFace());
		cv.put(RegUserInfo.Hospital, profile.getHospital());
		cv.put(RegUserInfo.MedicalIdCard, profile.getMedicalIdCard());
		db.insert(user_table_name, null, cv);
	}
	
	/**
	 * Matches on the id column and overwrites every listed column, userId included. No row changes
	 * if that id is not stored.
	 */
	public void updateProfileById(RegUser profile) {
		ContentValues cv = new ContentValues();
		cv.put(RegUserInfo.PhoneNumber, profile.getPhoneNumber());
		cv.put(RegUserInfo.Gender, profile.getGender());
		cv.put(RegUserInfo.RealName, profile.getRealName());
		cv.put(RegUserInfo.Face, profile.getFace());
		cv.put(RegUserInfo.Birthday, profile.getBirthday());
		cv.put(RegUserInfo.Height, profile.getHeight());
		cv.put(RegUserInfo.ImportantContact, profile.getImportantContact());
		cv.put(RegUserInfo.ImportantPhone, profile.getImportantPhone());
		cv.put(RegUserInfo.Password, profile.getPassword());
		cv.put(RegUserInfo.RePassword, profile.getRePassword());
		cv.put(RegUserInfo.Platform, profile.getPlatform());
		cv.put(RegUserInfo.Weight, profile.getWeight());
		cv.put(RegUserInfo.CreateTime, profile.getCreateTime());
		cv.put(RegUserInfo.UserId, profile.getUserId());
		cv.put(RegUserInfo.Token, profile.getToken());
		cv.put("localFace", profile.getLocalFace());
		cv.put(RegUserInfo.Hospital, profile.getHospital());
		cv.put(RegUserInfo.MedicalIdCard, profile.getMedicalIdCard());
		String where = "id=?";
		String[] whereValue={profile.getId()+""};
		db.update(user_table_name, cv, where, whereValue);
	}
	
	/**
	 * Leaves userId out of the values because it is the key of the where clause. A null userId
	 * becomes the text null through concatenation, so it matches only a row holding that text.
	 */
	public void updateProfileByUserId(RegUser profile) {
		ContentValues cv = new ContentValues();
		cv.put(RegUserInfo.PhoneNumber, profile.getPhoneNumber());
		cv.put(RegUserInfo.Gender, profile.getGender());
		cv.put(RegUserInfo.RealName, profile.getRealName());
		cv.put(RegUserInfo.Face, profile.getFace());
		cv.put(RegUserInfo.Birthday, profile.getBirthday());
		cv.put(RegUserInfo.Height, profile.getHeight());
		cv.put(RegUserInfo.ImportantContact, profile.getImportantContact());
		cv.put(RegUserInfo.ImportantPhone, profile.getImportantPhone());
		cv.put(RegUserInfo.Password, profile.getPassword());
		cv.put(RegUserInfo.RePassword, profile.getRePassword());
		cv.put(RegUserInfo.Platform, profile.getPlatform());
		cv.put(RegUserInfo.Weight, profile.getWeight());
		cv.put(RegUserInfo.CreateTime, profile.getCreateTime());
		cv.put(RegUserInfo.Hospital, profile.getHospital());
		cv.put(RegUserInfo.Token, profile.getToken());
		cv.put("localFace", profile.getLocalFace());
		cv.put(RegUserInfo.MedicalIdCard, profile.getMedicalIdCard());
		String where = RegUserInfo.UserId+"=?";
		String[] whereValue={profile.getUserId()+""};
		db.update(user_table_name, cv, where, whereValue);
	}
	
	/**
	 * Deletes every row whose realName equals name, so users who share a name are removed
	 * together.
	 */
	public void deleteProfileByName(String name) {
		String where = RegUserInfo.RealName+"=?";
		String[] whereValue={name};
		db.delete(user_table_name, where, whereValue);
	}
	
	public void deleteProfileById(int id) {
		String where = "id=?";
		String[] whereValue={id+""};
		db.delete(user_table_name, where, whereValue);
	}
	
	/**
	 * Returns an open cursor that the caller must close, as getUsers does.
	 */
	public Cursor queryAllProfiles(){
		String sql = "select * from "+user_table_name;
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Closes the connection shared by every holder of the manager. getInstance reopens it.
	 */
	public void closeDB() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
