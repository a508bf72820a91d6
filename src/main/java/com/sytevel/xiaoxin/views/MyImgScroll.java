/*
 * Turns a ViewPager into a looping carousel. start builds one dot per page in ovalLayout, sets an
 * adapter that adds the given views directly, and marks the current page's dot. It then schedules
 * a main-thread runnable that advances one page every scrollTime ms and wraps to the first page.
 * Calling start again cancels the previous runnable, and detaching from the window stops it.
 */
package com.sytevel.xiaoxin.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A picture carousel: pages through the given views, moving on by itself every scrollTime ms, and
 * shows one dot per page in ovalLayout, the current one with focusedId and the others normalId.
 */
public class MyImgScroll extends ViewPager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable autoScroll;

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, final List<View> views, final int scrollTime, final LinearLayout ovalLayout,
			int ovalLayoutId, final int ovalLayoutItemId, final int focusedId, final int normalId) {
		ovalLayout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			// attachToRoot is true, so each inflated dot is added to ovalLayout; dot i matches
			// page i.
			LayoutInflater.from(activity).inflate(ovalLayoutId, ovalLayout, true);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The caller's views are added directly, so each must have no other parent when
				// its page is created.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		SimpleOnPageChangeListener dots = new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ovalLayout.getChildCount(); i++) {
					ovalLayout.getChildAt(i).findViewById(ovalLayoutItemId)
							.setBackgroundResource(i == position ? focusedId : normalId);
				}
			}
		};
		setOnPageChangeListener(dots);
		setCurrentItem(0);
		// Called by hand because setCurrentItem(0) on a new adapter does not report a page change,
		// and without it no dot would be marked.
		dots.onPageSelected(0);
		// Cancels the runnable from an earlier start, so calls to start never stack up timers.
		handler.removeCallbacks(autoScroll);
		autoScroll = new Runnable() {
			@Override
			public void run() {
				if (views.size() > 0) {
					// The modulo wraps around: with 3 pages, page 2 moves on to page 0.
					setCurrentItem((getCurrentItem() + 1) % views.size());
				}
				handler.postDelayed(this, scrollTime);
			}
		};
		handler.postDelayed(autoScroll, scrollTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so it no longer posts itself after the view leaves the window.
		handler.removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}
}
