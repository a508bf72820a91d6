/*
 * Shows one service's plans and places an order for the chosen one. The screen starts on a loading
 * layout and swaps to the detail layout once the detail request returns code 0; only after that
 * can setviews and setlisteners find and wire the views. Plan names fill the grid. Tapping a plan
 * shows its images, price and texts and records its index in type. Both pay buttons post that
 * plan's id together with the elder's id. Paying now continues to PayActivity with the returned
 * order, and paying later closes the screen.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.ServiceDetialBean;
import com.sytevel.xiaoxin.bean.ServicePayBean;
import com.sytevel.xiaoxin.pay.PayActivity;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetialsActivity extends BaseActivity {
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private TextView times;
	private TextView desc;
	private TextView intro;
	private GridView grid;
	private Button pay_later;
	private Button pay_now;
	private ServiceDetialBean details = null;
	private ArrayList<ServiceDetialBean.Detail> data;
	/**
	 * Index of the selected plan in details' list; the default of 0 matches the plan shown by
	 * setData(0) after loading.
	 */
	private int type = 0;

	@Override
	public int getLayout() {
		return R.layout.load_page;
	}

	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(2);
		tv_title.setText(getIntent().getStringExtra("name"));
		tv_back.setVisibility(TextView.VISIBLE);
		getData();
	}

	private void setlisteners() {
		pay_later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check only requires that at least one plan exists; the order uses the plan
				// at index type.
				if (details.getData().size() > 0)
					comitOrder(false);
				else
					showToast("请选择方案");
			}
		});
		pay_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (details.getData().size() > 0)
					comitOrder(true);
				else
					showToast("请选择方案");
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setData(position);
				// Only visible cells are children: child i is at position
				// getFirstVisiblePosition() + i. The tapped cell gets the checked background and
				// white text, and all others are reset.
				for (int i = 0; i < grid.getChildCount(); i++) {
					if (grid.getFirstVisiblePosition() + i == position) {
						type = position;
						grid.getChildAt(i).setBackgroundResource(
								R.drawable.icon_plan_checked);
						((TextView) grid.getChildAt(i).findViewById(
								R.id.current_text))
								.setTextColor(Color.WHITE);
					} else {
						grid.getChildAt(i).setBackgroundResource(
								R.drawable.icon_plan_check);
						((TextView) grid.getChildAt(i).findViewById(
								R.id.current_text))
								.setTextColor(Color.BLACK);
					}
				}

			}
		});
	}

	private void setviews() {
		pay_later = (Button) findViewById(R.id.pay_later);
		pay_now = (Button) findViewById(R.id.pay_rightnow);
		img1 = (ImageView) findViewById(R.id.detail_img1);
		img2 = (ImageView) findViewById(R.id.detail_img2);
		img3 = (ImageView) findViewById(R.id.detail_img3);
		times = (TextView) findViewById(R.id.detail_times);
		grid = (GridView) findViewById(R.id.detail_grid);
		desc = (TextView) findViewById(R.id.detail_desc);
		intro = (TextView) findViewById(R.id.detail_intro);
	}

	/**
	 * Description:提交订单
	 * 
	 * @param rightnow
	 */
	private void comitOrder(final boolean rightnow) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException here is only printed, and the request below is still sent with
			// whatever fields were put.
			jsonObject.put("addId", details.getData().get(type).getId());
			jsonObject.put("elderId", UserCache.getInstance(
					getApplicationContext()).getEldersInfo().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpUtil(ServiceDetialsActivity.this, "v1/nursingservice/addService?token="
				+ UserCache.getInstance(ServiceDetialsActivity.this).getToken(),
				jsonObject, true, true, true) {

			@Override
			public void onRequestFinish() {
				// Paying now parses the response's "data" object and opens PayActivity. Paying
				// later, once the order is made, only shows a toast and closes.
				if (rightnow) {
					try {
						JSONObject res = getResultjson().getJSONObject("data");
						ServicePayBean paydata = JsonUtil.parseJsonToBean(
								res.toString(), ServicePayBean.class);
						Pay(paydata);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (getCode() == 0) {
					showToast("订单已生成,请到我的订单中查看");
					finish();
				}
			}

			@Override
			public void onRequestFailure() {
			}
		};
	}

	/**
	 * Description: 获取数据
	 */
	private void getData() {
		new HttpUtil(
				ServiceDetialsActivity.this,
				"v1/nursingservice/getServiceDetail/"
						+ UserCache.getInstance(
								ServiceDetialsActivity.this).getEldersInfo()
								.getNursingHome().getId()
						+ "?token="
						+ UserCache.getInstance(ServiceDetialsActivity.this)
								.getToken() + "&categoryId="
						+ getIntent().getIntExtra("id", 0), true, true, true) {

			@Override
			public void onRequestFinish() {
				// On a nonzero code, or when the request fails, the loading layout stays on
				// screen.
				if (this.getCode() == 0) {
					// The views only exist after this swap, so setviews and setlisteners must
					// follow it, and both must come before setData.
					setChangeview(R.layout.activity_service_detials);
					setviews();
					setlisteners();
					details = JsonUtil.parseJsonToBean(getResult(),
							ServiceDetialBean.class);
					data = details.getData();
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < data.size(); i++) {
						list.add(data.get(i).getName());
					}
					DetailsAdapter adapter = new DetailsAdapter(
							getApplicationContext(), list);
					grid.setAdapter(adapter);
					// With no plans, nothing is shown and both pay buttons only show a toast.
					if (data.size() > 0)
						setData(0);
				}
			}

			@Override
			public void onRequestFailure() {
			}
		};
	}

	/**
	 * Description: 显示所选方案的图片、价格和介绍
	 * 
	 * @param index
	 */
	private void setData(int index) {
		// imgs is a comma-separated list, and at most its first three entries are shown. Example:
		// "a.jpg,b.jpg" gives two entries, so img1 and img2 are visible and img3 is hidden; each
		// later block overrides the visibility set by the earlier one.
		String[] urls = data.get(index).getImgs().split(",");

		if (urls.length > 0) {
			ImageLoader.getInstance().displayImage(
					"http://img2.carehome.example/" + urls[0]
							+ "@320w_320h_90Q.jpg", img1, BaseApplication.options);
			img1.setVisibility(ImageView.VISIBLE);
			img2.setVisibility(ImageView.INVISIBLE);
			img3.setVisibility(ImageView.INVISIBLE);
		}
		if (urls.length > 1) {
			ImageLoader.getInstance().displayImage(
					"http://img2.carehome.example/" + urls[1]
							+ "@320w_320h_90Q.jpg", img2, BaseApplication.options);
			img1.setVisibility(ImageView.VISIBLE);
			img2.setVisibility(ImageView.VISIBLE);
			img3.setVisibility(ImageView.INVISIBLE);
		}
		if (urls.length > 2) {
			ImageLoader.getInstance().displayImage(
					"http://img2.carehome.example/" + urls[2]
							+ "@320w_320h_90Q.jpg", img3, BaseApplication.options);
			img1.setVisibility(ImageView.VISIBLE);
			img2.setVisibility(ImageView.VISIBLE);
			img3.setVisibility(ImageView.VISIBLE);
		}

		// Appending "" turns the price into text, so setText cannot pick its resource-id overload
		// if the price is an int.
		times.setText(data.get(index).getPrice() + "");
		desc.setText(data.get(index).getContent());
		intro.setText(data.get(index).getIntro());
	}

	private void Pay(ServicePayBean payBean) {
		// The order's code, id, notify URL and name, plus the formatted price, travel to
		// PayActivity as intent extras.
		String notify_url = payBean.getAlipayUrl();
		String orderCode = payBean.getOrder_code();
		int orderId = payBean.getId();
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("name", payBean.getName());
		// The price is reformatted to two decimals, so 12.5 becomes "12.50".
		intent.putExtra("money", String.format("%.2f", Double.valueOf(payBean.getPrice())));
		intent.putExtra("orderCode", orderCode);
		intent.putExtra("orderId", orderId);
		intent.putExtra("notify_url", notify_url);
		startActivity(intent);
	}
}
