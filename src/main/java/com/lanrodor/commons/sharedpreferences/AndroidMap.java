/*
 * Typed key-value access to named SharedPreferences files through the application context from
 * TenoContext. Each call reopens the named file in private, multi-process mode, and each write is
 * committed synchronously before returning. Reads fall back to fixed defaults when a key is
 * absent: null for strings, -1 for numbers and false for booleans. Callers therefore cannot tell
 * an absent key from a stored -1 or false.
 */
package com.lanrodor.commons.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanrodor.TenoContext;

import java.util.Map;

public class AndroidMap {

    public AndroidMap() {
    }

    public boolean containsKey(String fileName, String key) {
        // Needs TenoContext.getInstance() to be non-null; every method in the class opens the file
        // this same way.
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll(String fileName) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getAll();
    }


    public void clear(String fileName) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);

        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit writes to disk and returns only after the write, so calling this on the main
        // thread blocks it for that I/O.
        editor.commit();
    }

    public void put(String fileName, String key, String value) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);

        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void put(String fileName, String key, long value) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void put(String fileName, String key, int value) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void put(String fileName, String key, boolean value) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Picks the typed read by the requested class and boxes the result, using the defaults above
     * for an absent key. Any class other than the five handled returns null. If the stored value
     * has a different type, SharedPreferences throws ClassCastException.
     */
    public Object get(String fileName, String key, Class<?> type) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        if (type == String.class) {
            return sharedPreferences.getString(key, null);
        } else if (type == Long.class) {
            return sharedPreferences.getLong(key, -1);
        } else if (type == Integer.class) {
            return sharedPreferences.getInt(key, -1);
        } else if (type == Float.class) {
            return sharedPreferences.getFloat(key, -1);
        } else if (type == Boolean.class) {
            return sharedPreferences.getBoolean(key, false);
        }
        return null;
    }

    /**
     * Same lookup as get, but the unchecked cast lets callers take a typed result and unbox it
     * directly. For Boolean the result is never null, since an absent key gives false.
     */
    public <T> T getValue(String fileName, String key, Class<T> type) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        if (type == String.class) {
            return (T) sharedPreferences.getString(key, null);
        } else if (type == Long.class) {
            return (T) Long.valueOf(sharedPreferences.getLong(key, -1));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(sharedPreferences.getInt(key, -1));
        } else if (type == Float.class) {
            return (T) Float.valueOf(sharedPreferences.getFloat(key, -1));
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, false));
        }
        return null;
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public void remove(String fileName, String key) {
        SharedPreferences sharedPreferences = TenoContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
