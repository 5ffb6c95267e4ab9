/*
 * Reads and writes contact rows (name, home, street, cell, ocell) in table india of mohni.sqlite.
 * open() builds a DatabaseHelper and stores its writable database in the static mDb. Every query
 * and insert here, including the static getImage, goes through mDb, so open() must run first.
 * Query methods return a cursor already moved to its first row.
 */
package com.ralveza.mohni;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CountriesDbAdapter
{
  public static final String KEY_STREET = "street";
  public static final String KEY_NAME = "name";
  public static final String KEY_HOME = "home";
  public static final String KEY_CELL = "cell";
  public static final String KEY_ROWID = "_id";
  public static final String KEY_OCELL = "ocell";
  private static final String TAG = "CountriesDbAdapter";
  private static final String DATABASE_NAME = "mohni.sqlite";
  private static final String SQLITE_TABLE = "india";
  private static final int DATABASE_VERSION = 1;
  /**
   * Static, so shared by all instances and replaced by each open().
   */
  private static SQLiteDatabase mDb;
  private final Context mCtx;
  private DatabaseHelper mDbHelper;

  private static final String DATABASE_CREATE = "CREATE TABLE if not exists india (_id integer PRIMARY KEY autoincrement,"
      + "name TEXT(100)," + "home TEXT(100)," + "street TEXT(100)," + "cell TEXT(100)," + "ocell TEXT(100));";

  public CountriesDbAdapter(Context context) {
    this.mCtx = context;
  }

  public void close() {
    if (this.mDbHelper != null)
      this.mDbHelper.close();
  }

  public CountriesDbAdapter open() throws SQLException {
    this.mDbHelper = new DatabaseHelper(this.mCtx);
    mDb = this.mDbHelper.getWritableDatabase();
    return this;
  }

  /**
   * Returns the new row id, or -1 if the insert fails.
   */
  public long createCountry(String street, String name, String cell, String home, String ocell) {
    // Each argument is stored under its own column name, so the argument order need not match the
    // column order.
    ContentValues values = new ContentValues();
    values.put("street", street);
    values.put("name", name);
    values.put("cell", cell);
    values.put("home", home);
    values.put("ocell", ocell);
    return mDb.insert("india", null, values);
  }

  public boolean deleteAllCountries() {
    return false;
  }

  public Cursor fetchAllCountries() {
    Cursor cursor = mDb.query("india", new String[] { "_id", "street", "name", "cell", "home", "ocell" }, null, null, null, null, "name");
    // Leaves the cursor on the first row, sorted by name; on an empty result moveToFirst just
    // returns false.
    if (cursor != null)
      cursor.moveToFirst();
    return cursor;
  }

  // Every space-separated keyword must match at least one of the text columns
  public Cursor fetchCountriesByName(String inputText) throws SQLException {
	  Log.w(TAG, String.valueOf(inputText));
    Cursor cursor = null;
    if ((inputText == null) || (inputText.length() == 0))
      cursor = mDb.query("india", new String[] { "_id", "street", "name", "cell", "home", "ocell" }, null, null, null, null, "name");
    else
    {
      // Example: "ram 98" gives two groups, (name LIKE ? OR ... street LIKE ?) AND (...), with
      // "%ram%" bound five times and then "%98%" five times. Two adjacent spaces produce an empty
      // keyword whose pattern %% matches any non-null value.
      String[] keywords=inputText.split(" ");
      String whereStatement="";
      List<String> whereArgs = new ArrayList<String>();

      for (int i=0; i< keywords.length; i++){
          String pattern = "%"+keywords[i]+"%";
          whereStatement+="(";
          whereStatement+="name LIKE ? OR ";
          whereStatement+="cell LIKE ? OR ";
          whereStatement+="home LIKE ? OR ";
          whereStatement+="ocell LIKE ? OR ";
          whereStatement+="street LIKE ?) ";
          // One argument per placeholder in the group, in the same order as the five columns
          // above.
          for (int j=0; j<5; j++){
              whereArgs.add(pattern);
          }
          if (i!=keywords.length-1){
              whereStatement+=" AND ";
          }
      }
      // Keywords are bound as arguments rather than pasted into the SQL, but % and _ typed by the
      // user still act as LIKE wildcards; distinct rows only.
      cursor = mDb.query(true, "india", new String[] {  "_id",  "street", "name", "cell", "home" ,"ocell"}, whereStatement, whereArgs.toArray(new String[0]), null, null, "name", null);
    }
    if (cursor != null)
      cursor.moveToFirst();
    return cursor;
  }
  
  public static Cursor getImage(String userid) {
	  Log.w(TAG,"userid:"+userid);
	// Reads every column of table mohni for the given userid through the shared mDb, so some
	// instance must have been opened.
	Cursor cursor=mDb.query("mohni", null, " userid=?", new String[]{userid}, null, null, null);
	if (cursor != null)
      cursor.moveToFirst();
	return cursor;  
	  
  }

  private static class DatabaseHelper extends SQLiteOpenHelper
  {
    DatabaseHelper(Context context)
    {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
      Log.w(TAG, DATABASE_CREATE);
      // Runs only when the file has no schema version yet; IF NOT EXISTS keeps an india table
      // already in the file.
      db.execSQL(DATABASE_CREATE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
      // Drops all rows, then rebuilds the empty table.
      db.execSQL("DROP TABLE IF EXISTS india");
      onCreate(db);
    }
  }
}
