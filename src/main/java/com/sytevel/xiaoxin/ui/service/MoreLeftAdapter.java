/*
 * Lists section names, one item_more_left row per MoreData, reusing a row when the list passes one
 * back. Nothing in this class reads or changes a selection state.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.bean.MoreServiceBean;

import java.util.ArrayList;

/**
 * The section names beside the service list; left_list_show marks the current one.
 */
public class MoreLeftAdapter extends BasicAdapter<MoreServiceBean.MoreData> {
	private final Context context;

	public MoreLeftAdapter(Context context, ArrayList<MoreServiceBean.MoreData> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated without a parent, so the layout params on the root of item_more_left
		// are not applied.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_more_left, null);
		}
		((TextView) convertView.findViewById(R.id.left_list_name)).setText(list.get(position).getName());
		return convertView;
	}
}
