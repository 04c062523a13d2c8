/*
 * Builds its content in the constructor, so the setters work right after construction; both
 * buttons start as plain close buttons.
 */
package com.norvedor.smarteducation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

/** A question with a confirm and a cancel button; a button without a listener closes it. */
public class KXDialog extends Dialog {
	private final TextView message;
	private final Button positive, negative;

	public KXDialog(Context context) {
		super(context, R.style.KXDialog);
		setContentView(R.layout.dialog_kx);
		message = (TextView) findViewById(R.id.kx_dialog_message);
		positive = (Button) findViewById(R.id.kx_dialog_positive);
		negative = (Button) findViewById(R.id.kx_dialog_negative);
		// This is the default action for both buttons until a listener replaces it.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		positive.setOnClickListener(close);
		negative.setOnClickListener(close);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		positive.setText(text);
		// A given listener replaces closing entirely, so it must call dismiss itself if the dialog
		// should close. A null listener keeps the close action.
		if (listener != null) positive.setOnClickListener(listener);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		negative.setText(text);
		if (listener != null) negative.setOnClickListener(listener);
	}
}
