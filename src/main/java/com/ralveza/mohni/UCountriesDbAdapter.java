/*
 * Reads and writes mohni.sqlite through a nested SQLiteOpenHelper, mostly on the mohni table, with
 * some methods touching the student and india tables. open must be called before any query,
 * because it alone assigns mDb. mDb is static, so every instance and the static methods
 * getSingleEntry and getImage share the handle last opened. Most returned cursors are already
 * moved to their first row (getSingleid and getSingleidindia to the last), and callers must close
 * them. close releases the helper only if open ran.
 */
package com.ralveza.mohni;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class UCountriesDbAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_RPHONE = "rphone";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_CELL = "cell";
    public static final String KEY_CITY = "city";
    public static final String KEY_USER = "userid";
    public static final String KEY_PASSWORD = "password";

    private static final String TAG = "UCountriesDbAdapter";
    private DatabaseHelper mDbHelper;

    /**
     * Static, so a second adapter's open replaces the handle for every instance. Static methods
     * also use it and fail with a null handle until some instance has called open.
     */
    private static SQLiteDatabase mDb;

    private static final String DATABASE_NAME = "mohni.sqlite";
    private static final String SQLITE_TABLE = "mohni";
    private static final int DATABASE_VERSION = 1;

    private static Thread WebCopyDBase;

    /**
     * Creates only _id, name, rphone, email, cell, userid and password. Other methods read and
     * write columns such as state, city, picture and latitude, so they depend on the file already
     * holding a mohni table with those columns. "if not exists" keeps such a table as it is.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    KEY_ROWID + " integer PRIMARY KEY autoincrement," +
                    KEY_NAME + " TEXT(100)," +
                    KEY_RPHONE + " TEXT(100)," +
                    KEY_EMAIL + " TEXT(100)," +
                    KEY_CELL + " TEXT(100)," +
                    KEY_USER + " TEXT(100)," +
                    KEY_PASSWORD + " TEXT(100));";

    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w(TAG, DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops every stored row before recreating the table from DATABASE_CREATE.
            db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
            onCreate(db);
        }
    }


    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public UCountriesDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the users database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     * initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public UCountriesDbAdapter open() throws SQLException {
        // A new helper is built on each call. getWritableDatabase creates the file and runs
        // onCreate if needed, and throws if the database cannot be opened.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }


    /**
     * Inserts a row with the given email, name, cell and rphone values.
     *
     * @return the new row ID or -1 if failed
     */

    public long createCountry(String email, String name, String cell, String rphone) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EMAIL, email);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_CELL, cell);
        initialValues.put(KEY_RPHONE, rphone);
        // insert returns -1 instead of throwing when the row is rejected.
        return mDb.insert(SQLITE_TABLE, null, initialValues);
    }

    /**
     * Delete all rows of the table
     *
     * @return true if any row was deleted, false otherwise
     */
    public boolean deleteAllCountries() {
        int doneDelete = 0;
        doneDelete = mDb.delete(SQLITE_TABLE, null, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }


    /**
     * Return a Cursor over the rows where every word of the input matches
     * at least one of the searched columns, or over all rows if the input is empty
     */

    public Cursor fetchCountriesByName(String inputText) throws SQLException {
        Log.w(TAG, String.valueOf(inputText));
        Cursor mCursor = null;

        // Null and empty input both return every row, sorted by name.
        if (inputText == null || inputText.length() ==0) {
            mCursor = mDb.query(SQLITE_TABLE, null, null, null, null, null, KEY_NAME);
        }
        else {
            // Splitting on a single space means two spaces in a row give an empty word, whose
            // pattern "%%" matches any non-null value.
            String[] allWords = inputText.split(" ");
            // Each word needs seven bound values, one per column tested. For "ali khan" that is 14
            // arguments: seven copies of "%ali%" and then seven of "%khan%".
            String[] args = new String[allWords.length * 7];
            String query="";
            for (int i=0;i<allWords.length;i++) {
                   query+="(";
                    query += "name LIKE ? OR ";
                    query += "cell LIKE ? OR ";
                    query += "rphone LIKE ? OR ";
                    query += "email LIKE ? OR ";
                    query += "STATE LIKE ? OR ";
                    query += "CITY LIKE ? OR ";
                    query += "BPHONE LIKE ?) ";
                for (int j = 0; j < 7; j++) {
                    args[i * 7 + j] = "%" + allWords[i] + "%";
                }
                // Each word's group needs a match in at least one column, and the groups are
                // joined with AND, so a row must match every word.
                if(i!=allWords.length-1) {
                    query += " AND ";
                }
            }

            // The first argument true makes the query DISTINCT, so duplicate rows are returned
            // once.
            mCursor = mDb.query(true,SQLITE_TABLE, null, query, args,
                    null, null,KEY_NAME,null);


        }

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchAllCountries() {
        Log.w(TAG, "inputText");
        Cursor mCursor = null;
        mCursor = mDb.query(SQLITE_TABLE, null, null, null, null, null, KEY_NAME);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor GeoSearch(String inputText, double Latitude, double Longitude) throws SQLException {
        Log.w(TAG, String.valueOf(inputText));
        Cursor mCursor1 = null;
        double Miles;
        if (inputText == null || inputText.length() ==0) {
            mCursor1 = mDb.query(SQLITE_TABLE, null, null, null, null, null, KEY_NAME);
        }
        else {
            // Turns the radius in miles into degrees at about 69.2 miles per degree, and uses the
            // same offset for longitude. For "10" and latitude 40 the box runs from about 39.855
            // to 40.145. Input that is not a number throws NumberFormatException.
            Miles=Double.parseDouble(inputText) / 69.2;
            double llati=Latitude-Miles;
            double ulati=Latitude+Miles;
            double llongti=Longitude-Miles;
            double ulongti=Longitude+Miles;
            // Unlike the other fetch methods, this cursor is not moved to its first row before it
            // is returned.
            mCursor1=mDb.rawQuery("select * from "+SQLITE_TABLE+" WHERE ((latitude >= "+llati+" AND latitude <= "+ulati+")"
                    + " AND (longitude >= " + llongti + " AND longitude <= " + ulongti+ ")) order by name",null);
        }
        return mCursor1;
    }

    public ArrayList<String> getAllLabels(String inputText, double Latitude, double Longitude)
    {
        double Miles;
        // There is no empty-input branch here. Null input makes parseDouble throw
        // NullPointerException, and "" makes it throw NumberFormatException.
        Miles=Double.parseDouble(inputText) / 69.2;
        double llati=Latitude-Miles;
        double ulati=Latitude+Miles;
        double llongti=Longitude-Miles;
        double ulongti=Longitude+Miles;

        Cursor c = mDb.
                rawQuery("select * from "+SQLITE_TABLE+" WHERE ((latitude >= "+llati+" AND latitude <= "+ulati+")"
                        + " AND (longitude >= " + llongti + " AND longitude <= " + ulongti+ ")) order by name", null);
        ArrayList<String> labels_list = new ArrayList<String>();
        // Collects only the name column of each row inside the box. The cursor is closed here, so
        // only the strings leave the method.
        if (c.moveToFirst()) {
            do{
                String name = c.getString(c.getColumnIndex("name"));
                labels_list.add(name);
            } while (c.moveToNext());
        }
        c.close();
        return labels_list;
    }

    /**
     * Return a Cursor over the _id and city of rows whose city starts with the input,
     * or over all rows if the input is empty
     */
    public Cursor autoCity(String inputText) {

           Cursor mCursor = null;

        // For empty input the cursor holds full rows sorted by name, not just _id and city.
        if (inputText == null || inputText.length()==0) {
            mCursor = mDb.query(SQLITE_TABLE, null, null, null, null, null, KEY_NAME);
        }else {

            // The trailing % makes this a prefix match, and GROUP BY CITY returns one row per
            // distinct city.
            mCursor = mDb.rawQuery("select  _id,city from mohni WHERE CITY LIKE ? GROUP BY CITY",new String[]{inputText+"%"});

        }
        return mCursor;

    }
    public long insertRecord(String name,String add1,String add2,String city,String country,String state,String zip,String rphone,
                             String bphone,String cell,String email,String lati,String longi) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put("add1", add1);
        initialValues.put("add2", add2);
        initialValues.put("city", city);
        initialValues.put("state", state);
        initialValues.put("zip", zip);
        initialValues.put("country", country);
        initialValues.put("rphone", rphone);
        initialValues.put("bphone", bphone);
        initialValues.put("cell", cell);
        initialValues.put("email", email);
        // parseDouble runs before the insert, so a coordinate that is not a number throws and no
        // row is written. SQLite column names ignore case, so "Latitude" here is the column that
        // GeoSearch filters as latitude.
        initialValues.put("Latitude",Double.parseDouble(lati));
        initialValues.put("Longitude",Double.parseDouble(longi));

        return mDb.insert(SQLITE_TABLE, null, initialValues);
    }
    public long motainsertRecord(String name,String street,String cell,String ocell,String home) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put("street", street);
        initialValues.put("home", home);
        initialValues.put("cell", cell);
        initialValues.put("ocell",ocell);

        // Writes to the student table, which deleteAllMota clears.
        return mDb.insert("student", null, initialValues);
    }
    public boolean deleteAllMota() {
        int doneDelete = 0;
        doneDelete = mDb.delete("student", null , null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }
    public Cursor fetchState(String inputText) {
        Log.w(TAG, "State" + inputText);
        mDb.rawQuery("select * from mohni WHERE STATE = AL " + " order by name", null);
        return null;
    }
    public Cursor fetchState1(String inputText) {
        Cursor mCursor = null;
        // Only the first two characters are used, so "Alabama" becomes "Al". Input shorter than
        // two characters throws StringIndexOutOfBoundsException. SQLite's default = comparison is
        // case-sensitive, so "Al" does not match "AL".
        String final_s =  inputText.substring(0,2);
        Log.w(TAG,"State:"+final_s);
        Log.w(TAG, "State" + final_s);
        mCursor = mDb.rawQuery("select * from mohni WHERE STATE = ? order by name", new String[]{final_s});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    public static String getSingleEntry(String userid) {
        Log.w(TAG, "userid:" + userid);
        Cursor cursor = null;
        // Both sides are lowercased, so user ids match regardless of case. A null userid throws
        // NullPointerException.
        cursor = mDb.query("mohni", null, " lower(userid)  =?", new String[]{userid.toLowerCase()}, null, null, null);

        // With no row, the fixed string "NOT EXIST" is returned in place of a password. Otherwise
        // the password of the first matching row is returned.
        if (cursor.getCount() < 1) // UserName Not Exist
        {
            cursor.close();
            return "NOT EXIST";
        }
            cursor.moveToFirst();
            String password= cursor.getString(cursor.getColumnIndex("password"));

            cursor.close();
            return password;
    }

    public Cursor getSingle(String userid) {
        Log.w(TAG,"userid:"+ userid );
                Cursor mCursor = null;

                // The same case-insensitive userid match as getSingleEntry, but the whole row is
                // returned as a cursor on its first match.
                mCursor = mDb.query("mohni", null, " lower(userid)=?", new String[]{userid.toLowerCase()}, null, null, null);

                if (mCursor != null) {
                    mCursor.moveToFirst();
                }

                return mCursor;
    }

    public static Cursor getImage(String userid) {
        Log.w(TAG,"userid:"+ userid );
        Cursor mCursor = null;

        mCursor = mDb.query(SQLITE_TABLE, null, " lower(userid)=?", new String[]{userid.toLowerCase()}, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }


    /*
     * Get Users from SQLite DB as Array List
     * return array list of users
     * */
    public ArrayList<HashMap<String, String>> getAllUsers() {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();

        // Columns are read by position, so this depends on the table's column order. Under
        // DATABASE_CREATE, position 1 is name.
        Cursor cursor = mDb.query(SQLITE_TABLE, null, null, null, null, null, KEY_ROWID);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", cursor.getString(0));
                map.put("userName", cursor.getString(1));

                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return wordList;
    }

    public String composeJSONfromSQLite(){
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();

        Cursor cursor = mDb.query(SQLITE_TABLE, null, null, null, null, null, KEY_ROWID);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", cursor.getString(0));
                // Position 15 needs a table of at least 16 columns, or getString fails.
                map.put("userName", cursor.getString(15));
                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Gson gson = new GsonBuilder().create();
        // Gson turns the list into a JSON array of objects, each with the keys "userId" and
        // "userName".
        return gson.toJson(wordList);
    }

    /*
     * Logs the sync status update query for a User ID
     * */
    public void updateSyncStatus(String id, String status){
        String updateQuery = "Update users set udpateStatus = '"+ status +"' where lower(userid)="+"'"+id.toLowerCase()+"'";
        Log.d("query", updateQuery);
    }
    public void update(String rowId, String name,String add1,String add2,String city,
                       String country,String state,String zip,String rphone,
                       String bphone,String cell,String email,String wname,String wfname,
                       String wcity , String child , byte[] picture , String password) {
        // rowId must parse as an int. It is put into the SQL as a number, while the 16 other
        // values are bound in the same order as the placeholders.
        int id=Integer.parseInt(rowId);
        String updateQuery = " name=?,add1=?,add2=?,city=?,country=?,state=?,zip=?"
                +",rphone=?,bphone=?,cell=?,email=?,wname=?,wfname=?,wcity=?"
                +",password=?,child=?";
        String usql = "UPDATE  "+SQLITE_TABLE+" SET "+updateQuery+" WHERE _id" + " = " + id;
        mDb.execSQL(usql, new Object[]{name, add1, add2, city, country, state, zip,
                rphone, bphone, cell, email, wname, wfname, wcity, password, child});
        Log.d("query", updateQuery);
        Log.d("query", rowId+name);
        // The picture blob is written by a second UPDATE on the same row, which sets name again.
        // The two statements are separate, so a failure in the second leaves the first applied.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("picture", picture);
        String where = "_id="+id;
        mDb.update(SQLITE_TABLE,values,where,null);

    }


//user info
    public long insert(String rowId, String name,String add1,String add2,String city,
                       String country,String state,String zip,String rphone,
                       String bphone,String cell,String email,String wname,String wfname,
                       String wcity , String child , byte[] picture ,String password , double Latitude, double Longitude) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id",rowId);
        initialValues.put("name",name);
        initialValues.put("add1",add1);
        initialValues.put("add2",add2);
        initialValues.put("city",city);
        initialValues.put("state" , state);
        initialValues.put("zip" ,zip);
        initialValues.put("country", country);
        initialValues.put("rphone" , rphone);
        initialValues.put("bphone",bphone);
        initialValues.put("cell",cell);
        initialValues.put("email",email);
        // The login id is the first word of name followed by rowId, so "Ravi Kumar" with rowId
        // "12" gives "Ravi12".
        String userid=name.split(" ")[0]+rowId;
        Log.e("Userid:",userid);
        initialValues.put("userid",userid);
        initialValues.put("password",password);
        initialValues.put("picture",picture);
        initialValues.put("Latitude",Latitude);
        initialValues.put("Longitude",Longitude);
        // _id is supplied by the caller, so an id already in use makes insert fail and return -1.
        return mDb.insert(SQLITE_TABLE, null, initialValues);
    }

    public long insertindia(String rowId, String name,String street,String home,String ocell,
                       String cell) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id",rowId);
        initialValues.put("name",name);
        initialValues.put("street",street);
        initialValues.put("home",home);
        initialValues.put("ocell",ocell);
        initialValues.put("cell", cell);

        return mDb.insert("india", null, initialValues);
    }

    public Cursor getSingleid() {
        Cursor mCursor = null;

        // There is no ORDER BY, so "last" means last in SQLite's scan order. On an empty table
        // moveToLast fails and the cursor has no current row.
        mCursor = mDb.query("mohni", null, null, null,null, null, null);

        if (mCursor != null) {
            mCursor.moveToLast();
        }

        return mCursor;
    }
    public Cursor getSingleidindia() {
        Cursor mCursor = null;

        mCursor = mDb.query("india", null, null, null,null, null, null);

        if (mCursor != null) {
            // Same as getSingleid, but for the india table.
            mCursor.moveToLast();
        }

        return mCursor;
    }
}
