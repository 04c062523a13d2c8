/*
 * Starts and stops looping rotation animations on Android views. The constructor keeps the
 * context. startAnimRotate builds a new center-pivoted, linear, endlessly repeating rotation on
 * each call and attaches it to the view. endAnimRotate removes it again.
 */
package com.norvedor.smarteducation.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.norvedor.smarteducation.R;

/**
 * 所有的动画方法都放在这个类中，方便使用
 */
public class AnimUtils {
	private Context ctx;

	public AnimUtils(Context ctx) {
		this.ctx = ctx;
		// 旋转
		Animation rotateAninmation = AnimationUtils.loadAnimation(ctx, R.drawable.rotate_center);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAninmation.setInterpolator(lin);

	}

	/**
	 * 开始旋转动画
	 * 
	 * @param view
	 * @param beginRotate
	 * @param endRotate
	 * @param duration
	 */
	public void startAnimRotate(View view, float beginRotate, float endRotate, int duration) {
		// Pivot values of 0.5 relative to the view put the axis at its center, so a 100x100 view
		// turns about (50,50).
		RotateAnimation rotateAninmation = new RotateAnimation(beginRotate, endRotate, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// INTERPOLATOR 是插补器、动画，这个在官方文档里面有说明
		LinearInterpolator lin = new LinearInterpolator();
		rotateAninmation.setInterpolator(lin);
		rotateAninmation.setDuration(duration);
		// With INFINITE repeats, duration is the time in milliseconds for one sweep from
		// beginRotate to endRotate, and the rotation keeps looping until endAnimRotate is called.
		rotateAninmation.setRepeatCount(Animation.INFINITE);
		rotateAninmation.setFillAfter(true);// 重点，保持最后的位置
		view.setAnimation(rotateAninmation);
	}

	/**
	 * 结束旋转动画
	 * 
	 * @param view
	 */
	public void endAnimRotate(View view) {
		// Clearing detaches the view's current animation, including the one held by fillAfter.
		view.clearAnimation();
	}

}
