/*
 * Copies a prebuilt SQLite file bundled in the app assets into the databases directory when it is
 * needed. initializeDatabase asks the helper for a writable database, which makes the framework
 * call onCreate (no file yet) or onUpgrade (stored version below 1). Those callbacks only raise
 * flags, and the flags then decide whether the asset is copied over the file. open and CleanUp
 * hold and release a separate readable handle.
 */
package com.ralveza.mohni;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
    /**
     * Replaced by initializeDatabase; copyDatabase writes to this directory joined with the file
     * name.
     */
    private String DATABASE_PATH = "/data/data/com.ralveza.mohni/databases/";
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
        // Closes any database the helper has open so the file is not in use while it is
        // overwritten.
        close();
        InputStream input = mContext.getAssets().open(DATABASE_NAME);
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        FileOutputStream output = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        do
        {
            length = input.read(buffer);
            // read returns -1 at end of stream, which ends the copy; each pass writes only the
            // bytes actually read.
            if (length <= 0)
                break ;
            output.write(buffer, 0, length);
        } while (true);
        output.flush();
        output.close();
        input.close();
        // Reopens the copied file through the helper and closes it again.
        getWritableDatabase().close();
    }

	public void CleanUp()
    {
        // mDb is set only by open(), so this must follow it.
        mDb.close();
    }

    /**
     * path is joined directly with the file name, so it must end with a separator, e.g.
     * "/data/data/com.ralveza.mohni/databases/" + "mohni.sqlite".
     */
    public void initializeDatabase(String path)
    {
        DATABASE_PATH = path;
        // Opening here is what runs onCreate or onUpgrade, so the flags below mean something only
        // after this call; neither flag is cleared afterwards.
        getWritableDatabase();
        if (mUpgradeDatabase)
            mContext.deleteDatabase(DATABASE_NAME);
        if (mCreateDatabase || mUpgradeDatabase)
            try
            {
                copyDatabase();
            }
            catch (IOException e)
            {
                throw new Error("Error copying database");
            }
    }

	public void onCreate(SQLiteDatabase db)
    {
        mCreateDatabase = true;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        mUpgradeDatabase = true;
    }

    public CopyDBase open()
        throws SQLException
    {
        mDb = getReadableDatabase();
        return this;
    }

}
