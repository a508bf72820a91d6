/*
 * Loads the first page of announcements for the cached user token and shows them in a list.
 * Tapping a row opens MessageDetialActivity with that row's content text. The request fires once
 * from init, and mList and the adapter exist only after a response parses, so the click handler
 * reads the list that requestData built.
 */
package com.sytevel.xiaoxin.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.adapter.MessageCenterAdapter;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.MessageBean;
import com.sytevel.xiaoxin.tools.HttpUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class MessageCenterActivity extends BaseActivity {

	private ListView mListView;
	private MessageCenterAdapter adapter;
	private ArrayList<MessageBean> mList;
	@Override
	public int getLayout() {
		return R.layout.activity_message_center;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		tv_title.setText("消息中心");
		tv_back.setVisibility(View.VISIBLE);
		
		mListView = (ListView) findViewById(R.id.lv_message_list);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(MessageCenterActivity.this,MessageDetialActivity.class);
				in.putExtra("content", mList.get(position).content);
				startActivity(in);
			}
		});
		requestData();		
	}
	
	/**
	 * Requests page 0 with 10 items. Creating the anonymous HttpUtil subclass is the whole call,
	 * and its callbacks build the list.
	 */
	private void requestData() {
		new HttpUtil(this, "/v1/users/getAnno?token="
				+ UserCache.getInstance(this).getToken()
				+ "&toPage=0&pageSize=10", true, true, true) {
			public void onRequestFinish() {
				try {
					// The "data" array is turned back into a string and handed to fastjson, which
					// maps each element to a MessageBean. If getJSONArray throws, no adapter is
					// set and the list stays empty.
					mList = (ArrayList<MessageBean>) JSON.parseArray(getResultjson()
							.getJSONArray("data").toString(),MessageBean.class);
					adapter = new MessageCenterAdapter(MessageCenterActivity.this, mList);
					mListView.setAdapter(adapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFailure() {

			}
		};
	}

}
