/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: its chat screen. With no IM
 * cloud there is nobody to talk to, so it only names the chat partner. */
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChattingActivity extends Activity {

    public static final String ACTION = "com.alibaba.mobileim.action.CHATTING";
    public static final String EXTRA_TARGET = "extraUserId";
    public static final String EXTRA_APP_KEY = "extraAppKey";
    public static final String EXTRA_SELF = "extraSelfId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("与 " + getIntent().getStringExtra(EXTRA_TARGET) + " 聊天\n（即时通讯服务未接入）");
        setContentView(text);
    }
}
