/*
 * Shows one name per ChildrenBean, and each row is the bare TextView inflated from
 * item_service_name. CurrentServiceAdapter reuses this binding unchanged.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.bean.ChildrenBean;

import java.util.ArrayList;

/**
 * The names of the services a level of care includes.
 */
public class CurrentNormalAdapter extends BasicAdapter<ChildrenBean> {
	private final Context context;

	public CurrentNormalAdapter(Context context, ArrayList<ChildrenBean> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast in setText requires the root of item_service_name to be a TextView.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_service_name, null);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
