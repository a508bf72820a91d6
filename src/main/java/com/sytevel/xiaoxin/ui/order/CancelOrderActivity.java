/*
 * Shows one order passed in the "data" extra and lets the user cancel it with a written reason.
 * init must bind the views before setData fills them. The confirm button checks the reason, then
 * cannelOrder posts orderId and reason with the user token. On a zero result code it sets
 * AllOrderActivity.status to 1, so the order list reloads its pending-payment tab on resume, and
 * then closes.
 */
package com.sytevel.xiaoxin.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.OrderBean;
import com.sytevel.xiaoxin.tools.HttpUtil;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderActivity extends BaseActivity {
	private TextView number;
	private TextView time;
	private ImageView img;
	private TextView times;
	private TextView detail;
	private EditText sugg;
	private OrderBean.Orders data;
	@Override
	public int getLayout() {
		return R.layout.activity_cannel_order;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(2);setviews();setData();setlisteners();
	}

	private void setlisteners() {
		ib_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sg=sugg.getText().toString().trim();
				// The trimmed reason must have at least five characters: "abcd" shows the toast,
				// while "abcde" submits.
				if(sg.length()>4){
					cannelOrder();
				}else showToast("请输入不少于5个字的评价");
				
			}
		});
	}

	protected void
	 cannelOrder() {
		// A JSONException from put is only printed, and the request is still sent with whatever
		// fields were added.
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", data.getId());
			json.put("reason", sugg.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpUtil(this,"v1/nursingservice/cancelOrder?token="
				+ UserCache.getInstance(getApplicationContext()).getToken(), json,
				true, true, true) {
			public void onRequestFinish() {
				// For a nonzero code this callback does nothing, so the screen stays open.
				if(getCode()==0){
					showToast("取消成功");
					AllOrderActivity.status = 1;
					finish();
				}
			}

			@Override
			public void onRequestFailure() {

			}
		};

		
	}

	private void setData() {
		data=(OrderBean.Orders) getIntent().getExtras().getSerializable("data");
		number.setText(data.getOrder_code());
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd");
		// create_time is parsed to a long and formatted as milliseconds since the epoch, keeping
		// only year, month and day.
		String strtime = sdf.format(Long.valueOf(data.getCreate_time()));
		time.setText(strtime);
		times.setText(data.getPrice() + "元/次");
		detail.setText(data.getContent());
		ImageLoader.getInstance().displayImage("http://images.example/"+data.getCategory().getImgs(), img, BaseApplication.options);
	}

	private void setviews() {
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setImageResource(R.drawable.ic_cancel);
		tv_title.setText("取消订单");
		ib_right.setVisibility(View.VISIBLE);
		ib_right.setImageResource(R.drawable.ic_confirm);
		number=(TextView) findViewById(R.id.cannel_number);
		time=(TextView) findViewById(R.id.cannel_time);
		img=(ImageView) findViewById(R.id.cannel_times_img);
		times=(TextView) findViewById(R.id.cannel_times);
		detail=(TextView) findViewById(R.id.cannel_detail);
	    sugg=(EditText) findViewById(R.id.cannel_sugg);
		
	}

}
