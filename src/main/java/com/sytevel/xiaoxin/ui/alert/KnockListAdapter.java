/*
 * Fills one row per KnockBean.Knock, reusing a recycled row view when one is given. Each row shows
 * the content, the remind time as yyyy-MM-dd HH:mm and a kind label. setDataChanged swaps in the
 * new list by reference and redraws.
 */
package com.sytevel.xiaoxin.ui.alert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.bean.KnockBean;
import com.sytevel.xiaoxin.tools.DateUtil;

import java.util.List;

/**
 * The reminders: content, next time and kind.
 */
public class KnockListAdapter extends BasicAdapter<KnockBean.Knock> {
	private final Context context;

	public KnockListAdapter(Context context, List<KnockBean.Knock> list) {
		super(list);
		this.context = context;
	}

	public void setDataChanged(List<KnockBean.Knock> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_knock, null);
		}
		// Views are looked up on every call, so reuse saves only the inflation.
		KnockBean.Knock knock = list.get(position);
		((TextView) convertView.findViewById(R.id.knock_content)).setText(knock.getContent());
		((TextView) convertView.findViewById(R.id.knock_time)).setText(
				DateUtil.getInstance().getTimeByLongTime("yyyy-MM-dd HH:mm", knock.getRemind_time()));
		((TextView) convertView.findViewById(R.id.knock_type)).setText(knock.getType() == 1 ? "生日" : "纪念日");
		// Only type 1 gets the first label; every other value, including 0, gets the second.
		return convertView;
	}
}
