/*
 * Reuses the call-number layout under a different title and places no call itself. On confirm it
 * returns the trimmed number to the caller as a RESULT_OK intent with extra "PhoneNum".
 */
package com.cydelix.tangmeeting.meeting.call;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;

/**
 * Entry of another phone number for the meeting to call; returns it as "PhoneNum".
 */
public class PhoneCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_call_number);
        ((AppBar) findViewById(R.id.call_number_app_bar)).setTitle(getString(R.string.gnet_meeting_call_other_phone));
        final EditText number = findViewById(R.id.call_number_input);
        findViewById(R.id.call_number_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = number.getText().toString().trim();
                // A blank entry sets no result. If the user then leaves with Back, the caller gets
                // Android's default RESULT_CANCELED.
                if (!TextUtils.isEmpty(phone)) {
                    setResult(RESULT_OK, new Intent().putExtra("PhoneNum", phone));
                    finish();
                }
            }
        });
    }
}
