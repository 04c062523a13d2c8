/*
 * Wraps a question dialog that offers a trial user the chance to apply. Cancel only closes it,
 * while apply marks the login state as applied, replaces the sticky trial-user event with one
 * carrying true, and closes the dialog.
 */
package com.cydelix.tangmeeting.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.rxbus.event.TrailUserStateEvent;
import com.cydelix.tangmeeting.state.LoginContext;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers a trial user to apply for a full account; applying is remembered.
 */
public class ApplyDialog {
    private final QsAlertDialog dialog;

    public ApplyDialog(Context context) {
        dialog = new QsAlertDialog.Builder(context)
                .setTitle("")
                .setMessage(context.getString(R.string.gnet_trail_user_apply_msg))
                .setNegativeButton(context.getString(R.string.gnet_meeting_cancel), null)
                .setPositiveButton(context.getString(R.string.gnet_trail_user_apply), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        LoginContext.getInstance().setApplyed(true);
                        // Subscribers that register later receive the sticky event, which here is
                        // the one carrying true.
                        EventBus.getDefault().removeStickyEvent(TrailUserStateEvent.class);
                        EventBus.getDefault().postSticky(new TrailUserStateEvent(true));
                        // This listener replaces the builder's default dismissal, so it has to
                        // close the dialog itself.
                        d.dismiss();
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
