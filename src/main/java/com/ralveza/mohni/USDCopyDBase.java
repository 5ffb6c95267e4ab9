package com.ralveza.mohni;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class USDCopyDBase extends SQLiteOpenHelper {

    private SQLiteDatabase mDb;

    // The Android's default system path of your application database.
    private String DATABASE_PATH = "/data/data/com.ralveza.pisad/databases/";

    public static final String DATABASE_NAME = "Pisad.sqlite";

    public static final String TABLE_QUESTIONS = "Questions";
    public static final String QUESTIONS_COLUMN_ID = "_id";
    public static final String QUESTIONS_COLUMN_QUESTION = "Question";


    public static final String TABLE_ANSWERS = "USA";
    public static final String ANSWERS_COLUMN_ID = "_id";
    public static final String ANSWERS_COLUMN_ANSWER = "userid";
    public static final String ANSWERS_COLUMN_POINT = "password";
    public static final String ANSWERS_COLUMN_QUESTION_ID = "name";

    public static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_REGION = "password";
    public static final String KEY_CODE = "code";
    public static final String KEY_CONTINENT = "userid";


    private boolean mCreateDatabase = false;
    private boolean mUpgradeDatabase = true;
    private final Context mContext;

    public USDCopyDBase(Context context) {

        super(context, DATABASE_NAME, null, 1);
        this.mContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void initializeDatabase(String path) {
        DATABASE_PATH = path;
        getWritableDatabase();
        // Without a copy on external storage the app's database is kept as it is
        if (!new File(Environment.getExternalStorageDirectory() + "/" + DATABASE_NAME).exists())
            return;

        if (mUpgradeDatabase) {
            mContext.deleteDatabase(DATABASE_NAME);
        }
        if (mCreateDatabase || mUpgradeDatabase) {
            try {
                copyDatabase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Copies your database from the external storage directory to the just created empty database in the system folder, from where it can be accessed and handled.This is done by transfering bytestream.
     * */
    private void copyDatabase() throws IOException {
        close();

        InputStream mInput = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+DATABASE_NAME);

        String outFileName = DATABASE_PATH + DATABASE_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        System.out.println("usdCOPPY");
        mOutput.flush();
        mOutput.close();
        mInput.close();
        getWritableDatabase().close();
    }

    /**
     * Open the database, so we can query it
     * */

    public USDCopyDBase open() throws SQLException {
        this.mDb = getReadableDatabase();
        return this;
    }

    /**
     * Close the database again
     * */
    public void CleanUp() {
        mDb.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        mCreateDatabase = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mUpgradeDatabase = true;
    }
}
