/*
 * Shows one web page inside the app. init reads the "urls" and "title" intent extras, puts the
 * title in the header set up by findviews, and InitWebView configures the view and loads the page.
 * Taps on links go through the client set in InitWebView, which loads only http: and https:
 * addresses. The back key steps through the page history before it leaves the activity. The page
 * is reloaded on every pause and after every back step.
 */
package com.sytevel.xiaoxin.ui;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {

	private String url = "";
	private String title = "";
	private WebView web;

	@Override
	public int getLayout() {
		return R.layout.activity_webview;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(2);
		
		// Both values come from the intent that started this activity; a missing extra gives null
		// here.
		url = getIntent().getStringExtra("urls");
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		tv_back.setVisibility(View.VISIBLE);
		
		
		web = (WebView) findViewById(R.id.web_view);
		InitWebView();
		
	}


	private void InitWebView() {

		web.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other scheme, such as tel: or mailto:, returns true, so the view drops the
				// link without loading it.
				if (!(url.startsWith("http:") || url.startsWith("https:"))) {
					return true;
				}
				// http and https links load in this same view instead of being passed to another
				// app.
				view.loadUrl(url);
				return false;
			}
		});
		web.requestFocusFromTouch();
		WebSettings webSettings = web.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Set only from Lollipop on, where the mixed-content setting exists: a secure page loads
			// no plain-HTTP resources.
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		web.loadUrl(url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		web.reload();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// result stays true when the back key is used to go back in history; any other key, or a
		// back press with no history, goes to the base class.
		if (keyCode==KeyEvent.KEYCODE_BACK&&web.canGoBack()) {
			web.goBack();
			web.reload();
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
}
