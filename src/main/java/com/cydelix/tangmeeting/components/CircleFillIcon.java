/*
 * Image view that paints a filled circle behind its image and can also paint a small colored dot
 * in one corner. The fill color comes from the styled attribute gnet_fillColor, and the dot's
 * color, radius, margin and corner are fixed field defaults.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydelix.tangmeeting.R;

public class CircleFillIcon extends ImageView{
	
	/**
	 * Left at 0 by the one-argument constructor, which is fully transparent, so no circle shows
	 * unless built from XML.
	 */
	private int fillColor ;
	private int dotColor = Color.RED;
	private boolean isShowDot = false;
	private int radius = 10;
	private int margin = 5;
	private DotType dotType = DotType.rightTop;
	
	
	/**
	 * Only stores the flag and does not call invalidate, so the dot appears or disappears on the
	 * next redraw.
	 */
	public void showDot(boolean show){
		isShowDot = show;
		
	}
	
	public enum DotType{
		leftTop,
		rightTop,
		leftBottom,
		rightBottom
	}
	
	
	public CircleFillIcon(Context context) {
		super(context);
	}
	
	public CircleFillIcon(Context context ,AttributeSet attrs) {
		super(context,attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GnetCircleFillIcon);
		// Falls back to the app's primary color when the attribute is absent.
		fillColor = typedArray.getColor(R.styleable.GnetCircleFillIcon_gnet_fillColor,ContextCompat.getColor(context, R.color.gnet_appColorPrimary));
		typedArray.recycle();
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(fillColor);
		p.setStyle(Paint.Style.FILL);
		// The radius is half the width minus 3 px, so a 100 px wide view gets a circle of radius
		// 47 centered in the view.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 3, p);
		if (isShowDot){
			drawDot(canvas);
		}
		
		// Called after the circle and dot, so the view's own drawable is painted on top of both.
		super.onDraw(canvas);
	}

	private void drawDot(Canvas canvas){
		Paint p = new Paint();
		p.setColor(this.dotColor);
		p.setStyle(Paint.Style.FILL);
		// Center starts at one radius from the top-left; each case then insets it by the margin as
		// well, e.g. width 100, rightTop gives dx 100-10-5=85 and dy 10+5=15.
		int dx = radius;
		int dy = radius;
		switch (this.dotType){
			case leftTop:
				dx = radius + margin;
				dy = radius + margin;
				break;
			case rightTop:
				dx = getWidth() - radius - margin;
				dy = radius + margin;
				break;
			case leftBottom:
				dx = radius + margin;
				// Bottom positions are measured from the width, which equals the height when the
				// icon is square.
				dy = getWidth() - radius - margin;
				break;
			case rightBottom:
				dx = getWidth() - radius - margin;
				dy = getWidth() - radius - margin;
				break;
			default:
				break;
		}
		canvas.drawCircle(dx, dy, radius, p);
	}
	
}
