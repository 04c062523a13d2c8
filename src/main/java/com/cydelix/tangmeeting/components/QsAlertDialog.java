/*
 * Builds a question dialog from an inflated layout with a title, a message, a positive button and
 * a negative button. The builder stores the texts and listeners; create() inflates the layout,
 * fills the views and wires each button through the private button() helper. A button whose text
 * was never set is hidden, and a null or empty title hides the title line, so a caller passing ""
 * gets a dialog without one.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * The module's question dialog: title, message and up to two buttons.
 */
public class QsAlertDialog extends Dialog {

    private QsAlertDialog(Context context) {
        super(context, R.style.GnetQsDialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Both buttons are optional; a null listener still shows the button, and a tap on it then
         * only closes the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public QsAlertDialog create() {
            final QsAlertDialog dialog = new QsAlertDialog(context);
            // Inflated with no parent, so setContentView is given explicit params: full width, and
            // a height that fits the content.
            View layout = LayoutInflater.from(context).inflate(R.layout.gnet_layout_qs_alert_dialog, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleView = layout.findViewById(R.id.tv_title);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) layout.findViewById(R.id.tv_content)).setText(message);
            button(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            button(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * Hides the button only when text is null; an empty string still shows an empty button. On
         * a tap, a given listener receives the dialog and which (BUTTON_POSITIVE or
         * BUTTON_NEGATIVE) and must dismiss the dialog itself, because the dismissal runs only
         * when no listener is set.
         */
        private void button(final QsAlertDialog dialog, TextView button, String text,
                            final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
