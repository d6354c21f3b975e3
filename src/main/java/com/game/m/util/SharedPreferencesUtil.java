/*
 * Stores and reads single values in one shared preferences file, choosing the typed put or get
 * from the runtime class of the value or default passed in. It also holds key names for the
 * splash-screen settings.
 */
package com.game.m.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * Both methods open this file in MODE_MULTI_PROCESS, so values saved and read meet only
     * through it.
     */
    private static final String FILE_NAME = "dianzhuan";

    /**
     * 启动页的最小展示步数
     */
    public static final String SPLASH_STEP_MIN = "SPLASH_STEP_MIN";
    /**
     * 启动页最大的展示步数
     */
    public static final String SPLASH_STEP_MAX = "SPLASH_STEP_MAX";
    public static final String SPLASH_NORMAL_WEIGHT = "SPLASH_NORMAL_WEIGHT";
    public static final String SPLASH_FULL_WEIGHT = "SPLASH_FULL_WEIGHT";

    /**
     * Supports Integer, Boolean, String, Float and Long. Any other type, such as Double, writes
     * nothing but still commits, and a null data value throws at getClass.
     */
    public static void saveData(Context context, String key, Object data){
        String type = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if("Integer".equals(type)){
            editor.putInt(key, (Integer)data);
        }else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean)data);
        } else if("String".equals(type)){
            editor.putString(key, (String)data);
        } else if("Float".equals(type)){
            editor.putFloat(key, (Float)data);
        } else if("Long".equals(type)){
            editor.putLong(key, (Long)data);
        }
        // commit writes synchronously and blocks the calling thread until the write completes.
        editor.commit();
    }

    /**
     * The default's class picks the getter, so callers must pass a default of the stored type.
     * Reading an int key with a String default throws ClassCastException, an unsupported type
     * returns null, and a null default throws.
     */
    public static Object getData(Context context, String key, Object defValue){
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sharedPreferences=context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);

        if("Integer".equals(type)){
            return sharedPreferences.getInt(key, (Integer)defValue);
        }else if("Boolean".equals(type)){
            return sharedPreferences.getBoolean(key, (Boolean)defValue);
        } else if("String".equals(type)){
            return sharedPreferences.getString(key, (String)defValue);
        } else if("Float".equals(type)){
            return sharedPreferences.getFloat(key, (Float)defValue);
        } else if("Long".equals(type)){
            return sharedPreferences.getLong(key, (Long)defValue);
        }
        return null;
    }

}
