package com.cydelix.tangmeeting.util;

import android.hardware.Camera;

public class Util {

    /**
     * Drops a leading country prefix (+86, 0086) and spaces from a dialled number.
     */
    public static String removeLongNumberPrefix(String number) {
        // Spaces are removed first, so a prefix written as "+ 86" still matches.
        String result = number.replaceAll(" ", "");
        if (result.startsWith("+86")) {
            result = result.substring(3);
        } else if (result.startsWith("0086")) {
            result = result.substring(4);
        }
        return result;
    }

    /**
     * True when the camera can be opened, that is when the app may use it.
     */
    public static boolean GetCameraPermission() {
        try {
            Camera camera = Camera.open();
            // Released at once, so the camera is free for the screen that asked.
            if (camera != null) {
                camera.release();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
