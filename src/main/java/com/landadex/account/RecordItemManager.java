/*
 * Stores, reads and deletes measurement records in the record table through one SQLite connection
 * shared by every caller. getInstance must be called first. It builds the helper once and reopens
 * the connection whenever it is missing or closed, so closeDB can be followed by another
 * getInstance. addRecordItem keeps each user under a cap by removing the oldest row and its data
 * files before inserting. The query methods return open cursors that the caller positions and
 * closes, and getRecordItemByCursor turns the current row into a RecordItem.
 */
package com.landadex.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class RecordItemManager {
    private final static String TAG = RecordItemManager.class.getSimpleName();
    /**
     * Per-user cap checked in addRecordItem. With exactly 200 rows, the lowest id is removed,
     * leaving 200 after the insert.
     */
    private static final int MAX_ITEM = 200;
    private String user_table_name = null;

    /**
     * Static, so every getInstance caller writes through the same connection. The Context passed
     * after the first call is ignored.
     */
    private static DataBaseHelper mHelper = null;
    private static SQLiteDatabase db = null;
    private static RecordItemManager manager = null;

    private RecordItemManager(Context _context) {
        mHelper = new DataBaseHelper(_context);
        user_table_name = DataBaseHelper.TABLE_RECORD_ITEM;
    }

    public static RecordItemManager getInstance(Context _context) {
        if (manager == null) {
            manager = new RecordItemManager(_context);
        }
        // Covers both the first call and a connection closed by closeDB. Write-ahead logging lets
        // reads proceed while a write is in progress.
        if (db == null || (db != null && !db.isOpen())) {
            db = mHelper.getWritableDatabase();
            db.enableWriteAheadLogging();
        }
        return manager;
    }

    /**
     * Reads the row the cursor is on, by column name, so the caller must have moved it onto a row
     * first. Returns null for a null or empty cursor, and never closes it.
     */
    public RecordItem getRecordItemByCursor(Cursor cursor) {
        RecordItem item = null;
        if (cursor != null && cursor.getCount() > 0) {
            item = new RecordItem();
            item.setId(cursor.getInt(cursor
                    .getColumnIndex(RecordItem.ID)));
            item.setComment(cursor.getString(cursor
                    .getColumnIndex(RecordItem.Comment)));
            item.setDataPath(cursor.getString(cursor
                    .getColumnIndex(RecordItem.DataPath)));
            item.setUserName(cursor.getString(cursor
                    .getColumnIndex(RecordItem.USERNAME)));
            item.setUserAge(cursor.getString(cursor
                    .getColumnIndex(RecordItem.USERAGE)));
            item.setSymptom(cursor.getString(cursor.getColumnIndex(RecordItem.SYMPTOM)));
            item.setHistory(cursor.getString(cursor.getColumnIndex(RecordItem.HISTORY)));
            item.setFilled(cursor.getInt(cursor.getColumnIndex(RecordItem.ISFILLED)));
            item.setFeedback(cursor.getInt(cursor.getColumnIndex(RecordItem.FEEDBACK)));
            item.setScale(cursor.getInt(cursor.getColumnIndex(RecordItem.SCALE)));
            item.setEmoji(cursor.getInt(cursor
                    .getColumnIndex(RecordItem.Emoji)));
            item.setHr(cursor.getInt(cursor.getColumnIndex(RecordItem.Hr)));
            item.setLocation(cursor.getInt(cursor
                    .getColumnIndex(RecordItem.Location)));
            item.setLocationString(cursor.getString(
                    cursor.getColumnIndex(RecordItem.LocationString)));
            item.setMeasureTimeLength(cursor.getInt(cursor
                    .getColumnIndex(RecordItem.MeasureTimeLength)));
            item.setTimeStamp(cursor.getString(cursor.getColumnIndex(RecordItem.TimeStamp)));
            item.setUserId(cursor.getString(cursor.getColumnIndex(RecordItem.UserId)));
            item.setIsUploaded(cursor.getInt(cursor.getColumnIndex(RecordItem.IsUploaded)));
            item.setMeasureStatus(cursor.getInt(cursor.getColumnIndex(RecordItem.MeasureStatus)));
        }
        return item;
    }

    public RecordItem getRecordItemByTimeStamp(String timeStamp) {
        if (timeStamp == null) return null;
        // If several rows share the timestamp, only the first one returned is mapped.
        String sql = "select * from " + user_table_name + " where " + RecordItem.TimeStamp + "=?";
        String[] selectArgs = {timeStamp};
        Cursor cur = db.rawQuery(sql, selectArgs);
        RecordItem item = null;
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            item = getRecordItemByCursor(cur);
        }
        cur.close();
        return item;
    }

    public int updateUploadStates(int id, int isUploaded)
    {
        String whereClause = RecordItem.ID + "=?";
        String[] whereArgs = {Integer.toString(id)};

        ContentValues cv = new ContentValues();
        // Stored as text, but the column's INTEGER affinity stores numeric text as an integer.
        // Returns the number of rows changed, which is 0 when no row has that id.
        cv.put(RecordItem.IsUploaded, Integer.toString(isUploaded));

        return db.update(user_table_name, cv, whereClause, whereArgs);
    }

    public void addRecordItem(RecordItem item) {
        Cursor cursor = queryAllItemsByUserId(item.getUserId());
        // keep at most MAX_ITEM records per user: drop the oldest one
        if (cursor.getCount() >= MAX_ITEM) {
            // The query orders by id ascending, so this is the user's oldest record. Only one row
            // is removed per call, so a user already at 205 rows stays at 205 after the insert.
            cursor.moveToFirst();
            RecordItem first = getRecordItemByCursor(cursor);
            Log.d(TAG, "addRecordItem: delete first:" + first.toString());
            deleteFiles(first);
            deleteRecordItemById(first.getId());
        }
        cursor.close();
        ContentValues cv = new ContentValues();
        cv.put(RecordItem.Comment, item.getComment());
        cv.put(RecordItem.DataPath, item.getDataPath());
        cv.put(RecordItem.Emoji, item.getEmoji());
        cv.put(RecordItem.ISFILLED, item.getFilled());
        cv.put(RecordItem.FEEDBACK, item.getFeedback());
        cv.put(RecordItem.SYMPTOM, item.getSymptom());
        cv.put(RecordItem.HISTORY, item.getHistory());
        cv.put(RecordItem.USERNAME, item.getUserName());
        cv.put(RecordItem.USERAGE, item.getUserAge());
        cv.put(RecordItem.SCALE, item.getScale());
        cv.put(RecordItem.Hr, item.getHr());
        cv.put(RecordItem.Location, item.getLocation());
        cv.put(RecordItem.LocationString, item.getLocationString());
        cv.put(RecordItem.MeasureTimeLength, item.getMeasureTimeLength());
        cv.put(RecordItem.TimeStamp, item.getTimeStamp());
        cv.put(RecordItem.UserId, item.getUserId());
        cv.put(RecordItem.IsUploaded, item.getIsUploaded());
        cv.put(RecordItem.MeasureStatus, item.getMeasureStatus());
        // id is left out of the values, so SQLite assigns the next autoincrement key. The insert
        // result is not checked.
        db.insert(user_table_name, null, cv);
    }

    /**
     * Needs a non-null dataPath, because new File(null) throws NullPointerException. The zip path
     * swaps .txt for .zip, so /x/r.txt becomes /x/r.zip. A path without .txt gives the same path,
     * which was already deleted above.
     */
    public void deleteFiles(RecordItem item) {
        if (item != null) {
            String path = item.getDataPath();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            String zipPath = path.replace(".txt", ".zip");
            File zipFile = new File(zipPath);
            if (zipFile.exists())
                zipFile.delete();
        }
    }

    public void deleteRecordItemById(int id) {
        String where = RecordItem.ID + "=?";
        String[] whereValue = {id + ""};
        db.delete(user_table_name, where, whereValue);
    }

    /**
     * Removes every row with that timestamp, not just the first.
     */
    public void deleteRecordItemByTimeStamp(String timeStamp) {
        String where = RecordItem.TimeStamp + "=?";
        String[] whereValue = {timeStamp};
        db.delete(user_table_name, where, whereValue);
    }

    public Cursor queryAllItemsByUserId(String userId) {
        String sql = "select * from " + user_table_name + " where userId=? order by id ASC";
        String[] selectArgs = {userId};
        return db.rawQuery(sql, selectArgs);
    }

    /**
     * No ORDER BY, so the row order is whatever SQLite returns.
     */
    public Cursor queryAllNeedUploadItemsByUserId(String userId) {
        String sql = "select * from " + user_table_name + " where userId=? and isUploaded=?";
        String[] selectArgs = {userId, "0"};
        return db.rawQuery(sql, selectArgs);
    }

    public Cursor queryAllItems() {
        String sql = "select * from " + user_table_name;
        return db.rawQuery(sql, null);
    }

    /**
     * Closes the connection shared by all callers. The next getInstance reopens it.
     */
    public void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
