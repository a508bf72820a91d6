/*
 * Binds a list of orders into rows showing order code, service name, the elder served, the nursing
 * home and a status label, reusing row views through a holder kept in each row's tag.
 */
package com.sytevel.xiaoxin.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.bean.OrderBean;

import java.util.ArrayList;

// 评价订单列表适配器
public class EvaluationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	ArrayList<OrderBean.Orders> orders;

	public EvaluationAdapter(Context context, ArrayList<OrderBean.Orders> orders) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the order; callers needing the order must index the list they
		// passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_evaluation, null);
			holder.number = (TextView) convertView
					.findViewById(R.id.talk_number);
			holder.project = (TextView) convertView
					.findViewById(R.id.talk_project);
			holder.time = (TextView) convertView.findViewById(R.id.talk_time);
			holder.name = (TextView) convertView.findViewById(R.id.talk_name);
			holder.status = (TextView) convertView
					.findViewById(R.id.talk_status);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.number.setText("订单号："+orders.get(position).getOrder_code());
		holder.project.setText("服务项目："+orders.get(position).getName());
		holder.time.setText("服务对象："+orders.get(position).getElder().getName());
		holder.name.setText("机构名称："+orders.get(position).getElder().getNursingHome().getName());
		// Cleared first because a recycled row would otherwise keep the previous order's label
		// when none of the checks below match.
		holder.status.setText("");
		// Later checks win: an order with pay_status 0 and status 6 shows "已完成", and an order
		// matching none of them shows nothing.
		if(orders.get(position).getPay_status()==0){
			holder.status.setText("待支付");
		}
		if(orders.get(position).getStatus()==5){
			holder.status.setText("服务完成");
		}
		if(orders.get(position).getStatus()==6){
			holder.status.setText("已完成");
		}
		return convertView;
	}

	/**
	 * Holds a row's text views so getView looks them up once per inflated row rather than on every
	 * bind.
	 */
	class viewHolder {
		TextView number, project, time, name, status;
	}
}
