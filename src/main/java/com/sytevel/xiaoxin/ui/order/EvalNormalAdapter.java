/*
 * Turns standard evaluation phrases into rows, each holding a single CheckBox labelled with the
 * phrase's content. A row passed back by the list is reused instead of inflating a new one.
 */
package com.sytevel.xiaoxin.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.bean.NormalTalkBean;

import java.util.ArrayList;

/**
 * The standard evaluation phrases, each one a tick box (eval_text).
 */
public class EvalNormalAdapter extends BasicAdapter<NormalTalkBean.Talk> {
	private final Context context;

	public EvalNormalAdapter(Context context, ArrayList<NormalTalkBean.Talk> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the layout params on the root of
			// item_eval_normal are not applied.
			convertView = View.inflate(context, R.layout.item_eval_normal, null);
		}
		((CheckBox) convertView.findViewById(R.id.eval_text)).setText(list.get(position).getContent());
		return convertView;
	}
}
