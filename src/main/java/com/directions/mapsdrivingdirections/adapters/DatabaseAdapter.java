/*
 * Keeps a local history of places in a SQLite table, each row holding a name, a time, a latitude
 * and a longitude, all stored as text. addItem inserts a row; when the table then holds more than
 * 60 rows, deleteId drops the row with the lowest _id. The table therefore works as a bounded log
 * in which the autoincrement _id gives insertion order. The read methods map cursor rows to
 * History objects, either newest first or a single row by id. DatabaseHelper creates the table the
 * first time the database file is opened.
 */
package com.directions.mapsdrivingdirections.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.directions.mapsdrivingdirections.models.History;

import java.util.ArrayList;

public class DatabaseAdapter {
    private DatabaseHelper dbHelper;

    public DatabaseAdapter(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Opens db_history.sqlite at schema version 1. onCreate runs only when the file does not yet
     * exist.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        private Context context;

        DatabaseHelper(Context context) {
            super(context, "db_history.sqlite", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps _id rising without reusing old values, which is what lets
            // ordering by _id stand for insertion order.
            String createTable = "CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,time TEXT,latitude TEXT,longitude TEXT)";
            db.execSQL(createTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Returns the new row id, or -1 if the insert failed. The trimming step runs only after a
     * successful insert.
     */
    public long addItem(String name, String time, String latitude, String longitude) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("time", time);
        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);
        long result = db.insert("history", null, contentValues);
        // Keep at most 60 entries by dropping the oldest one
        if (result > -1 && getRowCount() > 60) {
            // With ids 1 to 60 stored, inserting id 61 raises the count to 61, so the row with id
            // 1 is removed and 60 rows remain.
            deleteId();
        }
        return result;
    }

    /**
     * Deletes every row and returns how many were removed, or -1 if the delete threw.
     */
    public int deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleted = -1;
        try {
            deleted = db.delete("history", null, null);
        } catch (Exception e) {

        }
        return deleted;
    }

    /**
     * Removes the single row with the lowest _id, which is the oldest entry. On an empty table the
     * cursor has no rows and nothing is deleted.
     */
    public void deleteId() {
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        Cursor cursor = readableDb.rawQuery("SELECT * FROM " + "history"
                + " ORDER BY " + "_id" + " ASC LIMIT 1", null);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                // The id is bound as a query argument instead of being pasted into the SQL.
                db.delete("history", "_id" + " = ?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns all rows newest first, since a higher _id means a later insert. An empty table gives
     * an empty list.
     */
    public ArrayList<History> getListHistory() {
        ArrayList<History> arrData = new ArrayList<>();
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        Cursor cursor = readableDb.rawQuery("SELECT * FROM " + "history"
                + " ORDER BY " + "_id" + " DESC", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("name");
                int timeIndex = cursor.getColumnIndex("time");
                int latitudeIndex = cursor.getColumnIndex("latitude");
                int longitudeIndex = cursor.getColumnIndex("longitude");
                String id = cursor.getString(idIndex);
                String name = cursor.getString(nameIndex);
                String time = cursor.getString(timeIndex);
                String latitude = cursor.getString(latitudeIndex);
                String longitude = cursor.getString(longitudeIndex);
                History history = new History();
                history.setId(id);
                history.setName(name);
                history.setTime(time);
                history.setLatitude(latitude);
                history.setLongitude(longitude);
                arrData.add(history);
            }
            cursor.close();
        }
        return arrData;
    }

    /**
     * Returns only the four newest rows, and sets only id, name and time on each History; latitude
     * and longitude are left unset.
     */
    public ArrayList<History> getListLimitHistory() {
        ArrayList<History> arrData = new ArrayList<>();
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        Cursor cursor = readableDb.rawQuery("SELECT * FROM " + "history"
                + " ORDER BY " + "_id" + " DESC LIMIT 4", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("name");
                int timeIndex = cursor.getColumnIndex("time");
                String id = cursor.getString(idIndex);
                String name = cursor.getString(nameIndex);
                String time = cursor.getString(timeIndex);
                History history = new History();
                history.setId(id);
                history.setName(name);
                history.setTime(time);
                arrData.add(history);
            }
            cursor.close();
        }
        return arrData;
    }

    /**
     * Looks up a row by _id using a bound argument. An unknown id yields an empty list and a known
     * one a list of one.
     */
    public ArrayList<History> getObjectIdHistory(String id) {
        ArrayList<History> arrData = new ArrayList<>();
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        String TABLE = "history" + " where _id = ?";
        Cursor cursor = readableDb.rawQuery("SELECT * FROM " + TABLE, new String[]{id});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("name");
                int timeIndex = cursor.getColumnIndex("time");
                int latitudeIndex = cursor.getColumnIndex("latitude");
                int longitudeIndex = cursor.getColumnIndex("longitude");
                String _id = cursor.getString(idIndex);
                String name = cursor.getString(nameIndex);
                String time = cursor.getString(timeIndex);
                String latitude = cursor.getString(latitudeIndex);
                String longitude = cursor.getString(longitudeIndex);
                History history = new History();
                history.setId(_id);
                history.setName(name);
                history.setTime(time);
                history.setLatitude(latitude);
                history.setLongitude(longitude);
                arrData.add(history);
            }
        }
        return arrData;
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries. addItem relies on this count to enforce the
     * 60-row cap.
     */
    public long getRowCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "history");
        db.close();
        return count;
    }
}
