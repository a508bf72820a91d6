/*
 * Lists orders awaiting payment. Each row shows the image, code, creation date, price and
 * category, plus a toggle that reveals the order content and a cancel button. The expanded state
 * for each position lives in orlist rather than in the recycled row views, so getView restores it
 * on each bind and the toggle click writes it back. Pay opens PayActivity with the order's name,
 * amount, code and callback URL and sets AllOrderActivity.status to 1. Cancel opens
 * CancelOrderActivity with the order.
 */
package com.sytevel.xiaoxin.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.bean.OrderBean;
import com.sytevel.xiaoxin.pay.PayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WillBuyAdapter extends BaseAdapter {
	private Context context;
	ArrayList<OrderBean.Orders> orders;
	private LayoutInflater inflater;
	// 存储订单信息的显示状态
	private ArrayList<Boolean> orlist = new ArrayList<Boolean>();

	public WillBuyAdapter(Context context, ArrayList<OrderBean.Orders> orders) {
		this.context = context;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < orders.size(); i++) {
			orlist.add(false);
		}
	}

	/**
	 * With more than 20 orders it keeps the existing flags and appends size minus 20 new ones,
	 * e.g. 20 flags and a 40-order list give 40 flags with earlier expansions kept. With 20 or
	 * fewer it resets every flag to collapsed.
	 */
	public void setDataChanged(ArrayList<OrderBean.Orders> orders) {
		this.orders = orders;
		if (orders.size() > 20) {
			for (int i = 0; i < orders.size() - 20; i++) {
				// 默认控件的状态描述为不显示
				orlist.add(false);
			}
		} else {
			orlist.clear();
			for (int i = 0; i < orders.size(); i++) {
				// 初始化控件状态
				orlist.add(false);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_willbuy, null);
			holder.buy = (TextView) convertView.findViewById(R.id.will_buy);
			holder.number = (TextView) convertView
					.findViewById(R.id.order_number);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			holder.info = (TextView) convertView.findViewById(R.id.order_info);
			holder.detail = (TextView) convertView
					.findViewById(R.id.order_detail);
			holder.more = (TextView) convertView.findViewById(R.id.will_more);
			holder.canccel = (TextView) convertView
					.findViewById(R.id.order_cancel);
			holder.img = (ImageView) convertView.findViewById(R.id.order_img);
			holder.type = (TextView) convertView.findViewById(R.id.order_type);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				"http://img.example/"
						+ orders.get(position).getCategory().getImgs(),
				holder.img, BaseApplication.options);
		holder.number.setText(orders.get(position).getOrder_code());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strtime = sdf.format(orders.get(position).getCreate_time());
		holder.time.setText(strtime);
		// Price followed by the per-visit unit.
		holder.info.setText(orders.get(position).getPrice() + "元/次");
		holder.type.setText(orders.get(position).getCategory().getName());
		// Restores the row from the flag rather than from the reused view, which may have shown
		// another order.
		if (!orlist.get(position)) {
			holder.detail.setText("");
			holder.canccel.setVisibility(View.GONE);
		} else {
			holder.detail.setText(orders.get(position).getContent());
			holder.canccel.setVisibility(View.VISIBLE);
		}

		// The row's cancel and detail views are stored on the toggle itself, so the click finds
		// the views of the row it belongs to.
		holder.more.setTag(R.id.order_cancel, holder.canccel);
		holder.more.setTag(R.id.order_detail, holder.detail);
		// Listeners are set again on every bind, so a recycled row acts on its current position.
		holder.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView c = (TextView) v.getTag(R.id.order_cancel);
				TextView d = (TextView) v.getTag(R.id.order_detail);
				// Current visibility decides the direction, and the flag is updated to match, so
				// scrolling away and back keeps the state.
				if (c.getVisibility() == View.GONE) {
					c.setVisibility(View.VISIBLE);
					d.setText(orders.get(position).getContent());
					orlist.set(position, true);
				} else {
					c.setVisibility(View.GONE);
					d.setText("");
					orlist.set(position, false);
				}
			}
		});
		holder.canccel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CancelOrderActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("data", orders.get(position));
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		holder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Pay(position);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the context used to start CancelOrderActivity and PayActivity.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	class viewHolder {
		TextView number, time, info, detail, more, buy, canccel, show, type;
		ImageView img;
	}

	private void Pay(int position) {
		String notify_url = orders.get(position).getAlipayUrl();
		String orderCode = orders.get(position).getOrder_code();
		Intent _Intent = new Intent(context, PayActivity.class);
		_Intent.putExtra("name", orders.get(position).getName());
		// Two decimals, so a price of 88.5 is sent as "88.50".
		_Intent.putExtra("money",
				String.format("%.2f", orders.get(position).getPrice()));
		_Intent.putExtra("orderCode", orderCode);
		_Intent.putExtra("notify_url", notify_url);
		context.startActivity(_Intent);
		// Set after payment starts; OrderDetailActivity only acts on the value 2.
		AllOrderActivity.status = 1;
	}
}
