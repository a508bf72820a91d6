/*
 * Displays the elder's base-service web page inside the app. init appends the "elderId" extra to
 * the page URL, using 0 when the extra is absent, before InitWebView loads it. setviews must run
 * first because InitWebView uses the WebView that setviews looks up.
 */
package com.sytevel.xiaoxin.ui.service;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;

/**
 *
 * ClassName:ServiceShowActivity
 *
 * Description: 养老服务的Web页面显示
 */
public class ServiceShowActivity extends BaseActivity {

	private String url="http://manage.carehome.example/nursinghome/elderController/baseService?id=";
	private int elderId;
	private WebView web;

	public int getLayout() {
		return R.layout.activity_service_show;
	}

	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		elderId = getIntent().getIntExtra("elderId", 0);
		url+=elderId;
		setviews();
		InitWebView();
	}

	/**
	 * Description: 设置控件
	 */
	private void setviews() {
		findviews(0);
		tv_title.setText("养老服务详情");
		tv_back.setVisibility(View.VISIBLE);
		web=(WebView)findViewById(R.id.webView);
	}

	/**
	 * Description: 显示
	 */
	private void InitWebView() {
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in the same WebView keeps navigation on this screen instead
				// of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		web.requestFocusFromTouch();
		WebSettings webSettings = web.getSettings();
		// A wide viewport combined with overview mode scales the page to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		web.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and leaves the screen only when there is no
		// history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
