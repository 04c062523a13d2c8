/*
 * Layout that stacks an image view able to zoom and a border overlay, both filling the whole area,
 * and returns the cropped bitmap from the zoom view. Callers set the picture with setSrc and read
 * the crop result with clip().
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	private int width = 500;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Added before the overlay, so the overlay is drawn above the image.
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
		// Black at 40% alpha darkens the picture outside the border the overlay draws.
		mClipImageView.setBackgroundResource(android.R.color.black);
		mClipImageView.setAlpha(0.4f);
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip()
	{
		// The crop is computed entirely by the zoom view.
		return mZoomImageView.clip();
	}

	/**
	 * 设置裁切框的宽度
	 * 
	 * @param w
	 */
	public void setWidth(int w)
	{
		// Only stores the value in this layout.
		width = w;

	}

	public void setSrc(Drawable drawable){

		mZoomImageView.setImageDrawable(drawable);
	}

	public void setSrc(Bitmap bitmap)
	{

		mZoomImageView.setImageBitmap(bitmap);
	}

}
