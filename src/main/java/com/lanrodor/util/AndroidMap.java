/*
 * Wraps SharedPreferences so callers name the preference file on each call instead of holding an
 * instance. Every method reopens that file in private, multi-process mode. Every write goes
 * through commit, which writes synchronously before returning. get reads back what the put
 * overloads store, chosen by the class of the stored value.
 */
package com.lanrodor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelvovik.teno.TenoContext;

import java.util.Map;

public class AndroidMap {

    public boolean containsKey(String fileName, String key) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sharedPref.contains(key);
    }

    @SuppressWarnings("unchecked")
    public Map<String, ?> getAll(String fileName) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // The cast only changes the static type of the map; each value keeps the type its key was
        // stored with.
        return (Map<String, Object>) sharedPref.getAll();
    }

    public void clear(String fileName) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPref.edit();
        editor.clear();
        // Removes every key in the named file, not only the keys written through this class.
        editor.commit();
    }

    /**
     * Each put overload writes one key per commit, so writing several keys costs several
     * synchronous disk writes.
     */
    public void put(String fileName, String key, String value) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void put(String fileName, String key, long value) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void put(String fileName, String key, int value) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void put(String fileName, String key, boolean value) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns defaults for missing keys: null for String, -1 for Long and Integer, false for
     * Boolean, and null for any other class. A stored -1 or false therefore looks the same as a
     * missing key, so use containsKey to tell them apart. Asking for a type other than the one
     * stored makes SharedPreferences throw ClassCastException.
     */
    public Object get(String fileName, String key, Class<?> instanceOf) {
        Object o = null;
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        if (instanceOf == String.class) {
            o = sharedPref.getString(key, null);
        } else if (instanceOf == Long.class) {
            // getLong returns a primitive long, which is boxed to Long because o is an Object.
            o = sharedPref.getLong(key, -1);
        } else if (instanceOf == Integer.class) {
            o = sharedPref.getInt(key, -1);
        } else if (instanceOf == Boolean.class) {
            o = sharedPref.getBoolean(key, false);
        }
        return o;
    }

    public void remove(String fileName, String key) {
        SharedPreferences sharedPref = TenoContext.getInstance()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Editor editor = sharedPref.edit();
        // Removing an absent key leaves the file unchanged.
        editor.remove(key);
        editor.commit();
    }
}
