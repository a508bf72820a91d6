/*
 * Shows a welcome screen with a login button over an image carousel. init calls setviews, which
 * binds the views and then builds the carousel in InitViewPager. InitViewPager makes one
 * center-cropped ImageView per drawable in imageResId and hands the list, the dots container and
 * the dot resources to MyImgScroll.start. Tapping the button opens Activity_PhoneTest without
 * finishing this screen, so Back returns here.
 */
package com.sytevel.xiaoxin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.views.MyImgScroll;

import java.util.ArrayList;

public class Activity_HomeIndex extends BaseActivity implements View.OnClickListener {
	private MyImgScroll vp_index;
	private Button login;
	private LinearLayout vp_dots;
	private ArrayList<View> aDListViews;//广告图片的集合
	private int[] imageResId;//广告图片的id

	@Override
	public int getLayout() {
		return R.layout.activity_homeindex;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setviews();
	}
	@Override
	public void onClick(View view) {
		// Only the login button is registered with this listener, so any other id falls through to
		// default and does nothing.
		switch (view.getId()) {
		case R.id.index_login:
			Intent intent=new Intent(this,Activity_PhoneTest.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void setviews() {
		// tou is inherited from BaseActivity and is hidden on this screen.
		tou.setVisibility(View.GONE);
		login=(Button) findViewById(R.id.index_login);
		login.setOnClickListener(this);
		vp_index=(MyImgScroll) findViewById(R.id.vp_index);
		vp_dots=(LinearLayout) findViewById(R.id.vp_dots);
		/**
		 * 初始化广告
		 */
		InitViewPager();
	}

	/**
	 * 初始化轮播图
	 */
	private void InitViewPager() {
		 imageResId = new int[] {
				R.drawable.lead_page1,
				R.drawable.lead_page2,
				R.drawable.lead_page3,
        };

		/**
		 * 初始化页面显示集合
		 */
		aDListViews = new ArrayList<View>();
		// One page is built per entry, so the three drawables give three pages in the same order;
		// 5 * 1000 (5000) is passed below together with them.
		for (int i = 0; i < imageResId.length; i++) {
	        ImageView imageView = new ImageView(this);
	        imageView.setImageResource(imageResId[i]);
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        aDListViews.add(imageView);
        }

		/**
		 * 将ViewPager页进行初始化
		 */
		vp_index.start(this, aDListViews, 5 * 1000, vp_dots,
				R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.yellow,
				R.drawable.gray);
	}
}
