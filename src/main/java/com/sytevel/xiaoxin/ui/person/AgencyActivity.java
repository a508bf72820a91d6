/*
 * Shows the details of the elder's nursing home. `init` binds the views, underlines the phone
 * number, then sends a GET request; its response comes back to `handler` as message `what == 1`.
 * The handler parses the "data" object into `agencyBean` and fills in the address, description,
 * title and phone. It also adds tap-to-dial and up to three image thumbnails. The thumbnail click
 * listeners read `agencyBean` and `urls` later, so both fields keep the values the last response
 * wrote.
 */
package com.sytevel.xiaoxin.ui.person;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.AgencyBean;
import com.sytevel.xiaoxin.tools.ImageDisplayHelper;
import com.sytevel.xiaoxin.tools.ImageUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyActivity extends BaseActivity{
	MyHandler handler;
	/**
	 * Request code passed to `sendGet` and matched by `case 1` in the handler, so the value set in
	 * the constructor and that case label must stay equal.
	 */
	final int getLivingList;
	private TextView detail_desc;
	private TextView phone;
	private TextView adress;
	private TextView home_img;
	private ImageView home_img1;
	private ImageView home_img2;
	private ImageView home_img3;
	List<AgencyBean> list;
	private String[] urls;
	AgencyBean agencyBean;
	
	public AgencyActivity() {
		super();
		this.getLivingList = 1;
		// Built in the constructor so the handler already exists when `init` calls `requestInfo`
		// and passes it along.
		this.handler = new MyHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSONObject obj = (JSONObject) msg.obj;
					try {
						JSONObject json = obj.getJSONObject("data");
						agencyBean =JSON.parseObject(json.toString(), AgencyBean.class);
					} catch (JSONException e) {
						e.printStackTrace();
						// Nothing to show without the home's details.
						break;
					}
			
					// Only three thumbnails exist, so a count label appears only when there are
					// more images than can be shown; for example, 5 images gives "5张".
					if(agencyBean.nursingImgs.size()>3){
						home_img.setVisibility(View.VISIBLE);
						home_img.setText(agencyBean.nursingImgs.size()+"张");
					}else {
						home_img.setVisibility(View.GONE);
					}
					adress.setText(agencyBean.getAllAddress());
				
					
					detail_desc.setText(agencyBean.getDescription()+"");
					tv_title.setText(agencyBean.getAbbreviation()+"");
					phone.setText(agencyBean.getTel());
					// With an empty number the text is still shown, but no dial listener is
					// attached, so tapping does nothing.
					if(!agencyBean.getTel().equals("")){
						phone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//用intent启动拨打电话
								Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ agencyBean.getTel()));
								startActivity(i);
							}
						});
					}
					// Holds every image path, not just the three shown, so the browser can page
					// through all of them; with 5 images `urls` has length 5 while thumbnails show
					// indexes 0 to 2.
					urls = new String[agencyBean.nursingImgs.size()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = agencyBean.nursingImgs.get(i).getPath();
					}
					// Each thumbnail becomes visible only when the list has at least its index
					// plus one images. Its image URL is the fixed host prefix joined to the
					// relative path.
					if(agencyBean.nursingImgs.size()>0){
						home_img1.setVisibility(View.VISIBLE);
						ImageDisplayHelper.getInstance().displayImage(AgencyActivity.this, "http://img.example/"+urls[0], home_img1);
						home_img1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The browser opens before the network check, so the toast only
								// warns and never blocks opening.
								ImageUtil.imageBrower(AgencyActivity.this, 0, urls);
								if(!NetUtils.checkNetworkAvailable(AgencyActivity.this)){
									ToastUtil.showToast("请检查您的网络!", AgencyActivity.this);
								};
							}
						});
					}
					if(agencyBean.nursingImgs.size()>1){
						home_img2.setVisibility(View.VISIBLE);
						ImageDisplayHelper.getInstance().displayImage(AgencyActivity.this, "http://img.example/"+urls[1], home_img2);
						home_img2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ImageUtil.imageBrower(AgencyActivity.this, 1, urls);
								if(!NetUtils.checkNetworkAvailable(AgencyActivity.this)){
									ToastUtil.showToast("请检查您的网络!", AgencyActivity.this);
								};
							}
						});
					}
					if(agencyBean.nursingImgs.size()>2){
						home_img3.setVisibility(View.VISIBLE);
						ImageDisplayHelper.getInstance().displayImage(AgencyActivity.this, "http://img.example/"+urls[2], home_img3);
						home_img3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ImageUtil.imageBrower(AgencyActivity.this, 2, urls);
								if(!NetUtils.checkNetworkAvailable(AgencyActivity.this)){
									ToastUtil.showToast("请检查您的网络!", AgencyActivity.this);
								};
							}
						});
					}
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public int getLayout() {
		return R.layout.activity_agency;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Views must be bound before `initData` styles `phone`, and the request goes last so the
		// handler always finds bound views.
		findviews(0);
		setViews();
		initData();
		requestInfo();
	}
	
	private void setViews() {
		tv_back.setVisibility(View.VISIBLE);
		detail_desc = (TextView) findViewById(R.id.detail_desc);
		phone = (TextView) findViewById(R.id.phone);
		adress = (TextView) findViewById(R.id.adress);
		home_img = (TextView) findViewById(R.id.home_img);
		home_img1 = (ImageView) findViewById(R.id.home_img1);
		home_img2 = (ImageView) findViewById(R.id.home_img2);
		home_img3 = (ImageView) findViewById(R.id.home_img3);
	}

	private void initData() {
		//添加下划线
		phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		// 设置抗锯齿
		phone.getPaint().setAntiAlias(true);
	}

	/**
	 * 请求养老机构信息
	 */
	private void requestInfo() {
	
		// The request path carries the cached elder's nursing-home id, with the cached token as a
		// query parameter.
		String mothod = "/v1/nursing/getInfo/" + UserCache.getInstance(getApplicationContext()).getEldersInfo().getNursingHome().getId() + "?token=" + UserCache.getInstance(getApplicationContext())
				.getToken();
		LivingUtils.getInstance().sendGet(handler, this, mothod, getLivingList, false);
	
	}
}
