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

public class SDCopyDBase extends SQLiteOpenHelper {
 
	// The Android's default system path of your application database.
	private String DATABASE_PATH = "/data/data/com.ralveza.mohni/databases/";
	public static final String DATABASE_NAME = "mohni.sqlite";
    public static final String KEY_CONTINENT="continent";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_REGION = "region";
    public static final String KEY_CODE = "code";
    
    public static final String QUESTIONS_COLUMN_ID = "_id";
    public static final String QUESTIONS_COLUMN_QUESTION = "Question";
    public static final String ANSWERS_COLUMN_ANSWER = "Answer";
    public static final String ANSWERS_COLUMN_QUESTION_ID = "QuestionId";
    public static final String ANSWERS_COLUMN_ID = "_id";
    public static final String ANSWERS_COLUMN_POINT = "Point";
    public static final String TABLE_QUESTIONS =      "Questions";
    public static final String TABLE_ANSWERS =      "Answers";

 
    private SQLiteDatabase mDb;

	 
    private final Context mContext;
 
    private boolean mCreateDatabase = false;
    private boolean mUpgradeDatabase = true;
    
 
    /**
    * Constructor
    * Keeps a reference of the passed context in order to manage the application database.
    */
    public SDCopyDBase(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.mContext = context;
    }
 
    /**
     * Creates empty database on the system and rewrites it with the copy from external storage.
     * */
    public void initializeDatabase(String dbDirPath) {

    	DATABASE_PATH = dbDirPath;
    	
    	this.getWritableDatabase();
    	// Without a copy on external storage the app's database is kept as it is
    	if (!new File(Environment.getExternalStorageDirectory() + "/mohni.sqlite").exists())
    		return;
    	
    	if (mUpgradeDatabase)
    	{
	        mContext.deleteDatabase(DATABASE_NAME);
    	}
    	if (mCreateDatabase || mUpgradeDatabase)
    	{
	    	try {
	            copyDatabase();
	    	} catch (IOException e) {
	        	throw new Error("Error copying database");
	    	}
    	}
    }	
 
    private void copyDatabase() throws IOException{
 
    	this.close();
		InputStream myInput = new FileInputStream(Environment.getExternalStorageDirectory()+"/mohni.sqlite");

     	// Path to the just created empty db
     	String outFileName = DATABASE_PATH + DATABASE_NAME;

    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    	
		SQLiteDatabase db = this.getWritableDatabase();
    	db.close();
    }
 
    public SDCopyDBase open() throws SQLException 
    {
    	 mDb = this.getReadableDatabase(); 	 
        
    	return this;
    }
    
    public void CleanUp()
    {
        mDb.close();
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	mCreateDatabase=true;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    	mUpgradeDatabase=true;
    }
}
