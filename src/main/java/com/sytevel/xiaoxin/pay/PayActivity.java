/*
 * Reads the order's name, money and orderCode from the launching Intent and shows them. On a tap
 * it builds a key=value order string and runs PayTask.pay on a new thread. The pay call blocks
 * until payment ends, so it runs off the main thread, and its answer comes back through
 * runOnUiThread before the result text is changed.
 */
package com.sytevel.xiaoxin.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;

/**
 * Shows the order it is given (name, money, orderCode, orderId, notify_url) and hands its payment
 * to the payment SDK, then says how that ended.
 */
public class PayActivity extends BaseActivity {
	@Override
	public int getLayout() {
		return R.layout.activity_pay;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		tv_title.setText("订单支付");
		tv_back.setVisibility(View.VISIBLE);
		final String name = getIntent().getStringExtra("name");
		final String money = getIntent().getStringExtra("money");
		final String orderCode = getIntent().getStringExtra("orderCode");
		((TextView) findViewById(R.id.pay_name)).setText(name);
		((TextView) findViewById(R.id.pay_code)).setText("订单号：" + orderCode);
		((TextView) findViewById(R.id.pay_money)).setText("¥" + money);
		// Final so that the nested runnables can write the outcome into it.
		final TextView result = (TextView) findViewById(R.id.pay_result);
		findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt on every tap from the extras; a missing orderId becomes 0 and a missing
				// notify_url becomes the text "null" through string concatenation.
				final String orderInfo = "out_trade_no=" + orderCode + "&order_id="
						+ getIntent().getIntExtra("orderId", 0) + "&subject=" + name + "&total_fee=" + money
						+ "&notify_url=" + getIntent().getStringExtra("notify_url");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Blocks this worker thread until the payment screen returns its answer.
						final String answer = new PayTask(PayActivity.this).pay(orderInfo, true);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only PayTask.UNPAID reports the order as still unpaid; every
								// other answer is shown as success.
								result.setText(PayTask.UNPAID.equals(answer) ? "支付未完成，订单仍待付款" : "支付成功");
							}
						});
					}
				}).start();
			}
		});
	}
}
