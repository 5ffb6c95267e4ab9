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

/**
 * Key names differ from column names: KEY_CODE is street, KEY_REGION is home, and KEY_CONTINENT is
 * cell.
 */
public class CountriesDbAdapter
{
  public static final String KEY_CODE = "street";
  public static final String KEY_NAME = "name";
  public static final String KEY_REGION = "home";
  public static final String KEY_CONTINENT = "cell";
  public static final String KEY_ROWID = "_id";
  public static final String KEY_OCELL = "ocell";
  private static final String TAG = "CountriesDbAdapter";
  private static final String DATABASE_NAME = "mohni.sqlite";
  private static final String SQLITE_TABLE = "india";
  private static final int DATABASE_VERSION = 1;
  /**
   * This field is static, so every instance shares the handle from the latest open(). The static
   * getImage also needs open() to have run.
   */
  private static SQLiteDatabase mDb;
  private final Context mCtx;
  private DatabaseHelper mDbHelper;

  private static final String DATABASE_CREATE = "CREATE TABLE if not exists india (_id integer PRIMARY KEY autoincrement,"
      + "name TEXT(100)," + "home TEXT(100)," + "street TEXT(100)," + "cell TEXT(100)," + "ocell TEXT(100));";

  public CountriesDbAdapter(Context paramContext) {
    this.mCtx = paramContext;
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
   * Stores code in street, continent in cell and region in home. Returns the new row id, or -1 if
   * the insert fails.
   */
  public long createCountry(String code, String name, String continent, String region, String OCELL) {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("street", code);
    localContentValues.put("name", name);
    localContentValues.put("cell", continent);
    localContentValues.put("home", region);
    localContentValues.put("ocell", OCELL);
    return mDb.insert("india", null, localContentValues);
  }

  public boolean deleteAllCountries() {
    return false;
  }

  public Cursor fetchAllCountries() {
    Cursor localCursor = mDb.query("india", new String[] { "_id", "street", "name", "cell", "home", "ocell" }, null, null, null, null, "name");
    // On an empty result moveToFirst returns false and the cursor has no current row.
    if (localCursor != null)
      localCursor.moveToFirst();
    return localCursor;
  }

  // Every space-separated keyword must match at least one of the text columns
  public Cursor fetchCountriesByName(String inputText) throws SQLException {
	  Log.w("CountriesDbAdapter", String.valueOf(inputText));
    Cursor localCursor = null;
    // Null or empty input returns every row, ordered by name.
    if ((inputText == null) || (inputText.length() == 0))
      localCursor = mDb.query("india", new String[] { "_id", "street", "name", "cell", "home", "ocell" }, null, null, null, null, "name");
    else
    {
      // Splits on single spaces, so a double space gives an empty keyword. Its pattern "%%"
      // matches any non-null value.
      String[] keywords=inputText.split(" ");
      String whereStatement="";
      List<String> whereArgs = new ArrayList<String>();

      for (int i=0; i< keywords.length; i++){
          // A % or _ typed in a keyword acts as a LIKE wildcard.
          String pattern = "%"+keywords[i]+"%";
          whereStatement+="(";
          whereStatement+="name LIKE ? OR ";
          whereStatement+="cell LIKE ? OR ";
          whereStatement+="home LIKE ? OR ";
          whereStatement+="ocell LIKE ? OR ";
          whereStatement+="street LIKE ?) ";
          // Five placeholders per keyword need five arguments in the same order. For example, "ram
          // 98" gives two groups joined by AND and ten arguments.
          for (int j=0; j<5; j++){
              whereArgs.add(pattern);
          }
          if (i!=keywords.length-1){
              whereStatement+=" AND ";
          }
      }
      // The first argument true makes this a DISTINCT query.
      localCursor = mDb.query(true, "india", new String[] {  "_id",  "street", "name", "cell", "home" ,"ocell"}, whereStatement, whereArgs.toArray(new String[0]), null, null, "name", null);
    }
    if (localCursor != null)
      localCursor.moveToFirst();
    return localCursor;
  }
  
  public static Cursor getImage(String userid) {
	  Log.w("CountriesDbAdapter","userid:"+userid);
	// Returns all columns of table mohni for the given userid.
	Cursor cursor=mDb.query("mohni", null, " userid=?", new String[]{userid}, null, null, null);
	if (cursor != null)
      cursor.moveToFirst();
	return cursor;  
	  
  }

  private static class DatabaseHelper extends SQLiteOpenHelper
  {
    DatabaseHelper(Context paramContext)
    {
      super(paramContext, "mohni.sqlite", null, 1);
    }

    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
      Log.w("CountriesDbAdapter", DATABASE_CREATE);
      paramSQLiteDatabase.execSQL("CREATE TABLE if not exists india (_id integer PRIMARY KEY autoincrement,name TEXT(100),home TEXT(100),street TEXT(100),cell TEXT(100),ocell TEXT(100));");
    }

    /**
     * Upgrading drops india, so all its rows are lost.
     */
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
      Log.w("CountriesDbAdapter", "Upgrading database from version " + paramInt1 + " to " + paramInt2 + ", which will destroy all old data");
      paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS india");
      onCreate(paramSQLiteDatabase);
    }
  }
}
