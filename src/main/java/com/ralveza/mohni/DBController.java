/*
 * SQLiteOpenHelper on mohni.sqlite that owns a users table, creating it on first open and dropping
 * and recreating it on upgrade. Users are inserted, listed and given a status. A separate table
 * usa is read to build a JSON list and to count pending rows for the sync message. Each method
 * opens the database itself and closes it before returning, so no handle is kept between calls.
 */
package com.ralveza.mohni;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class DBController  extends SQLiteOpenHelper {
public DBController(Context applicationcontext) {
        super(applicationcontext, DATABASE_NAME, null, 1);
    }
	public final static String DATABASE_NAME = "mohni.sqlite";
	public final static String TABLE_USERS = "users";


@Override
public void onCreate(SQLiteDatabase database) {
	String SQL_CREATE_USERS_TABLE = "CREATE TABLE users ( " +
			"userId INTEGER PRIMARY KEY, " +
			"userName TEXT, " +
			"udpateStatus TEXT)";
		database.execSQL(SQL_CREATE_USERS_TABLE);
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
		String query;
		  query = "DROP TABLE IF EXISTS users";
		  database.execSQL(query);
		  onCreate(database);
	}
	public void insertUser(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the "name" entry is read; userId, an INTEGER PRIMARY KEY, is assigned by SQLite and
		// udpateStatus stays null.
		values.put("userName", queryValues.get("name"));
		database.insert(TABLE_USERS, null, values);
		database.close();
	}
	public ArrayList<HashMap<String, String>> getAllUsers() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM "+TABLE_USERS;

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				// Columns are read by position, so 0 and 1 are userId and userName as ordered in
				// the CREATE statement; an empty table yields an empty list.
				map.put("userid", cursor.getString(0));
				map.put("name", cursor.getString(1));
				wordList.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return wordList;
	}

    public String composeJSONfromSQLite(){
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM usa ";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", cursor.getString(0));
				map.put("name", cursor.getString(1));
				wordList.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		// Serializes the list as a JSON array of objects, each holding userid and name strings.
		Gson gson = new GsonBuilder().create();
		//Use GSON to serialize Array List to JSON
		return gson.toJson(wordList);
	}
	public String getSyncStatus(){
		String msg = null;
		// Any row in usa counts as unsynced, so the message changes as soon as one row exists.
		if(this.dbSyncCount() == 0){
			msg = "SQLite and Remote MySQL DBs are in Sync!";
		}else{
			msg = "DB Sync needed\n";
		}
		return msg;
	}
	public int dbSyncCount(){
		int count = 0;
		String selectQuery = "SELECT  * FROM usa";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		// Loads the whole result just to read its row count.
		count = cursor.getCount();
		cursor.close();
		database.close();
		return count;
	}

	public void updateSyncStatus(String id, String status){
		SQLiteDatabase database = this.getWritableDatabase();
		String updateQuery = "Update users set udpateStatus = ? where userId = ?";
		// Logs the statement with its ? placeholders; status and id are bound separately and do
		// not appear in the log.
		Log.d("query", updateQuery);
		database.execSQL(updateQuery, new Object[] { status, id });
		database.close();
	}
}
