/*
 * Keeps questions and cuoti/shoucang records in the local SQLite file DATABASE_NAME. The inner
 * DatabaseHelper creates both tables when the file is first opened. open() then stores the
 * writable database that every insert, query and delete here uses, so it must run before any of
 * them. The tiku table mirrors TiKuData column by column, while cuoti_shoucang rows are keyed by
 * question id.
 */
package com.rallano.yiruhang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallano.yiruhang.data.CuotiShoucangData;
import com.rallano.yiruhang.data.TiKuData;

public class DBHelper {
	/**
	 * In the tiku table this names an autoincrement row key unrelated to the question id, while in
	 * cuoti_shoucang it holds the question id itself.
	 */
	static final String ID = "_id";
	static final String TIKU_TABLE = "table_tiku";
    static final String CUOTI_SHOUCANG_TABLE = "table_cuoti_shoucang";
	
	// 题库
    public static final String TIKU_ID = "id";
    public static final String TIKU_TITLE = "title";
    public static final String TIKU_SUBTITLE = "subtitle";
    public static final String TIKU_THUMB = "thumb";
    public static final String TIKU_TYPE = "typeid";
    public static final String TIKU_QUESTION_TYPE = "question_type";
    public static final String TIKU_RIGHT_ANSWER = "rightanswer";
    public static final String TIKU_JIEXI = "jiexi";
    public static final String TIKU_JIEXI_THUMB = "jiexithumb";
    public static final String TIKU_CHOSE_A = "chosea";
    public static final String TIKU_CHOSE_B = "choseb";
    public static final String TIKU_CHOSE_C = "chosec";
    public static final String TIKU_CHOSE_D = "chosed";
    public static final String TIKU_CHOSE_E = "chosee";
    public static final String TIKU_CHOSE_F = "chosef";
    public static final String TIKU_CHOSE_A_THUMB = "chosea_thumb";
    public static final String TIKU_CHOSE_B_THUMB = "choseb_thumb";
    public static final String TIKU_CHOSE_C_THUMB = "chosec_thumb";
    public static final String TIKU_CHOSE_D_THUMB = "chosed_thumb";
    public static final String TIKU_CHOSE_E_THUMB = "chosee_thumb";
    public static final String TIKU_CHOSE_F_THUMB = "chosef_thumb";
    public static final String TIKU_UPDATETIME = "updatetime";
    
    // 错题收藏表
    public static final String CUOTI_SHOUCANG_TYPE = "cuoti_shoucang_type";
    public static final String CUOTI_SHOUCANG_CHOSE = "your_chose";
    
    /**
     * onUpgrade does nothing, so raising this number leaves the tables of an existing file
     * unchanged.
     */
    static final int DATABASE_VERSION = 1;
    /**
     * The not-null columns are id, title, question_type, rightanswer and choices a to d. A row
     * missing any of them is rejected, and insert then returns -1. Nothing makes id unique, so
     * inserting the same question twice stores two rows.
     */
    static final String TIKU_TABLE_CREATE =
    		"create table " + TIKU_TABLE + " ( " + ID + " integer primary key autoincrement,"
                + TIKU_ID + " text not null, "
                + TIKU_TITLE + " text not null, "
                + TIKU_SUBTITLE + " text, "
                + TIKU_THUMB + " text, "
                + TIKU_TYPE + " integer, "
                + TIKU_QUESTION_TYPE + " text not null, "
                + TIKU_RIGHT_ANSWER + " text not null, "
                + TIKU_JIEXI + " text, "
                + TIKU_JIEXI_THUMB + " text, "
                + TIKU_CHOSE_A + " text not null, "
                + TIKU_CHOSE_B + " text not null, "
                + TIKU_CHOSE_C + " text not null, "
                + TIKU_CHOSE_D + " text not null, "
                + TIKU_CHOSE_E + " text, "
                + TIKU_CHOSE_F + " text, "
                + TIKU_CHOSE_A_THUMB + " text, "
                + TIKU_CHOSE_B_THUMB + " text, "
                + TIKU_CHOSE_C_THUMB + " text, "
                + TIKU_CHOSE_D_THUMB + " text, "
                + TIKU_CHOSE_E_THUMB + " text, "
                + TIKU_CHOSE_F_THUMB + " text, "
                + TIKU_UPDATETIME + " text);";
    
    /**
     * _id is neither a primary key nor unique here, so one row per question id holds only because
     * insertCuotiSHoucangData updates before it inserts.
     */
    final static String CUOTI_TABLE_CREATE = 
    		"create table " + CUOTI_SHOUCANG_TABLE + " ( "
    		+ ID + " integer not null,"
    	    	+ CUOTI_SHOUCANG_TYPE + " integer, "
    	    	+ CUOTI_SHOUCANG_CHOSE + " text );";

    private DatabaseHelper databaseHelper;
    Context mContext;
    private static String DATABASE_NAME = "YI_RU_HANG.db";
    private SQLiteDatabase db;

