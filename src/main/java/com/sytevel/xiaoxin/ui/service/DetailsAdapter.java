package com.sytevel.xiaoxin.ui.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BasicAdapter;

import java.util.ArrayList;

/**
 * The plan names of a service, one cell each (current_text).
 */
public class DetailsAdapter extends BasicAdapter<String> {
	private final Context context;

	public DetailsAdapter(Context context, ArrayList<String> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_service_name, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
