/*
 * Wraps a one-button notice dialog; its confirm button has no listener, so tapping it just
 * dismisses the dialog.
 */
package com.cydelix.tangmeeting.dialog;

import android.content.Context;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsAlertDialog;

/**
 * Tells a trial user that the application is being handled.
 */
public class ApplyedDialog {
    private final QsAlertDialog dialog;

    public ApplyedDialog(Context context) {
        dialog = new QsAlertDialog.Builder(context)
                .setTitle("")
                .setMessage(context.getString(R.string.gnet_trail_user_applyed_msg))
                .setPositiveButton(context.getString(R.string.gnet_sure), null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
