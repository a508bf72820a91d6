/*
 * A GridView that tells a listener when a press lands on blank space outside every item. It also
 * drops each move event before dispatch, so dragging neither scrolls the grid nor reaches its
 * items. Blank presses are detected only while a listener is set and the view is enabled, and the
 * event still goes on to the normal GridView handling afterwards.
 */
package com.sytevel.xiaoxin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 多item焦点GridView
 */
public class MyGridViewFocus extends GridView {

	private float mTouchX;
	private float mTouchY;
	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public MyGridViewFocus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridViewFocus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridViewFocus(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchBlankPosListener != null) {
			if (!isEnabled()) {
				// When disabled, the event is consumed if the view is clickable, and the grid's
				// own handling is skipped.
				return isClickable() || isLongClickable();
			} else {
				final int action = event.getActionMasked();
				float x = event.getX();
				float y = event.getY();
				// INVALID_POSITION means the point is on no item.
				int position = this.pointToPosition((int) x, (int) y);
				if (position == INVALID_POSITION) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mTouchX = x;
						mTouchY = y;
						mTouchBlankPosListener.onTouchBlank(event);
						break;
					case MotionEvent.ACTION_MOVE: {
						float dx = Math.abs(mTouchX - x);
						float dy = Math.abs(mTouchY - y);
						if (dx > 10 || dy > 10) {
						}
					}
						break;
					case MotionEvent.ACTION_UP:
						mTouchX = 0;
						mTouchY = 0;
						break;
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			// Consumed here, so neither onTouchEvent nor any child sees a move.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnTouchBlankPositionListener(
			OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	public interface OnTouchBlankPositionListener {

		public void onTouchBlank(MotionEvent event);
	}

}
