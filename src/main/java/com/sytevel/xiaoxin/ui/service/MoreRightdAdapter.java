/*
 * Flattens sections of services into a single list for PinnedHeaderListView. Each section takes
 * one header position followed by one position per service, and every lookup walks the sections
 * from the start to map a flat position to a section and an index. Header and service rows use
 * separate view types and layouts. Headers come from getSectionHeaderView, which the list view
 * also calls to draw its pinned header.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.bean.ChildrenBean;
import com.sytevel.xiaoxin.bean.MoreServiceBean;

import java.util.ArrayList;

/**
 * The services of every section, each section led by its header row. When click is set, a
 * service opens its plans in ServiceDetialsActivity.
 */
public class MoreRightdAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
	private final Context context;
	private final ArrayList<MoreServiceBean.MoreData> sections;
	/**
	 * When click is false, service rows get no click listener at all.
	 */
	private final boolean click;

	public MoreRightdAdapter(Context context, ArrayList<MoreServiceBean.MoreData> sections, boolean click) {
		this.context = context;
		// Null becomes an empty list, so getCount returns 0 and the list view draws no pinned
		// header.
		this.sections = sections == null ? new ArrayList<MoreServiceBean.MoreData>() : sections;
		this.click = click;
	}

	public int getCountForSection(int section) {
		ArrayList<ChildrenBean> children = sections.get(section).getChildren();
		// A section with null children still keeps its header row.
		return children == null ? 0 : children.size();
	}

	@Override
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < sections.size(); i++) {
			start += getCountForSection(i) + 1;
			if (position < start) {
				return i;
			}
		}
		// Positions at or past getCount land in the last section, and with no sections this
		// returns -1.
		return sections.size() - 1;
	}

	/** The index of position within its section's services; -1 for the section's header. */
	private int getIndexInSection(int position) {
		for (int i = 0; i < getSectionForPosition(position); i++) {
			position -= getCountForSection(i) + 1;
		}
		return position - 1;
	}

	@Override
	public boolean isSectionHeader(int position) {
		return getIndexInSection(position) < 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < sections.size(); i++) {
			// The +1 counts each section's header row.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int index = getIndexInSection(position);
		return index < 0 ? sections.get(section) : sections.get(section).getChildren().get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView recycle header rows and service rows separately, so
		// convertView always comes from a matching layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? 0 : 1;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_more_header, null);
		}
		((TextView) convertView).setText(sections.get(section).getName());
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			// Header rows delegate here, so the in-list header and the pinned copy are built the
			// same way.
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.only_textview, null);
		}
		// service is final so the click listener keeps this row's item from bind time.
		final ChildrenBean service = (ChildrenBean) getItem(position);
		((TextView) convertView).setText(service.getName());
		// The listener is set on every bind, null included, so a recycled row never keeps a
		// listener for a different service.
		convertView.setOnClickListener(!click ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ServiceDetialsActivity.class);
				intent.putExtra("id", service.getId());
				intent.putExtra("name", service.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
