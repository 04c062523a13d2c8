/*
 * Builds a horizontal title bar in code, with a white back label on the left and a title that
 * takes the rest of the width. The title starts from the android:text attribute of the layout XML
 * and can be changed later with setTitle. A click on the back label goes to the listener if one is
 * set, and otherwise finishes the hosting Activity.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * Title bar of the module's screens: an up button and the title.
 */
public class AppBar extends LinearLayout {
    private final TextView upButton;
    private final TextView title;
    private AppBarActionListener listener;

    public interface AppBarActionListener {
        void onUpButtonClicked();
    }

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.gnet_appColorPrimary);
        upButton = new TextView(context);
        upButton.setText(R.string.gnet_back);
        upButton.setTextColor(Color.WHITE);
        upButton.setPadding(24, 24, 24, 24);
        // A fixed id lets code find the back label with findViewById(R.id.id_app_bar_up).
        upButton.setId(R.id.id_app_bar_up);
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default finish(); if the context is not an Activity
                // itself, for example a wrapper around one, a click without a listener does
                // nothing.
                if (listener != null) {
                    listener.onUpButtonClicked();
                } else if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                }
            }
        });
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(upButton);
        // Zero width with weight 1 makes the title fill whatever space the back label leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Only android:text is read from the XML attributes; without attributes or without that
        // attribute the title stays empty until setTitle.
        CharSequence text = attrs == null ? null : context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text}).getText(0);
        if (text != null) {
            title.setText(text);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setAppBarActionListener(AppBarActionListener listener) {
        this.listener = listener;
    }
}
