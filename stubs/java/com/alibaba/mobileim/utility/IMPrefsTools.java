/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: its settings store. */
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMPrefsTools {

    public static final String PREFS = "ywPrefsTools";

    public static void setStringPrefs(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
