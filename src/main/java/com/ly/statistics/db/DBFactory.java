/*
 * Wraps the single SQLite database from DBHelper with update and query helpers. Each query turns
 * result rows into maps keyed by upper-cased column names. Every value is read as a String and
 * passed through trackValue, so null, blank and "null" cells become "". The update and query
 * methods, except queryOneFieldList, lock on the shared helper, so calls through different
 * DBFactory instances do not run at the same time. On any failure they end an open transaction
 * without committing it and rethrow. A transaction is beginTransaction, then updates, then
 * endTransaction to commit or rollbackTransaction to discard.
 */
package com.ly.statistics.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ly.statistics.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBFactory {
    /**
     * DBHelper.getInstance returns one helper per process, so locking on it covers every DBFactory
     * instance.
     */
    private DBHelper helper;
    private SQLiteDatabase db = null;

    public DBFactory(Context context) {
        if (this.db == null) {
            if (context instanceof Activity) {
                // Only the application context is kept, so an Activity is not held by the database
                // helper.
                context = context.getApplicationContext();
            }

            this.helper = DBHelper.getInstance(context);
            // The first call creates the database file and runs DBHelper.onCreate.
            this.db = this.helper.getWritableDatabase();
        }
    }

    public void beginTransaction() {
        this.db.beginTransaction();
    }

    /**
     * Ends the transaction without marking it successful, so the work is discarded. The database
     * stays open: it is the helper's shared one, used by every other factory too.
     */
    public void rollbackTransaction() {
        if (this.db != null) {
            if (this.db.inTransaction()) {
                this.db.endTransaction();
                SQLiteDatabase.releaseMemory();
            }
        }
    }

    public void endTransaction() {
        // Marking the transaction successful just before ending it is what commits the work.
        // Calling this with no open transaction makes SQLiteDatabase throw.
        this.db.setTransactionSuccessful();
        this.db.endTransaction();
    }

    public void close() {
        // After close the field is null, so every method other than isClosed and close must not be
        // called again on this factory.
        if (this.db != null)
            this.db.close();
        this.db = null;
    }

    public boolean isClosed() {
        return this.db == null || !this.db.isOpen();
    }

    /**
     * Returns "" for null, whitespace-only, "null" or "NULL" after trimming; any other value comes
     * back untrimmed. For example, " x " stays " x ", " null " gives "", and "Null" is kept.
     */
    private String trackValue(Object value) {
        String retval = "";
        if (!((value == null) || value.toString().trim().length() == 0 || value.toString().trim().equals("null") || value
                .toString().trim().equals("NULL"))) {
            retval = value.toString();
        }
        return retval;
    }

    public void executeUpdate(String sql) throws Exception {
        synchronized (this.helper) {
            try {
                // For statements that return no rows. A failure also ends any open transaction, so
                // later work does not continue inside it.
                this.db.execSQL(sql);
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
        }
    }

    public void executeUpdate(String sql, Object[] values) throws Exception {
        synchronized (this.helper) {
            try {
                LogUtils.d("DBFactory", sql);
                // values are bound to the ? placeholders in order, e.g. SqlConstant.ADD_CLICK with
                // {eventId, actionTime}.
                this.db.execSQL(sql, values);
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
        }
    }

    public List<Map<String, Object>> queryList(String sql) throws Exception {
        synchronized (this.helper) {
            List<Map<String, Object>> listRetval = new ArrayList<Map<String, Object>>();
            try {
                Cursor cur = this.db.rawQuery(sql, null);
                // An empty result skips the loop and gives an empty list.
                if (cur.getCount() > 0) {
                    int colCount = cur.getColumnCount();
                    cur.moveToFirst();
                    do {
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        for (int i = 0; i < colCount; i++) {
                            // getString returns numbers as text, and names are upper-cased, so
                            // event_id becomes key "EVENT_ID". Two columns whose names differ only
                            // in case keep the later value.
                            itemMap.put(cur.getColumnName(i).toUpperCase(), trackValue(cur.getString(i)));
                        }
                        listRetval.add(itemMap);
                    } while (cur.moveToNext());
                }
                if (cur != null)
                    cur.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return listRetval;
        }
    }

    public List<Map<String, Object>> queryList(String sql, String[] values) throws Exception {
        synchronized (this.helper) {
            LogUtils.d("DBFactory", sql);
            List<Map<String, Object>> listRetval = new ArrayList<Map<String, Object>>();
            try {
                StringBuilder sbSQL = new StringBuilder(sql);
                sbSQL.append("\n");
                for(String string : values){
                    sbSQL.append(string);
                }
                // values must be non-null, because the loop above iterates it.
                Cursor cur = this.db.rawQuery(sql, values);
                if (cur.getCount() > 0) {
                    int colCount = cur.getColumnCount();
                    cur.moveToFirst();
                    do {
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        for (int i = 0; i < colCount; i++) {
                            itemMap.put(cur.getColumnName(i).toUpperCase(), trackValue(cur.getString(i)));
                        }
                        listRetval.add(itemMap);
                    } while (cur.moveToNext());
                }
                if (cur != null)
                    cur.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return listRetval;
        }
    }

    /**
     * Reads the caller's cursor from its first row and closes it when done.
     */
    public List<Map<String, Object>> queryList(Cursor cur) throws Exception {
        synchronized (this.helper) {
            List<Map<String, Object>> listRetval = new ArrayList<Map<String, Object>>();
            try {
                if (cur.getCount() > 0) {
                    int colCount = cur.getColumnCount();
                    cur.moveToFirst();
                    do {
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        for (int i = 0; i < colCount; i++) {
                            itemMap.put(cur.getColumnName(i).toUpperCase(), trackValue(cur.getString(i)));
                        }
                        listRetval.add(itemMap);
                    } while (cur.moveToNext());
                }
                if (cur != null)
                    cur.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return listRetval;
        }
    }

    public Map<String, String> queryType(String sql, String fieldName, String fieldValue) throws Exception {
        synchronized (this.helper) {
            Map<String, String> emTypeList = new LinkedHashMap<String, String>();
            try {
                // An empty result gives an empty map. Rows with the same key overwrite earlier ones,
                // keeping the last, in insertion order.
                Cursor cur = this.db.rawQuery(sql, null);
                int colCount = cur.getColumnCount();
                if (cur.moveToFirst()) do {
                    String emTypeID = "";
                    String emTypeName = "";

                    for (int i = 0; i < colCount; i++) {
                        String colName = cur.getColumnName(i);
                        // Column names are matched case-insensitively. The fieldName column gives
                        // the key and the fieldValue column the value; a column that is absent
                        // gives "". For example, fieldName "id" and fieldValue "event_id" give
                        // {"1"="e1"}.
                        if (colName.toUpperCase().equals(fieldName.toUpperCase()))
                            emTypeID = trackValue(cur.getString(i));

                        if (colName.toUpperCase().equals(fieldValue.toUpperCase()))
                            emTypeName = trackValue(cur.getString(i));
                    }

                    emTypeList.put(emTypeID, emTypeName);
                } while (cur.moveToNext());
                if (cur != null)
                    cur.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return emTypeList;
        }
    }

    /**
     * Only the first row is read. No rows gives null, not an empty map.
     */
    public Map<String, Object> queryMap(String sql) throws Exception {
        synchronized (this.helper) {
            Map<String, Object> dataRow = null;
            try {
                Cursor cur = this.db.rawQuery(sql, null);
                int colCount = cur.getColumnCount();
                if (cur.moveToFirst()) {
                    dataRow = new HashMap<String, Object>();
                    for (int i = 0; i < colCount; i++) {
                        Object rsValue = trackValue(cur.getString(i));
                        dataRow.put(cur.getColumnName(i).toUpperCase(), rsValue);
                    }
                }
                if (cur != null)
                    cur.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return dataRow;
        }
    }

    public Map<String, Object> queryMap(String sql, String[] values) throws Exception {
        synchronized (this.helper) {
            Map<String, Object> dataRow = null;
            try {
                // Same as queryMap above, with values bound to the ? placeholders.
                Cursor cur = this.db.rawQuery(sql, values);
                int colCount = cur.getColumnCount();
                if (cur.moveToFirst()) {
                    dataRow = new HashMap<String, Object>();
                    for (int i = 0; i < colCount; i++) {
                        Object rsValue = trackValue(cur.getString(i));
                        dataRow.put(cur.getColumnName(i).toUpperCase(), rsValue);
                    }
                }
                if (cur != null)
                    cur.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return dataRow;
        }
    }

    /**
     * This method does not lock on the helper, unlike the other queries. An empty result gives an
     * empty list.
     */
    public List<String> queryOneFieldList(String sql, String fieldName) throws Exception {
        List<String> stringList = new ArrayList<String>();
        try {
            Cursor cur = this.db.rawQuery(sql, null);
            int colCount = cur.getColumnCount();
            if (cur.moveToFirst()) do {
                for (int i = 0; i < colCount; i++) {
                    String colName = cur.getColumnName(i);
                    // Takes the first column whose name matches. If none matches, that row adds
                    // nothing, so the list can be shorter than the row count.
                    if (colName.toUpperCase().equals(fieldName.toUpperCase())) {
                        stringList.add(trackValue(cur.getString(i)));
                        break;
                    }
                }
            } while (cur.moveToNext());

            if (cur != null)
                cur.close();
        } catch (Exception ex) {
            this.rollbackTransaction();
            throw ex;
        }
        return stringList;
    }

    public long getCount(String tableName, String indexName, String where) throws Exception {
        synchronized (this.helper) {
            long retValue = 0;
            try {
                String stringSql = "";
                // where is raw SQL placed after "where", and an empty string counts as no filter.
                // For example, ("t_click", null, "event_id='a'") gives "select count(*) as TTT_NO
                // from t_click where event_id='a'".
                if (where != null && !where.equals("")) {
                    if (indexName == null || indexName.equals("")) {
                        stringSql = "select count(*) as TTT_NO from " + tableName + " where " + where;
                    } else {
                        // count(column) counts only non-null values of that column, while count(*)
                        // counts every row.
                        stringSql = "select count(" + indexName + ") as TTT_NO from " + tableName + " where " + where;
                    }
                } else {
                    if (indexName == null || indexName.equals("")) {
                        stringSql = "select count(*) as TTT_NO from " + tableName;
                    } else {
                        stringSql = "select count(" + indexName + ") as TTT_NO from " + tableName;
                    }
                }
                Cursor cursor = this.db.rawQuery(stringSql, null);
                if (cursor.moveToFirst()) {
                    retValue = Long.parseLong(cursor.getString(0));
                }
                cursor.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return retValue;
        }
    }

    public long getMaxValue(String tableName, String indexName) throws Exception {
        synchronized (this.helper) {
            long retValue = 0;
            try {
                String stringSql = "";
                if (indexName == null || indexName.equals("")) {
                    // This throw is also caught below, so it ends any open transaction before
                    // reaching the caller.
                    throw new Exception("indexName must not be null or empty");
                }
                stringSql = "select max(" + indexName + ") as TTT_NO from " + tableName;
                Cursor cursor = this.db.rawQuery(stringSql, null);
                // max() over an empty table returns SQL NULL, which gives 0
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    // A non-numeric max, such as text, makes parseLong throw; that failure rolls
                    // back and is rethrown.
                    retValue = Long.parseLong(cursor.getString(0));
                }
                cursor.close();
            } catch (Exception ex) {
                this.rollbackTransaction();
                throw ex;
            }
            return retValue;
        }
    }

    /**
     * Builds label/data pairs from queryList rows, taking the label from keyName and the data from
     * valueName. Both names are upper-cased to match queryList's keys. For example, rows [{ID="1",
     * NAME="A"}] with keyName "name", valueName "id" and needAll true give [{label="全部", data=""},
     * {label="A", data="1"}].
     */
    public List<Map<String, Object>> adapterToFlexCombobox(List<Map<String, Object>> listData, String keyName, String valueName, boolean needAll) {
        List<Map<String, Object>> listComboBox = new ArrayList<Map<String, Object>>();
        if(listData!=null && listData.size()>0){
            for(int i=0;i<listData.size();i++){
                Map<String, Object> rowData = listData.get(i);
                String dictValue = (String)rowData.get(valueName.toUpperCase());
                String dictText = (String)rowData.get(keyName.toUpperCase());

                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("label", dictText);
                obj.put("data", dictValue);

                listComboBox.add(obj);
            }
            if (needAll) {
                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("label", "全部");
                obj.put("data", "");
                listComboBox.add(0,obj);
            }
        }else{
            // With a null or empty list, the result is only the "全部" entry, or empty when needAll
            // is false.
            if (needAll) {
                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("label", "全部");
                obj.put("data", "");
                listComboBox.add(obj);
            }
        }
        return listComboBox;
    }

    /**
     * Same as above, but the leading entry's label is allName.
     */
    public List<Map<String, Object>> adapterToFlexCombobox(List<Map<String, Object>> listData, String keyName, String valueName, boolean needAll, String allName) {
        List<Map<String, Object>> listComboBox = new ArrayList<Map<String, Object>>();
        if(listData!=null && listData.size()>0){
            for(int i=0;i<listData.size();i++){
                Map<String, Object> rowData = listData.get(i);
                String dictValue = (String)rowData.get(valueName.toUpperCase());
                String dictText = (String)rowData.get(keyName.toUpperCase());

                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("label", dictText);
                obj.put("data", dictValue);

                listComboBox.add(obj);
            }
            if (needAll) {
                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("label", allName);
                obj.put("data", "");
                listComboBox.add(0,obj);
            }
        }else{
            if (needAll) {
                Map<String, Object> obj = new HashMap<String, Object>();
                obj.put("label", allName);
                obj.put("data", "");
                listComboBox.add(obj);
            }
        }
        return listComboBox;
    }
}
