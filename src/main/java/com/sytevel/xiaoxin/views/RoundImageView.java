/*
 * Clips every draw of the image to an oval that fills the view's current bounds, rebuilt on each
 * draw so size changes take effect at once.
 */
package com.sytevel.xiaoxin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture clipped to the oval of its bounds: a circle when square.
 */
public class RoundImageView extends ImageView {
	/**
	 * Reused across draws, so onDraw allocates no new path each frame.
	 */
	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		// Saving before the clip and restoring after it keeps the clip to this view's image and
		// away from anything drawn on the canvas later.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
