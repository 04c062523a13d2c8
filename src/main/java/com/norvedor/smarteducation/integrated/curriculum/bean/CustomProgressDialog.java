package com.norvedor.smarteducation.integrated.curriculum.bean;

import android.app.Dialog;
import android.content.Context;

import com.norvedor.smarteducation.R;

/** The timetable's "loading" dialog, one at a time. */
public class CustomProgressDialog extends Dialog {
    private static CustomProgressDialog current;

    public CustomProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
        // Each new dialog becomes current; one made earlier can no longer be closed by
        // disMissDialog.
        current = this;
    }

    /** Closes the dialog that is showing, if any. */
    public static void disMissDialog() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        // Cleared even when nothing was showing, so a second call does nothing.
        current = null;
    }
}
