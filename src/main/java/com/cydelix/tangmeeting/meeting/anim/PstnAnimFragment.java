/*
 * Shows an overlay while a phone call is being placed. It shows the mobile number from the
 * "mobile" argument, shows a tip when the "single" argument is true, and animates three fading
 * waves plus a shaking phone image. onCreateView builds the four animator sets once per view and
 * wraps each in an AnimationRunnable that restarts its set every 2000 ms. onResume clears any
 * earlier loop, then posts the four runnables with staggered delays, and onPause clears them
 * again, so the loops run only while the fragment is resumed. Cancel finishes the host activity
 * and posts an ExitMeetingEvent on the default EventBus.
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
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;

import org.greenrobot.eventbus.EventBus;

public class PstnAnimFragment extends Fragment {

    private View wave1, wave2, wave3;
    private ImageView pstnImg;
    private Handler mHandler;
    /**
     * Created in onCreateView; clearAnimation cancels them, so onPause and onResume require the
     * view to have been created first.
     */
    private AnimatorSet animatorSet1, animatorSet2, animatorSet3, rotateAnimSet;
    /**
     * One repeating runnable per animator set, kept so onResume can post the same instances again.
     */
    private AnimationRunnable r1, r2, r3, r4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be attached before the view is created, since the bundle is read without
        // a null check; a missing "single" key reads as false and a missing "mobile" key as null.
        Bundle bundle = getArguments();
        boolean isSingleNet = bundle.getBoolean("single");
        String mobile = bundle.getString("mobile");
        View rootView = inflater.inflate(R.layout.gnet_fragment_pstn_anim, container, false);
        View tip = rootView.findViewById(R.id.enter_meeting_pstn_tip);
        // The tip is only ever made visible here; when "single" is false it keeps whatever
        // visibility the layout gives it.
        if (isSingleNet) tip.setVisibility(View.VISIBLE);
        TextView mobileText = rootView.findViewById(R.id.enter_meeting_pstn_number);
        mobileText.setText(mobile);
        wave1 = rootView.findViewById(R.id.pstn_wave_1);
        wave2 = rootView.findViewById(R.id.pstn_wave_2);
        wave3 = rootView.findViewById(R.id.pstn_wave_3);
        pstnImg = rootView.findViewById(R.id.enter_meeting_pstn_img);
        TextView btnCancel = rootView.findViewById(R.id.btn_anim_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("tangphone", "--> pstnAnimFragment cancel clicked");
                getActivity().finish();
                EventBus.getDefault().post(new ExitMeetingEvent());
            }
        });
        // Consume touches so the views underneath don't receive them
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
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
        // Cancelling first prevents overlapping runs when the fragment resumes again, and the
        // runnables already posted are removed so repeated resumes don't add more loops.
        clearAnimation();
        // Phone shake at 100 ms, then waves at 200, 600 and 900 ms, so the rings start 400 ms and
        // then 300 ms apart.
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
        // ObjectAnimator drives the view's scaleX, scaleY and alpha properties by name, with the
        // same 1500 ms decelerate curve for all three, so the wave grows from 0.3 to 1 while
        // fading from 1 to 0.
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
        // Repeat count 6 gives seven 100 ms passes that alternate direction. Odd passes run from
        // -10 to 20 degrees, so the seventh pass leaves the image at 20 degrees after 700 ms,
        // until the next start resets it to -10.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "rotation", -10f, 20f);
        animator1.setRepeatMode(ValueAnimator.REVERSE);
        animator1.setRepeatCount(6);
        animator1.setDuration(100);
        animatorSet.play(animator1);
        return animatorSet;
    }

    private void clearAnimation() {
        // Removing every callback on the handler stops all four loops at once; cancel() then stops
        // any set mid-run, leaving the views at their current values.
        mHandler.removeCallbacksAndMessages(null);
        animatorSet1.cancel();
        animatorSet2.cancel();
        animatorSet3.cancel();
        rotateAnimSet.cancel();
    }

    private class AnimationRunnable implements Runnable {

        private AnimatorSet animatorSet;

        public AnimationRunnable(AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        @Override
        public void run() {
            animatorSet.start();
            // With a 2000 ms period, a 1500 ms wave is idle for 500 ms per cycle, and the 700 ms
            // shake is idle for 1300 ms.
            mHandler.postDelayed(this, 2000);
        }
    }
}
