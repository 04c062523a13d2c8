/*
 * Shows a short toast with the message, and does nothing when the context is null.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.widget.Toast;

public class QsToast {
    public static void show(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
