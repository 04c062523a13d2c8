/*
 * Bound service that owns a floating overlay button above other apps; tapping it brings the
 * meeting activity to the front. Clients bind, get the service through the binder, then call
 * showBall and hideBall. ball is non-null exactly while the view is attached to the window
 * manager, and destroying the service removes it.
 */
package com.cydelix.tangmeeting.meeting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * The floating ball of a minimised meeting: it floats over other apps, and a tap brings the
 * meeting back.
 */
public class BallService extends Service {
    private final IBinder binder = new BallServiceBinder();
    private WindowManager windowManager;
    private TextView ball;

    public class BallServiceBinder extends Binder {
        public BallService getService() {
            return BallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isBallShowing() {
        return ball != null;
    }

    public void showBall() {
        // Repeated calls do nothing while a ball is shown, so only one overlay exists at a time.
        if (ball != null) {
            return;
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ball = new TextView(this);
        ball.setText(R.string.gnet_meeting_ball);
        ball.setBackgroundResource(R.drawable.gnet_ball_bg);
        ball.setGravity(Gravity.CENTER);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BallService.this, MeetingActivity.class);
                // NEW_TASK is needed to start an activity from a service context; REORDER_TO_FRONT
                // brings an existing meeting activity forward instead of creating another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // A 160 by 160 pixel window at the end edge, vertically centred. The overlay type depends
        // on the Android version, and the not-focusable flag lets key input go to the app
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(160, 160,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(ball, params);
    }

    public void hideBall() {
        if (ball != null) {
            windowManager.removeView(ball);
            ball = null;
        }
    }

    @Override
    public void onDestroy() {
        hideBall();
        super.onDestroy();
    }
}
