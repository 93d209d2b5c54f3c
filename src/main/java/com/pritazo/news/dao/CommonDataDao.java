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

/**
 * Generic table access where every failure is logged and reported as false or an empty list, never
 * thrown.
 */
public class CommonDataDao {
    
    private static final String TAG = "CommonDataDao";
    
    private SQLiteDatabase mWsd = null, mRsd = null;
    
    /**
     * Both fields are always null here, so each branch always runs.
     */
    public CommonDataDao(SQLiteOpenHelper sqLiteOpenHelper) {
        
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
     * @param table 表 
     * @param where where子句 列=?
     * @param selectionArgs 参数值
     * @param orderby 排序方式“位置     desc”
     */
    public List<Map<String, String>> query(String table, String where, String[] selectionArgs,String orderby,String limit) {

        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        
        Cursor cursor = null;
        try {
           
            // The read is wrapped in a transaction, ended in finally even when the query threw.
            mRsd.beginTransaction();
            cursor = mRsd.query(false, table, null, where, selectionArgs, null, null,orderby,limit);
            
            int cols_len = cursor.getColumnCount();
           
            while (cursor.moveToNext()) {//循环获取查询结果的每行记录
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < cols_len; i++) {//列循环  
                    String cols_name = cursor.getColumnName(i);
                    String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
                    // SQL NULL becomes "", so callers cannot tell NULL from an empty string.
                    if (cols_values == null) {
                        cols_values = "";
                    }
                    map.put(cols_name, cols_values);
                }
                mapList.add(map);
            }
            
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
     * @param table 表
     * @param cv ContentValues
     * @param where where 子句 列=?
     * @param selectionArgs 参数值
     * @return boolean
     */
    public boolean update(String table, ContentValues cv, String where, String[] selectionArgs) {
        
        boolean updateFlag = false;
        
        try {
            int updateCount = mWsd.update(table, cv, where, selectionArgs);
            
            // Zero matched rows returns false, just as an exception does.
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
            // The row count is ignored, so deleting nothing still returns true. A null where
            // clause deletes every row.
            mWsd.delete(table, where, selectionArgs);
            deleteFlag = true;
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
        
       return deleteFlag; 
    }
    
    /**
     * 
     *<p>
     * 描述：SQL语句
     *</p>
     * @param sql
     */
    public boolean execSQL(String sql) {
        
        boolean execFlag = false;
        
        try {
            // The statement runs as given with no bound arguments, so values must already be in
            // the SQL text.
            mWsd.execSQL(sql);
            execFlag = true;
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
        
        return execFlag;
    }
    
    /**
     * 
     *<p>
     * 描述：插入一行
     *</p>
     * @param table 表
     * @param cv contentValues 列＋值
     * @return boolean
     */
    public boolean insert(String table,ContentValues cv){
        
        boolean insertFlag = false;
        try {
            long insertID = mWsd.insert(table, null, cv);
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
            if (-1 != insertID) {
                insertFlag = true;
            }
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
        return insertFlag;
    }
    
    
}
