/*
 * Adds a fixed gap after every RecyclerView item. The constructor converts 8dp to pixels once,
 * using the screen density, and getItemOffsets puts that gap on the right or the bottom side
 * depending on the orientation.
 */
package com.sytevel.xiaoxin.ui.cook;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of 8dp after each item, to the right in a horizontal strip and below in a vertical one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final int orientation;
	private final int gap;

	public DividerItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
		// The cast truncates the result: density 2.0 gives 16px, and density 1.33 gives 10.64,
		// which becomes 10px.
		gap = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			outRect.right = gap;
		} else {
			outRect.bottom = gap;
		}
	}
}
