/*
 * Holds the one SQLiteOpenHelper for "statistics.db" at version 20, which creates the t_click
 * table when the file is first made. Each getInstance call stores its context, but only the first
 * call's context builds the helper.
 */
package com.ly.statistics.db;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper mInstance;
    private static Context mContext;
    /**
     * On an existing database with a lower version, SQLiteOpenHelper calls onUpgrade, which here
     * leaves the schema as it is.
     */
    public static final int DATABASE_VERSION = 20; // 数据库版本
    public static final String DATABASE_NAME = "statistics.db"; // 数据库名称

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized, so concurrent first calls still build a single helper.
     */
    public synchronized static DBHelper getInstance(Context context) {
        if (context instanceof Activity) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }

        if (mInstance == null) {
            // mContext, not the raw context, so a first call with an Activity does not tie the
            // helper to that Activity.
            mInstance = new DBHelper(mContext);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not yet exist.
        sqLiteDatabase.execSQL(SqlConstant.CREATE_CLICK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
