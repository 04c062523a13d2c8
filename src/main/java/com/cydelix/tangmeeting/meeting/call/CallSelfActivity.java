/*
 * Fills the number field with the current conference user's mobile, falling back to the mobile in
 * the intent's "MeetingInfoResp" extra. On confirm it stops VoIP, asks MainBusiness to call the
 * typed number for that user, and closes.
 */
package com.cydelix.tangmeeting.meeting.call;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;

/**
 * Has the meeting call the user's phone instead of VoIP: the number starts as the user's mobile
 * (or the one in the meeting info) and can be changed.
 */
public class CallSelfActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_call_number);
        ((AppBar) findViewById(R.id.call_number_app_bar)).setTitle(getString(R.string.gnet_meeting_change_phone));
        final EditText number = findViewById(R.id.call_number_input);
        // May be null; then the field may still be filled from the meeting info, but confirm does
        // nothing.
        final CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        MeetingInfoResp info = (MeetingInfoResp) getIntent().getSerializableExtra("MeetingInfoResp");
        // The user's own mobile takes priority. If both numbers are empty or missing, the field
        // stays empty.
        if (myself != null && !TextUtils.isEmpty(myself.getMobile())) {
            number.setText(myself.getMobile());
        } else if (info != null && !TextUtils.isEmpty(info.getMobile())) {
            number.setText(info.getMobile());
        }
        findViewById(R.id.call_number_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed. A blank entry, or a missing own user, leaves the activity
                // open with nothing sent.
                String phone = number.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && myself != null) {
                    // VoIP is stopped before the phone call is requested, so both are never asked
                    // to carry the audio at once.
                    MainBusiness.getInstance().stopVoip();
                    MainBusiness.getInstance().pstnCall(myself.getUserId(), phone);
                    finish();
                }
            }
        });
    }
}
