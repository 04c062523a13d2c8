/*
 * Stores and reads values in one private preferences file named by Constant.SPF_NAME. A write
 * picks the typed SharedPreferences method from the runtime class of the value, and a read picks
 * it from the runtime class of the default. Anything that is not Integer, Boolean, Long or Float
 * is written through toString.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the module, in the preferences file QS_SPF; a value is read back with the type of
 * its default.
 */
public class SharedUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.SPF_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types, such as String or Double, are stored as text through toString. A null
            // value stores a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value for an immediate get.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // Returning early for an absent key hands back the default unchanged, whatever its type,
        // even null.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // String and other defaults read the raw stored object, such as the String written by put,
        // so callers cast it themselves.
        return sp.getAll().get(key);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
