/*
 * Shows the same calling overlay as the PSTN animation: a mobile number, an optional tip, three
 * fading waves and a shaking phone image. Here the cancel button only notifies a
 * PstnCallingListener. The initial number and tip flag come from the "mobile" and "single"
 * arguments. setMobile and setSingleNet update them once the view exists. The animation loops
 * start in onResume with staggered delays, repeat every 2000 ms, and stop in onPause through
 * clearAnimation, which needs the animator sets built in onCreateView.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;

public class PstnCallingFragment extends Fragment {

    private View wave1, wave2, wave3;
    private ImageView pstnImg;
    private Handler mHandler;
    private AnimatorSet animatorSet1, animatorSet2, animatorSet3, rotateAnimSet;
    private AnimationRunnable r1, r2, r3, r4;
    /**
     * Values set through setMobile and setSingleNet before the view exists are overwritten by the
     * arguments in onCreateView.
     */
    private String mobile;
    private boolean isSingleNet;
    /**
     * Null until onCreateView runs; the setters check for null so they can be called before the
     * view exists.
     */
    private TextView mobileText;
    private View singleNetTip;
    private PstnCallingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The bundle is read without a null check, so arguments must be attached; a missing
        // "single" reads as false and a missing "mobile" as null.
        isSingleNet = bundle.getBoolean("single");
        mobile = bundle.getString("mobile");
        View rootView = inflater.inflate(R.layout.gnet_fragment_pstn_anim, container, false);
        singleNetTip = rootView.findViewById(R.id.enter_meeting_pstn_tip);
        if (isSingleNet) singleNetTip.setVisibility(View.VISIBLE);
        mobileText = rootView.findViewById(R.id.enter_meeting_pstn_number);
        mobileText.setText(mobile);
        wave1 = rootView.findViewById(R.id.pstn_wave_1);
        wave2 = rootView.findViewById(R.id.pstn_wave_2);
        wave3 = rootView.findViewById(R.id.pstn_wave_3);
        pstnImg = rootView.findViewById(R.id.enter_meeting_pstn_img);
        TextView btnCancel = rootView.findViewById(R.id.btn_anim_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the click only logs an error and the overlay stays on
                // screen.
                if (listener != null) listener.onCancelClicked();
                else LogUtil.e("tangphone", "PstnCallingFragment not set listener");
            }
        });
        // Consume touches so the views underneath don't receive them
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Built once per view, so each set animates the views of this inflation.
        animatorSet1 = initWaveAnimation(wave1);
        animatorSet2 = initWaveAnimation(wave2);
        animatorSet3 = initWaveAnimation(wave3);
        rotateAnimSet = initRotateAnimation(pstnImg);
        r1 = new AnimationRunnable(animatorSet1);
        r2 = new AnimationRunnable(animatorSet2);
        r3 = new AnimationRunnable(animatorSet3);
        r4 = new AnimationRunnable(rotateAnimSet);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancel before reposting so a resumed fragment does not stack running animations.
        // Callbacks already queued on the handler are removed with it.
        clearAnimation();
        // Shake at 100 ms, then waves at 200, 600 and 900 ms.
        mHandler.postDelayed(r4, 100);
        mHandler.postDelayed(r1, 200);
        mHandler.postDelayed(r2, 600);
        mHandler.postDelayed(r3, 900);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearAnimation();
    }

    private AnimatorSet initWaveAnimation(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each wave scales from 0.3 to 1 on both axes while alpha goes from 1 to 0, all over 1500
        // ms on the same decelerate curve.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1f);
        animator1.setDuration(1500);
        animator1.setInterpolator(new DecelerateInterpolator(1f));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1f);
        animator2.setDuration(1500);
        animator2.setInterpolator(new DecelerateInterpolator(1f));
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        animator3.setDuration(1500);
        animator3.setInterpolator(new DecelerateInterpolator(1f));
        animatorSet.play(animator1).with(animator2).with(animator3);
        return animatorSet;
    }

    private AnimatorSet initRotateAnimation(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Seven 100 ms passes that reverse direction each time, so the shake lasts 700 ms and ends
        // at 20 degrees.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "rotation", -10f, 20f);
        animator1.setRepeatMode(ValueAnimator.REVERSE);
        animator1.setRepeatCount(6);
        animator1.setDuration(100);
        animatorSet.play(animator1);
        return animatorSet;
    }

    private void clearAnimation() {
        // One call removes the posted runnables of all four loops.
        mHandler.removeCallbacksAndMessages(null);
        animatorSet1.cancel();
        animatorSet2.cancel();
        animatorSet3.cancel();
        rotateAnimSet.cancel();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        // Before the view exists only the field changes; after it exists the shown text updates
        // too.
        if (mobileText != null) mobileText.setText(mobile);
    }

    public void setSingleNet(boolean singleNet) {
        isSingleNet = singleNet;
        // Only shows the tip: passing false updates the field but leaves a visible tip on screen.
        if (singleNetTip != null && isSingleNet) singleNetTip.setVisibility(View.VISIBLE);
    }

    public void setListener(PstnCallingListener listener) {
        this.listener = listener;
    }

    private class AnimationRunnable implements Runnable {

        private AnimatorSet animatorSet;

        public AnimationRunnable(AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        @Override
        public void run() {
            animatorSet.start();
            // The 2000 ms repost is counted from each start, so a wave rests 500 ms between
            // pulses.
            mHandler.postDelayed(this, 2000);
        }
    }

    /**
     * Called on the main thread from the cancel button's click handler.
     */
    public interface PstnCallingListener {
        void onCancelClicked();
    }
}
