package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * Tip that the phone is on mobile data while a call holds the line; a tap closes it.
 */
public class CelluarNetworkTip extends TextView {
    public CelluarNetworkTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.gnet_meeting_celluar_tip);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE also frees the space the tip took.
                setVisibility(GONE);
            }
        });
    }
}
