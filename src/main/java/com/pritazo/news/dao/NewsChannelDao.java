/*
 * Wraps a writable and a readable SQLite handle, both taken from the same helper at construction.
 * Query and update are fixed to news_channel_table, while insert and delete take any table name.
 * Every method catches exceptions, logs only the message, and signals failure through its return
 * value instead of throwing. Query returns rows as maps from column name to string.
 */
package com.pritazo.news.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritazo.news.support.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsChannelDao {
    
    /**
     * The tag differs from the class name, so this class's log lines appear under "NewsColumnDao".
     */
    private static final String TAG = "NewsColumnDao";

    /**
     * mWsd serves update, insert and delete. mRsd serves only query.
     */
    private SQLiteDatabase mWsd = null, mRsd = null;
    
    public NewsChannelDao(SQLiteOpenHelper sqLiteOpenHelper) {
        
        // Both fields are still null when the constructor runs, so each instance opens its two
        // handles exactly once.
        if (null == mWsd) {
            mWsd = sqLiteOpenHelper.getWritableDatabase();
        }
        
        if (null == mRsd) {
            mRsd = sqLiteOpenHelper.getReadableDatabase();
        }
    }
    
    /**
     * 
     *<p>
     * 描述：查询
     *</p>
	 * @param where where子句 列=?
     * @param selectionArgs 参数值
     * @param orderby 排序方式
     */
    public List<Map<String, String>> query(String where, String[] selectionArgs,String orderby,String limit) {

        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        
        Cursor cursor = null;
        try {
            String table = "news_channel_table";
            
            // The read runs inside a transaction that finally always ends. If the query itself
            // throws, cursor stays null and only endTransaction runs.
            mRsd.beginTransaction();
            cursor = mRsd.query(false, table, null, where, selectionArgs, null, null,orderby,limit);
            
            // Every row's map gets one entry per column. getString renders numeric columns as
            // text, so an integer 3 arrives as "3".
            int cols_len = cursor.getColumnCount();
           
            while (cursor.moveToNext()) {//循环获取查询结果的每行记录
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < cols_len; i++) {//列循环  
                    String cols_name = cursor.getColumnName(i);
                    String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
                    // SQL NULL and an empty string both reach the caller as "", so the two cannot
                    // be told apart.
                    if (cols_values == null) {
                        cols_values = "";
                    }
                    map.put(cols_name, cols_values);
                }
                mapList.add(map);
            }
            
            // Skipped when an exception interrupts the loop. The rows collected before the failure
            // are still returned, so a partial list looks the same as a complete one.
            mRsd.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            mRsd.endTransaction();
            if (null != cursor) {
                cursor.close();
            }
        }
        return mapList;
    }
 
    
    /**
     * 
     *<p>
     * 描述：更新
     *</p>
     * @param cv ContentValues
     * @param where where 子句 列=?
     * @param selectionArgs 参数值
     * @return boolean
     */
    public boolean update(ContentValues cv, String where, String[] selectionArgs) {
        
        boolean updateFlag = false;
        
        try {
            String table = "news_channel_table";
            int updateCount = mWsd.update(table, cv, where, selectionArgs);
            
            // Returns false when no row matched, the same result as an exception. A caller cannot
            // tell "nothing to update" from "failed".
            if(updateCount>0){
                updateFlag = true;
            }else{
                updateFlag = false;
            }

        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
        
        return updateFlag;
    }

    /**
     * 插入一行
     * @param table 表
     * @param contentValues contentValues 列＋值
     * 
     */
    public boolean insert(String table, ContentValues contentValues) {
        
        boolean insertFlag = false;
        try {
            long insertID = mWsd.insert(table, null, contentValues);
            // SQLiteDatabase.insert returns -1 instead of throwing on a failed row, such as a
            // constraint conflict, so both paths end as false.
            if (-1 != insertID) {
                insertFlag = true;
            }
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
        return insertFlag;
    }
    
    /**
     * 
     *<p>
     * 描述：删除符合where子句的条记录 
     * 如果参数为空删除表的所有记录
     *</p>
     * @param table 表
     * @param where where子句 列=?
     * @param selectionArgs 参数值
     */
    public boolean delete(String table,String where, String[] selectionArgs){

        boolean deleteFlag = false;
        
        try {
            // The count of deleted rows is discarded. The method returns true whenever no
            // exception occurs, even if no row matched.
            mWsd.delete(table, where, selectionArgs);
            deleteFlag = true;
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
        
       return deleteFlag; 
    }
}
