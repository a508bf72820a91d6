/*
 * Ties the visibility of its first child to the scroll position of a pull-to-refresh list. The
 * header shows while the top visible list position is 0 or 1 and is gone from 2 on, so the space
 * it frees goes to the list.
 */
package com.sytevel.xiaoxin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A header above a pull-to-refresh list: the header (the first child) folds away while the list
 * is scrolled down and comes back when it is back at its top.
 */
public class StickyLayout extends LinearLayout {
	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any scroll listener the list already had, and needs this layout to have a child
	 * before the first scroll callback arrives.
	 */
	public void setPullDownTemplateView(PullToRefreshListView list) {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 0 or 1 shows the header and 2 or more hides it, on
				// every scroll callback.
				getChildAt(0).setVisibility(firstVisibleItem > 1 ? View.GONE : View.VISIBLE);
			}
		});
	}
}
