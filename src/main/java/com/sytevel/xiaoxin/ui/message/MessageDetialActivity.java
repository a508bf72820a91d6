/*
 * Shows the single message body passed as the "content" extra by MessageCenterActivity, under a
 * fixed title.
 */
package com.sytevel.xiaoxin.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;

public class MessageDetialActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_message_detial;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		tv_title.setText("消息详情");
		tv_back.setVisibility(View.VISIBLE);
		TextView mContent = (TextView) findViewById(R.id.tv_message_content);
		// If the extra is absent, getStringExtra returns null and the text view shows nothing.
		mContent.setText(getIntent().getStringExtra("content"));
	}

}
