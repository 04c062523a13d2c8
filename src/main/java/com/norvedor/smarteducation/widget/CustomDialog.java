/*
 * Builder collects a title, a message and up to two buttons as string resources with listeners.
 * create() inflates the layout, fills it and wires the buttons on a dialog themed with KXDialog. A
 * resource id of 0 means "not set": the title keeps the layout's text and the button is hidden.
 * Every shown button closes the dialog after running its listener.
 */
package com.norvedor.smarteducation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

/** A titled message with up to two buttons, made with its Builder. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.KXDialog);
	}

	public static class Builder {
		private final Context context;
		/**
		 * A string resource id; 0, the default, marks it as unset.
		 */
		private int title;
		private CharSequence message;
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_custom);
			TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
			// With 0, the title view keeps whatever text the layout gives it.
			if (title != 0) {
				titleView.setText(title);
			}
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
			// Each button passes its own which, so a shared listener can tell them apart:
			// BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2.
			button(dialog, (Button) dialog.findViewById(R.id.custom_dialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			button(dialog, (Button) dialog.findViewById(R.id.custom_dialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void button(final CustomDialog dialog, Button button, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			// No text means no button. For example, calling only setPositiveButton leaves the
			// negative button gone.
			if (text == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs first, while the dialog is still showing, and then the
					// dialog is dismissed. A null listener just closes it.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
