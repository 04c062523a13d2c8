package com.cydelix.tangmeeting.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SystemUtils {
    /**
     * Opens the system page of this app's settings, where the user grants permissions.
     */
    public static void gotoPermissionEditPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme URI opens this app's details page rather than a general list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
