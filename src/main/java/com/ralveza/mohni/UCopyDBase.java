/*
 * Supplies the app's SQLite file by copying the prebuilt mohni.sqlite from the assets folder into
 * the database directory, and records whether the device looks online. initializeDatabase must run
 * first. Its getWritableDatabase call lets SQLiteOpenHelper run onCreate on a new file, which
 * raises mCreateDatabase. That flag then makes copyDatabase overwrite the empty file with the
 * asset. open keeps a readable handle in mDb and CleanUp closes it, so CleanUp needs an earlier
 * open.
 */
package com.ralveza.mohni;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class UCopyDBase extends SQLiteOpenHelper {

    private SQLiteDatabase mDb;
    // The Android's default system path of your application database.
    private String DATABASE_PATH = "/data/data/com.ralveza.mohni/databases";

    public static final String DATABASE_NAME = "mohni.sqlite";

    public static final String TABLE_QUESTIONS = "Questions";
    public static final String QUESTIONS_COLUMN_ID = "_Id";
    public static final String QUESTIONS_COLUMN_QUESTION = "Question";


    public static final String TABLE_ANSWERS = "Answers";
    public static final String ANSWERS_COLUMN_ID = "_id";
    public static final String ANSWERS_COLUMN_ANSWER = "Answer";
    public static final String ANSWERS_COLUMN_POINT = "Point";
    public static final String ANSWERS_COLUMN_QUESTION_ID = "QuestionId";

    public static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_REGION = "region";
    public static final String KEY_CODE = "code";
    public static final String KEY_CONTINENT = "continent";

    /**
     * Static, so all instances share it. Code here only ever sets it to true, so once a check
     * succeeds it stays true for the rest of the process.
     */
    private static boolean iConnect;

    private boolean mCreateDatabase = false;
    private boolean mUpgradeDatabase = false;
    private final Context mContext;

    public UCopyDBase(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.mContext = context;

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

// check for internet connection
        if (networkInfo != null && networkInfo.isConnected()){
            iConnect = true;
            Log.i("warning","available internet connection");

        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void initializeDatabase(String path) {
        // The path is joined to DATABASE_NAME with no separator, so it must end in one: a path
        // ending in "databases/" gives ".../databases/mohni.sqlite".
        DATABASE_PATH = path;
        getWritableDatabase();
        if (mUpgradeDatabase) {
            mContext.deleteDatabase(DATABASE_NAME);
        }

        // The asset is copied only over a file the helper has just created, so an existing
        // database and its user data survive later starts.
        if (mCreateDatabase || mUpgradeDatabase) {
            Log.e("ucopydbase","createdatabase");
            try {
                copyDatabase();
            } catch (IOException e) {
                // The IOException is wrapped as an unchecked exception, so callers need not
                // declare it, and a failed copy stops initialization.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.This is done by transfering bytestream.
     * */
    private void copyDatabase() throws IOException {
        // Releases the handle that getWritableDatabase opened, so the file can be overwritten
        // underneath the helper.
        close();

        InputStream mInput = mContext.getAssets().open(DATABASE_NAME);
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
         byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream, and each chunk of up to 1024 bytes is written with its
        // actual length.
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        mOutput.flush();
        mOutput.close();
        mInput.close();
        mCreateDatabase = false;
        // Reopening through the helper makes it open the copied file, and closing it at once
        // leaves later access to open.
        getWritableDatabase().close();
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * Marks the database for creation if it doesn't.
     */
    private void checkDataBase() throws SQLException {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e){
            //database does't exist yet.
        }
        // A file that cannot be opened read-only throws SQLiteException and leaves checkDB null,
        // which is treated as a missing database.
        if (checkDB != null){
            checkDB.close();
            Log.e("ucopydbase","database Exist");

        }else{
            mCreateDatabase = true;
            Log.e("ucopydbase","createdatabase");
        }

    }

    public UCopyDBase open() throws SQLException {
        this.mDb = getReadableDatabase();
        return this;
    }
    public void CleanUp() {
        mDb.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only for a database whose version is 0, as a newly made file
        // has, so this marks the empty file for replacement by the asset.
        mCreateDatabase = true;
        try {
            // A successful host lookup counts as being online. Any failure is swallowed and leaves
            // iConnect unchanged.
            if(InetAddress.getByName("google.com") != null){
                iConnect = true;
            }
        }catch(Exception e){
        }
       }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
