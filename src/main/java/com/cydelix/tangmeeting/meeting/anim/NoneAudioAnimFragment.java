/*
 * Shows a full-screen overlay in which three wave views pulse outward, plus a cancel button that
 * finishes the host activity and posts an ExitMeetingEvent on the default EventBus. onCreate makes
 * the Handler that drives the loop. onCreateView inflates the layout and finds the waves,
 * onViewCreated builds a fresh AnimatorSet and posts the repeating AnimationRunnable, and
 * onDestroyView removes every queued callback. The wave fields must be assigned before the update
 * listeners run, and onCreateView runs before onViewCreated, which guarantees that.
 */
package com.cydelix.tangmeeting.meeting.anim;

import android.animation.AnimatorSet;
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
import android.widget.TextView;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;

import org.greenrobot.eventbus.EventBus;

public class NoneAudioAnimFragment extends Fragment {

    /**
     * Read by the animator update listeners on every frame; reassigned whenever a new view is
     * inflated.
     */
    private View wave1, wave2, wave3;
    /**
     * Overwritten on each initWaveAnimation call, so they always refer to the animators of the
     * most recent view.
     */
    private ValueAnimator animator1, animator2, animator3;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the calling thread, the main thread
        // during onCreate, so the animation loop starts on the UI thread.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gnet_fragment_none_audio_anim, container, false);
        wave1 = rootView.findViewById(R.id.anim_wave_1);
        wave2 = rootView.findViewById(R.id.anim_wave_2);
        wave3 = rootView.findViewById(R.id.anim_wave_3);
        TextView btnCancel = rootView.findViewById(R.id.btn_anim_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("tangphone", "--> noneAudioAnimFragment cancel clicked");
                // The activity is finished before the exit event is posted, so subscribers receive
                // the event while the activity is already finishing.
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
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The loop is posted again from onViewCreated when a new view is created.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new set is built for each created view, so the listeners capture the wave views of
        // this inflation.
        AnimatorSet animatorSet = initWaveAnimation();
        mHandler.post(new AnimationRunnable(animatorSet));
    }

    private AnimatorSet initWaveAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The animated value is used directly as the scale. At the halfway point in time the
        // decelerate curve gives 1-(1-0.5)^2 = 0.75, so scale = 0.3 + 0.7*0.75 = 0.825.
        animator1 = ValueAnimator.ofFloat(0.3f, 1f);
        animator1.setInterpolator(new DecelerateInterpolator(1f));
        animator1.setDuration(1500);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wave1.setScaleX((float) animation.getAnimatedValue());
                wave1.setScaleY((float) animation.getAnimatedValue());
                // getAnimatedFraction is the interpolated fraction, so alpha fades on the same
                // curve as the scale: 1 at the start, 0.25 at mid-time, 0 at the end.
                wave1.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator2 = ValueAnimator.ofFloat(0.3f, 1f);
        animator2.setInterpolator(new DecelerateInterpolator(1f));
        animator2.setDuration(1500);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wave2.setScaleX((float) animation.getAnimatedValue());
                wave2.setScaleY((float) animation.getAnimatedValue());
                wave2.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator3 = ValueAnimator.ofFloat(0.3f, 1f);
        animator3.setInterpolator(new DecelerateInterpolator(1f));
        animator3.setDuration(1500);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wave3.setScaleX((float) animation.getAnimatedValue());
                wave3.setScaleY((float) animation.getAnimatedValue());
                wave3.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        // Staggers the waves at 0, 300 and 600 ms, so they start one after another instead of as a
        // single ring.
        animator2.setStartDelay(300);
        animator3.setStartDelay(600);
        // with() starts all three together, each still subject to its own start delay.
        animatorSet.play(animator1).with(animator2).with(animator3);
        return animatorSet;
    }

    /**
     * Restarts the set every 3000 ms. The last wave ends at 600 + 1500 = 2100 ms, which leaves a
     * 900 ms pause between cycles. The callback is removed in onDestroyView.
     */
    private class AnimationRunnable implements Runnable {

        private AnimatorSet animatorSet;

        public AnimationRunnable(AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        @Override
        public void run() {
            animatorSet.start();
            // Reposted right after start(), so the 3000 ms period runs from start to start, not
            // from the end of a cycle.
            mHandler.postDelayed(this, 3000);
        }
    }
}
