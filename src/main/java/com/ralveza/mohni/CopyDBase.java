package com.ralveza.mohni;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens mohni.sqlite at version 1. onCreate and onUpgrade only set flags, and initializeDatabase
 * then copies the bundled asset over the file.
 */
public class CopyDBase extends SQLiteOpenHelper {
	public static final String ANSWERS_COLUMN_ANSWER = "Answer";
    public static final String ANSWERS_COLUMN_ID = "_id";
    public static final String ANSWERS_COLUMN_POINT = "Point";
    public static final String ANSWERS_COLUMN_QUESTION_ID = "QuestionId";
    public static final String DATABASE_NAME = "mohni.sqlite";
    public static final String KEY_CODE = "code";
    public static final String KEY_CONTINENT = "continent";
    public static final String KEY_NAME = "name";
    public static final String KEY_REGION = "region";
    public static final String KEY_ROWID = "_id";
    public static final String QUESTIONS_COLUMN_ID = "_id";
    public static final String QUESTIONS_COLUMN_QUESTION = "Question";
    public static final String TABLE_ANSWERS = "Answers";
    public static final String TABLE_QUESTIONS = "Questions";
    private String DATABASE_PATH =  new StringBuilder("/data/data/").append("com.ralveza.mohni").append("/").append("databases/").toString();
    private SQLiteDatabase mDb;
    private boolean mCreateDatabase = false;
    private boolean mUpgradeDatabase = false;
    private final Context mContext;

    public CopyDBase(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
        mContext = context;
    }

    // Copies the bundled database from the assets into the databases directory
    private void copyDatabase()
        throws IOException
    {
        // Closes any open handle before the file is overwritten.
        close();
        InputStream localInputStream = mContext.getAssets().open(DATABASE_NAME);
        String str = new StringBuilder(String.valueOf(DATABASE_PATH)).append(DATABASE_NAME).toString();
        FileOutputStream localFileOutputStream = new FileOutputStream(str);
        byte[] arrayOfByte = new byte[1024];
        int i;
        do
        {
            i = localInputStream.read(arrayOfByte);
            // read returns -1 at end of stream. The loop also stops on 0.
            if (i <= 0)
                break ;
            localFileOutputStream.write(arrayOfByte, 0, i);
        } while (true);
        localFileOutputStream.flush();
        localFileOutputStream.close();
        localInputStream.close();
        // Opens and closes the copied file once through the helper.
        getWritableDatabase().close();
    }

	public void CleanUp()
    {
        mDb.close();
    }

    /**
     * path is joined directly with the file name, so it must end with a separator, e.g.
     * "/data/data/com.ralveza.mohni/databases/" + "mohni.sqlite".
     */
    public void initializeDatabase(String path)
    {
        DATABASE_PATH = path;
        // Opening first lets onCreate or onUpgrade set the flags checked below.
        getWritableDatabase();
        if (mUpgradeDatabase)
            mContext.deleteDatabase(DATABASE_NAME);
        // Copies only when the file was just created or its version changed. Otherwise the
        // existing file is kept.
        if ((!mCreateDatabase) && (!mUpgradeDatabase));
        else
            try
            {
                copyDatabase();
            }
            catch (IOException localIOException)
            {
                // The checked IOException becomes an unchecked Error.
                throw new Error("Error copying database");
            }
    }

	public void onCreate(SQLiteDatabase paramSQLiteDatabase)
    {
        mCreateDatabase = true;
    }

    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
        mUpgradeDatabase = true;
    }

    public CopyDBase open()
        throws SQLException
    {
        // CleanUp uses mDb, so open() must be called first.
        mDb = getReadableDatabase();
        return this;
    }

}
