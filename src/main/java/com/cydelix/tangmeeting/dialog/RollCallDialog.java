/*
 * Roll-call prompt that counts down the seconds left to answer and lets the user check in or
 * decline. setRollCallInfo must set the remaining count before show(), which starts a one-second
 * Timer on a background thread. The timer posts each value to a handler that rewrites the text and
 * dismisses the dialog at zero. Checking in sends an HTTP request and, on success, a custom
 * message to the conference host plus a toast through AlertManager.
 */
package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RollCallDialog extends Dialog {

    private Context context;
    private long startTime;
    /**
     * A cancelled Timer cannot schedule again, so an instance can run its countdown only once.
     */
    Timer timer = new Timer();
    /**
     * Seconds left, read by the timer thread and changed through updateCount under a lock.
     */
    int count = 0;
    private TextView mContent;
    private TextView mPostiveBtn;
    private TextView mNegativeBtn;
    /**
     * Last total duration given, used to shift count when the total changes.
     */
    private int time;
    /**
     * Created in onCreate, so it is bound to the looper of the thread that first shows the dialog
     * and updates the text there.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mContent.setText(String.format(context.getString(R.string.gnet_meeting_roll_call_message), msg.arg1));
        }
    }
    private Handler handler;

    public RollCallDialog(Context context) {
        this(context, R.style.GnetQsDialog);
    }

    public RollCallDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.gnet_layout_qs_alert_dialog, null);
        setContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent = (TextView) findViewById(R.id.tv_content);
        mPostiveBtn = (TextView) findViewById(R.id.positiveButton);
        mNegativeBtn = (TextView) findViewById(R.id.negativeButton);
        // Shows 30 until the first timer tick replaces it with the real count.
        mContent.setText(String.format(context.getString(R.string.gnet_meeting_roll_call_message), 30));
        mNegativeBtn.setText(context.getString(R.string.gnet_meeting_roll_call_deny));
        mPostiveBtn.setText(context.getString(R.string.gnet_meeting_roll_call_checkin));
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                dismiss();
            }
        });
        mPostiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
                timer.cancel();
                dismiss();
            }
        });
        // Only the two buttons or the countdown can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        handler = new MyHandler();
    }

    /**
     * Builds the check-in request from the conference id, the roll-call start time as a string,
     * and the user's id, email and mobile.
     */
    private void checkIn(){
        RollCallReq rollCallReq = new RollCallReq();
        rollCallReq.setTempConferenceId(TangSdkApp.getmCmdLine().getConfId());
        rollCallReq.setOpenRollcallTime(String.valueOf(startTime));
        rollCallReq.setAttendeeSign(TangSdkApp.getmCmdLine().getUserId(), LoginContext.getInstance().getEmail(), LoginContext.getInstance().getMobile());
        HttpMethods.getInstance().checkIn(rollCallReq, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i("rollcall","rollcall success, msg:"+s);
                // The host is told directly over the meeting channel, in addition to the HTTP
                // check-in.
                sendCheckInMsg();
                AlertManager.getInstance().showToast("应答成功");
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                LogUtil.i("rollcall","rollcall failed, code="+code+", erroMsg:"+errorMsg);
                AlertManager.getInstance().showToast("应答失败");
            }
        });
    }

    private void sendCheckInMsg(){
        CbTangUser host = MainBusiness.getInstance().getConfHost();
        CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        // Nothing is sent unless both the host and this user are known.
        if (host != null && myself != null){
            Map<String,Object> map = new HashMap<>();
            map.put("userId", myself.getUserId());
            map.put("userName", myself.getUserName());
            map.put("email", myself.getEmail());
            // Mobile falls back to the phone number with every "(86)" removed, e.g. "(86)12345"
            // becomes "12345", and otherwise to an empty string.
            if (!TextUtils.isEmpty(myself.getMobile())){
                map.put("mobile", myself.getMobile());
            }else if (!TextUtils.isEmpty(myself.getPhoneNumber())){
                map.put("mobile", myself.getPhoneNumber().replaceAll("\\(86\\)", ""));
            }else {
                map.put("mobile", "");
            }

            map.put("status",1);
            Gson gson = new Gson();
            // Message is the prefix "onCheckin," followed by the JSON map.
            String jsonMsg = "onCheckin,"+gson.toJson(map);
            LogUtil.i("rollcall","check in : "+jsonMsg);
            MainBusiness.getInstance().sendCustomerMessage(host.getUserId(), jsonMsg);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so the handler exists before the timer task
        // uses it.
        super.show();
        // Fires immediately and then every 1000 ms; it posts the count before decrementing, so a
        // count of 3 shows 3, 2, 1 and the fourth tick dismisses.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (count > 0) {
                    Message message = new Message();
                    message.arg1 = count;
                    updateCount(-1);
                    handler.sendMessage(message);
                } else {
                    timer.cancel();
                    dismiss();
                }
            }
        }, 0, 1000);
    }

    @Override
    public void hide(){
        // Stops the timer and drops queued text updates, then dismisses rather than merely hiding.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }

    public void setRollCallInfo(long startTime, int count,long currentTime) {
        this.startTime = startTime;
        // Subtracts the elapsed time from the total, so a total of 30 with start 100 and current
        // 105 leaves 25; the times must be in seconds for this to hold.
        this.count = count - (int)(currentTime - startTime);
        time = count;
    }
    public void updateRollCallInfo( long startTime, int count) {
        this.startTime = startTime;
        // Shifts the remaining count by the change in total, e.g. a total going from 30 to 40 adds
        // 10 seconds.
        updateCount(count-time);
        time = count;
    }

    private void updateCount(int change){
        // Locks on the dialog so the timer thread's decrement and an update from another thread do
        // not lose each other's change.
        synchronized (this){
            this.count += change;
        }

    }

}
