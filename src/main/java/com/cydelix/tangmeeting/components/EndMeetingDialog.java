/*
 * Keeps the shown dialog in a static singleton, so a request that comes while it is up is dropped.
 * The dialog cannot be cancelled, so the only way out is the confirm button, which clears the
 * reference and posts FinishMeetingEvent on the default EventBus.
 */
package com.cydelix.tangmeeting.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells that the meeting is over; confirming closes every meeting screen (FinishMeetingEvent).
 * Only one is shown at a time, whichever screen asks.
 */
public class EndMeetingDialog {
    private static EndMeetingDialog instance = new EndMeetingDialog();
    private Dialog dialog;

    public static EndMeetingDialog getInstance() {
        return instance;
    }

    public void showDialog(Activity activity, String message) {
        // When a dialog is already showing, the new message is discarded, not queued.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new QsAlertDialog.Builder(activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.gnet_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // Dropping the reference lets the dismissed dialog and its Activity be
                        // freed.
                        dialog = null;
                        EventBus.getDefault().post(new FinishMeetingEvent());
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
