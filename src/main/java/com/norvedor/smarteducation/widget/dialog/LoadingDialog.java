/*
 * Builds a dialog from the loading layout and style that the user cannot cancel, and keeps its
 * text view so setText can change the message while it shows.
 */
package com.norvedor.smarteducation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

/** A waiting dialog with a spinner and a changeable text. */
public class LoadingDialog extends Dialog {
	private final TextView text;

	public LoadingDialog(Context context) {
		super(context, R.style.ProgressDialog);
		setContentView(R.layout.dialog_loading);
		text = (TextView) findViewById(R.id.loading_text);
		setCancelable(false);
	}

	public void setText(CharSequence msg) {
		text.setText(msg);
	}
}
