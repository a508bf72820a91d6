/*
 * Shows each timestamp in the list as a formatted date row and marks the row whose date equals
 * today's.
 */
package com.sytevel.xiaoxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.tools.DateUtil;

import java.util.ArrayList;

/**
 * The recent days that have records, newest first.
 */
public class RecentDateAdapter extends BasicAdapter<Long> {
	private final Context context;

	public RecentDateAdapter(Context context, ArrayList<Long> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_date, null);
		}
		TextView date = (TextView) convertView.findViewById(R.id.item_date);
		try {
			// Both sides go through the same formatter, so rows match on the formatted date text
			// rather than on the exact millisecond.
			String str = DateUtil.getInstance().getStrDate(list.get(position));
			// Only a row whose date is today's is labelled today.
			date.setText(str.equals(DateUtil.getInstance().getStrDate(System.currentTimeMillis())) ? str + " （今天）" : str);
		} catch (Exception e) {
			// If formatting throws, the trace is printed and the row keeps the text it already
			// had.
			e.printStackTrace();
		}
		return convertView;
	}
}
