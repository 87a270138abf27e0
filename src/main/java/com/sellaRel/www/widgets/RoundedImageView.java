/*
 * Draws the image through an oval clip that fills the view, so a square view shows a circle.
 * onDraw rebuilds the reused path from the current size, clips, lets ImageView draw, then restores
 * the canvas so the clip does not reach later drawing.
 */
package com.sellaRel.www.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a round (oval) clip, used for user faces.
 */
public class RoundedImageView extends ImageView {

	private final Path mClip = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mClip.addOval(mRect, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
