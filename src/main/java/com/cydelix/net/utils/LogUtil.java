/*
 * Wraps android.util.Log so that each level formats its message with String.format only when
 * arguments are given.
 */
package com.cydelix.net.utils;

import android.util.Log;

/**
 * The module's log: messages may carry String.format arguments.
 */
public class LogUtil {

    private static String text(String msg, Object... args) {
        // Without arguments the message goes out unchanged, so a '%' in it stays literal and a
        // null message logs as "null"; with arguments the message must be a valid format pattern.
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, text(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, text(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, text(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, text(msg, args));
    }
}
