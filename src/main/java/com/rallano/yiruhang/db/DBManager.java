/*
 * Wraps DBHelper for callers. The constructor builds the helper, openDB must run before the
 * insert, query and clean calls, and closeDB ends the session. getTiKu turns the helper's cursor
 * back into TiKuData objects through the column names DBHelper publishes.
 */
package com.rallano.yiruhang.db;

import android.content.Context;
import android.database.Cursor;

import com.rallano.yiruhang.data.CuotiShoucangData;
import com.rallano.yiruhang.data.TiKuData;

import java.util.ArrayList;

public class DBManager {

    Context mContext;
    private DBHelper mDBHelper = null;

    public DBManager(Context context) {
        mContext = context;
        // Only creates the helper; the database opens later, in openDB.
        initDB();
    }

    private void initDB() {
        mDBHelper = new DBHelper(mContext);
    }

    public void openDB() {
        mDBHelper.open();
    }

    public void closeDB() {
        mDBHelper.close();
    }
    
    /**
     * 插入题目
     * @param tiku
     */
    public long insertTiKu(TiKuData tiku) {
        return mDBHelper.insertData(tiku);
    }
    
    /**
     * 插入收藏和错题
     * @param csData
     */
    public long insertCuotiShoucang(CuotiShoucangData csData) {
    	return mDBHelper.insertCuotiSHoucangData(csData);
    }
    
    /**
     * Returns null rather than an empty list when no row matches, and an empty string selects all
     * questions. For example, "3" with two stored questions of typeid 3 yields a list of two, and
     * with none stored it yields null.
     */
    public ArrayList<TiKuData> getTiKu(String tempTypeid) {
        Cursor cursor = null;
        ArrayList<TiKuData> dataList = null;
        TiKuData tikuData = null;

        cursor = mDBHelper.getDataByTypeid(tempTypeid);
        // The zero case skips building a list, which is why an empty result comes back as null.
        int records = cursor.getCount();
        if (records > 0) {
            dataList = new ArrayList<TiKuData>();
            // The cursor starts before the first row, so moveToNext visits each row once.
            while (cursor.moveToNext()) {
            	tikuData = new TiKuData();
            	tikuData.id = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_ID));
            	tikuData.title = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_TITLE));
            	tikuData.subtitle = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_SUBTITLE));
            	tikuData.thumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_THUMB));
            	// typeid is the only column read as an int, matching its integer column.
            	tikuData.typeid = cursor.getInt(cursor.getColumnIndex(DBHelper.TIKU_TYPE));
            	tikuData.question_type = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_QUESTION_TYPE));
            	tikuData.rightanswer = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_RIGHT_ANSWER));
            	tikuData.jiexi = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_JIEXI));
            	tikuData.jiexithumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_JIEXI_THUMB));
            	tikuData.chosea = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_A));
            	tikuData.choseb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_B));
            	tikuData.chosec = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_C));
            	tikuData.chosed = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_D));
            	tikuData.chosee = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_E));
            	tikuData.chosef = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_F));
            	tikuData.chosea_thumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_A_THUMB));
            	tikuData.choseb_thumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_B_THUMB));
            	tikuData.chosec_thumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_C_THUMB));
            	tikuData.chosed_thumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_D_THUMB));
            	tikuData.chosee_thumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_E_THUMB));
            	tikuData.chosef_thumb = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_CHOSE_F_THUMB));
            	// qtype and isfav stay null because the table has no columns for them.
            	tikuData.updatetime = cursor.getString(cursor.getColumnIndex(DBHelper.TIKU_UPDATETIME));
                dataList.add(tikuData);
            }
        }
        // The cursor is closed on both the empty and the filled path, after every row has been
        // read.
        cursor.close();
        return dataList;
    }
    
    public void cleanTiKu() {
        // The helper's boolean result is dropped, so callers cannot learn whether any row was
        // deleted.
        mDBHelper.cleanData();
    }
}