    /**
     * Only builds the open helper; no file is opened or created until open().
     */
    public DBHelper(Context context) {
        mContext = context;
        databaseHelper = new DatabaseHelper(mContext);
    }

    /**
     * Open the db
     */
    public DBHelper open() throws SQLException {
        // On a device without the file, the first call creates it and runs
        // DatabaseHelper.onCreate.
        db = databaseHelper.getWritableDatabase();
        return this;
    }

    /**
     * Close the db
     */
    public void close() {
    	// db keeps its old reference after this, so open() must run again before any further
    	// insert or query.
    	databaseHelper.close();
    }
    
    /**
     * 插入题库数据
     * @param tikuData
     */
    public long insertData(TiKuData tikuData) {
        // Copies each TiKuData field into its same-named column and returns the new row id, or -1
        // if SQLite rejects the row.
        ContentValues initialValues = new ContentValues();
        initialValues.put(TIKU_ID, tikuData.id);
        initialValues.put(TIKU_TITLE, tikuData.title);
        initialValues.put(TIKU_SUBTITLE, tikuData.subtitle);
        initialValues.put(TIKU_THUMB, tikuData.thumb);
        initialValues.put(TIKU_TYPE, tikuData.typeid);
        initialValues.put(TIKU_QUESTION_TYPE, tikuData.question_type);
        initialValues.put(TIKU_RIGHT_ANSWER, tikuData.rightanswer);
        initialValues.put(TIKU_JIEXI, tikuData.jiexi);
        initialValues.put(TIKU_JIEXI_THUMB, tikuData.jiexithumb);
        initialValues.put(TIKU_CHOSE_A, tikuData.chosea);
        initialValues.put(TIKU_CHOSE_B, tikuData.choseb);
        initialValues.put(TIKU_CHOSE_C, tikuData.chosec);
        initialValues.put(TIKU_CHOSE_D, tikuData.chosed);
        initialValues.put(TIKU_CHOSE_E, tikuData.chosee);
        initialValues.put(TIKU_CHOSE_F, tikuData.chosef);
        initialValues.put(TIKU_CHOSE_A_THUMB, tikuData.chosea_thumb);
        initialValues.put(TIKU_CHOSE_B_THUMB, tikuData.choseb_thumb);
        initialValues.put(TIKU_CHOSE_C_THUMB, tikuData.chosec_thumb);
        initialValues.put(TIKU_CHOSE_D_THUMB, tikuData.chosed_thumb);
        initialValues.put(TIKU_CHOSE_E_THUMB, tikuData.chosee_thumb);
        initialValues.put(TIKU_CHOSE_F_THUMB, tikuData.chosef_thumb);
        initialValues.put(TIKU_UPDATETIME, tikuData.updatetime);
        return db.insert(TIKU_TABLE, null, initialValues);
    }
    
    // 已有记录则更新，否则插入
    public long insertCuotiSHoucangData(CuotiShoucangData csData) {
        // Returns either a count of updated rows or a new row id, and the value does not show
        // which. For example, the first call for id_ 42 updates 0 rows, so it inserts _id 42 and
        // returns that row id. A later call for 42 updates the row and returns 1.
        ContentValues initialValues = new ContentValues();
        initialValues.put(CUOTI_SHOUCANG_TYPE, csData.cuoti_shoucang_type);
        initialValues.put(CUOTI_SHOUCANG_CHOSE, csData.your_chose);
        
        long rowId = 0;
        rowId = db.update(CUOTI_SHOUCANG_TABLE, initialValues, ID + "=?", new String[]{String.valueOf(csData.id_)});
        if(rowId <= 0) {
        	// The key is added only for the insert, so an update never rewrites _id.
        	initialValues.put(ID, csData.id_);
        	rowId = db.insert(CUOTI_SHOUCANG_TABLE, null, initialValues);
        }
        return rowId;
    }

    /**
     * Returns a cursor over every question when tempTypeid is the empty string, and otherwise only
     * rows whose typeid equals it. The caller must close the cursor, as DBManager.getTiKu does.
     */
    public Cursor getDataByTypeid(String tempTypeid) {
    	Cursor mCursor = null;
    	if("".equals(tempTypeid)) {
            mCursor = db.query(TIKU_TABLE, null, null,
                    null, null, null, null);
    	} else {
    	    mCursor = db.query(TIKU_TABLE, null, TIKU_TYPE + "=?",
                new String[]{tempTypeid}, null, null, null);
    	}
        return mCursor;
    }

    /**
     * Deletes every tiku row and leaves cuoti_shoucang untouched. It returns true only if at least
     * one row was removed, so an already empty table gives false.
     */
    public boolean cleanData() {
        return db.delete(TIKU_TABLE, null, null) > 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Runs when the file is first created. A failure is printed, not rethrown, and if the
        	// tiku statement fails the cuoti_shoucang table is not created either.
        	try {
        		db.execSQL(TIKU_TABLE_CREATE);
        		db.execSQL(CUOTI_TABLE_CREATE);
        	} catch (SQLException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


}
