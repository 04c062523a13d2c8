/*
 * Builds a small notice dialog in code: a vertical, centred, padded layout holding one white text
 * line, with an optional icon drawn above the text. The builder collects the message and the icon,
 * and create() also copies the message into the dialog so getMessage can return it after the view
 * exists.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * A short notice with an optional icon; AlertManager closes it after its time.
 */
public class QsAlert extends Dialog {
    private String message;

    private QsAlert(Context context) {
        // Uses the module's dialog style; the constructor is private, so instances come only from
        // Builder.create().
        super(context, R.style.GnetQsDialog);
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * -1 means no icon; create() attaches a drawable only when the id is positive, so 0 is
         * treated as no icon too.
         */
        private int icon = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public QsAlert create() {
            QsAlert alert = new QsAlert(context);
            alert.message = message;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(40, 40, 40, 40);
            layout.setBackgroundResource(R.drawable.gnet_alert_bg);
            TextView text = new TextView(context);
            // The text gets the tv_content id, so code holding the dialog can find the message
            // view by id.
            text.setId(R.id.tv_content);
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            if (icon > 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
            layout.addView(text);
            alert.setContentView(layout);
            return alert;
        }
    }
}
