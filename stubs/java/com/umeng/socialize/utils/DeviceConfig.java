/*
 * Stand-in for Umeng's com.umeng.socialize.utils.DeviceConfig, which no registry serves: only its
 * static context, the application's context, which the SDK keeps once the app is running.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {

    public static Context context = application();

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
