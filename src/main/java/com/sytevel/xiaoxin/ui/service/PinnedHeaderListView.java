/*
 * Draws the current section's header over the top of the list on every draw pass. After the normal
 * children are drawn, dispatchDraw asks the adapter for the header of the section holding the
 * first visible row. It measures that header to the list's width and draws it at the top. When the
 * next visible row is a header, the pinned one is shifted up so the new header pushes it out.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sectioned list whose current section's header stays pinned at the top, pushed up by the next
 * section's header as it arrives.
 */
public class PinnedHeaderListView extends ListView {
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	private View header;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		// Without a sectioned adapter, or with no rows, nothing is pinned.
		if (!(adapter instanceof PinnedSectionedHeaderAdapter) || adapter.getCount() == 0) {
			return;
		}
		PinnedSectionedHeaderAdapter sections = (PinnedSectionedHeaderAdapter) adapter;
		int first = getFirstVisiblePosition();
		// The previous header view is passed back as convertView, so the adapter can rebind one
		// view instead of inflating a new one each frame.
		header = sections.getSectionHeaderView(sections.getSectionForPosition(first), header, this);
		// A view inflated without a parent has no layout params, and measure needs them.
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(generateDefaultLayoutParams());
		}
		// The header gets exactly the list's width and as much height as its content wants.
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		int offset = 0;
		if (getChildCount() > 1 && sections.isSectionHeader(first + 1)) {
			// For example, with a header 40px tall and the next header's top at 25px, the offset
			// is -15 and the pinned header slides up. Once that top is at 40px or lower on screen,
			// the offset stays 0.
			offset = Math.min(0, getChildAt(1).getTop() - header.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(0, offset);
		header.draw(canvas);
		canvas.restore();
	}
}
