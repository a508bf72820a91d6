/*
 * Shows a list of millisecond timestamps as month labels and highlights the one whose label equals
 * the index string. Each timestamp is formatted by DateUtil, cut down to its month part, and
 * compared with index. A match shows the underline view and a gray background, and any other row
 * gets a hidden line and a white background.
 */
package com.sytevel.xiaoxin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.tools.DateUtil;

import java.util.ArrayList;

public class HistoryMonthAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private ArrayList<Long> list;
	private Context context;
	private String index;

	public HistoryMonthAdapter(Context context, ArrayList<Long> list,
			String index) {
		super();
		this.context = context;
		this.list = list;
		this.index = index;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_history_month, null);
			holder.month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.line = (TextView) convertView.findViewById(R.id.tv_month_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			String time = DateUtil.getInstance().getStrDate(list.get(position).longValue());
			// Keeps the text after the last "年" up to and including the last "月", so
			// "<year>年<month>月<day>日" becomes "<month>月". With no "年" the cut starts at the
			// beginning of the string.
			time = time.substring(time.lastIndexOf("年") + 1,
					time.lastIndexOf("月") + 1);
			holder.month.setText(time);
			// index must match the cut label exactly, month character included, to be highlighted.
			if (index.equals(time)) {
				holder.line.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(context.getResources()
						.getColor(R.color.gray8));
			} else {
				holder.line.setVisibility(View.INVISIBLE);
				convertView.setBackgroundColor(Color.WHITE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView month;
		TextView line;
	}
}
