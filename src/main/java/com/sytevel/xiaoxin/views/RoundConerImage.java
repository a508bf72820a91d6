/*
 * An ImageView that replaces any bitmap given to setImageBitmap with a copy whose corners are
 * rounded by a radius read from layout attributes, and shows the image_null drawable for a null
 * bitmap. Non-square bitmaps are first scaled to 150 by 150, while square ones keep their size.
 * Without attributes the radius stays 0, which gives square corners.
 */
package com.sytevel.xiaoxin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sytevel.xiaoxin.R;

public class RoundConerImage extends ImageView {
	private int mRadius;
	private Context mContext;

	public RoundConerImage(Context context) {
		super(context);
		mContext = context;
	}

	public RoundConerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setAttributes(attrs);
	}

	private void setAttributes(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.roundedimageview_1);
		// Reads the attribute at index 2 of the styleable as a pixel size, with 0 when it is
		// absent.
		mRadius = a.getDimensionPixelSize(2, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Bitmap _bm;
		if (bm != null) {
			_bm = createRoundConerImage(bm);
		} else {
			_bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.image_null);
		}
		super.setImageBitmap(_bm);
	}

	private Bitmap createRoundConerImage(Bitmap source) {
		if (source.getWidth() != source.getHeight()) {
			// A 200 by 100 bitmap becomes 150 by 150, stretched rather than cropped.
			source = Bitmap.createScaledBitmap(source, 150, 150, false);
		}
		final int w = source.getWidth();
		final int h = source.getHeight();
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
		// The rounded rectangle acts as a mask: SRC_IN then keeps source pixels only where the
		// mask is opaque, leaving the corners transparent.
		canvas.drawRoundRect(rect, mRadius, mRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}
}
