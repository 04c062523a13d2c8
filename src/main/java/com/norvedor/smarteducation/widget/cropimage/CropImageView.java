/*
 * Draws a picture scaled and centred in the view, darkens everything outside a centred crop frame,
 * and lets a drag move the picture while the frame stays covered. setDrawable stores the picture
 * and the frame size and clears placed. place then lays out frame and imageRect lazily, from
 * onDraw or getCropImage, and onSizeChanged clears placed so the next draw redoes it. Touch moves
 * shift only imageRect, and getCropImage paints that same imageRect into a bitmap of the frame's
 * size, so the crop matches what the user sees.
 */
package com.norvedor.smarteducation.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture under a fixed crop frame; the user drags the picture to place it. getCropImage
 * returns the part inside the frame.
 */
public class CropImageView extends View {
	private final Paint shade = new Paint();
	private final Paint border = new Paint();
	private Drawable drawable;
	private int cropWidth, cropHeight;
	private final Rect imageRect = new Rect();
	private final Rect frame = new Rect();
	/**
	 * Touch position from the previous event, so each move applies only the change since then.
	 */
	private float lastX, lastY;
	/**
	 * False whenever frame and imageRect must be recomputed, which is after setDrawable or a size
	 * change; recomputing also re-centres the picture and drops any earlier drag.
	 */
	private boolean placed;

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		shade.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
	}

	/** The picture and the frame's size in pixels (kept within the view). */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		this.drawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		placed = false;
		invalidate();
	}

	private void place() {
		int w = getWidth(), h = getHeight();
		// A frame larger than the view is cut to the view's size and then centred. For example, a
		// 400x600 view with a 300x300 frame gives the frame (50,150)-(350,450).
		int cw = Math.min(cropWidth, w), ch = Math.min(cropHeight, h);
		frame.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
		// An intrinsic size of -1 (none) or 0 becomes 1, so the scale below never divides by zero.
		int dw = Math.max(drawable.getIntrinsicWidth(), 1), dh = Math.max(drawable.getIntrinsicHeight(), 1);
		// The picture fits the view and covers at least the frame.
		float scale = Math.max(Math.min(w / (float) dw, h / (float) dh),
				Math.max(cw / (float) dw, ch / (float) dh));
		// Example: a 1000x500 picture in that 400x600 view with a 300x300 frame has fit = min(0.4,
		// 1.2) = 0.4 and cover = max(0.3, 0.6) = 0.6. The scale is 0.6, giving 600x300 centred at
		// (-100,150)-(500,450).
		int iw = (int) (dw * scale), ih = (int) (dh * scale);
		imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
		placed = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placed = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null || getWidth() == 0) {
			return;
		}
		if (!placed) {
			place();
		}
		drawable.setBounds(imageRect);
		drawable.draw(canvas);
		canvas.drawRect(0, 0, getWidth(), frame.top, shade);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
		canvas.drawRect(frame, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getX() - lastX), dy = (int) (event.getY() - lastY);
			// The picture keeps covering the frame.
			dx = Math.max(frame.right - imageRect.right, Math.min(frame.left - imageRect.left, dx));
			// Each delta is clamped so no edge of the picture crosses into the frame. In the
			// example, dx stays within 350-500 = -150 and 50-(-100) = 150, and dy within 450-450 =
			// 0 and 150-150 = 0, so only a sideways drag moves the picture.
			dy = Math.max(frame.bottom - imageRect.bottom, Math.min(frame.top - imageRect.top, dy));
			imageRect.offset(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every action keeps the rest of the gesture's events coming to this
		// view.
		return true;
	}

	/** The part of the picture inside the frame, at the frame's size. */
	public Bitmap getCropImage() {
		// A view that has not been laid out is measured and laid out at the frame's size, so place
		// has a width and height to work from.
		if (getWidth() == 0 || getHeight() == 0) {
			measure(MeasureSpec.makeMeasureSpec(cropWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cropHeight, MeasureSpec.EXACTLY));
			layout(0, 0, cropWidth, cropHeight);
		}
		if (!placed) {
			place();
		}
		// The bitmap is at least 1x1, because createBitmap rejects zero sizes. Translating by the
		// frame's corner maps the frame onto the bitmap's origin.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(frame.width(), 1), Math.max(frame.height(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-frame.left, -frame.top);
		drawable.setBounds(imageRect);
		drawable.draw(canvas);
		return bitmap;
	}
}
