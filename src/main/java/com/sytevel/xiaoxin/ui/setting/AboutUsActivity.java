/*
 * Shows an about screen with the app version, a slogan and a link to the user agreement. init
 * calls initView to bind the title, back button, version and agreement views, then initDate to
 * fill them. initDate reads versionName from PackageManager, builds the slogan one TextView per
 * character in a horizontal container, and makes the agreement label open WebViewActivity.
 * initView must run first, because initDate uses the fields it sets.
 */
package com.sytevel.xiaoxin.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.ui.WebViewActivity;

public class AboutUsActivity extends BaseActivity {
	private TextView tv_version;
	@Override
	public int getLayout() {
		return R.layout.activity_about_us;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		initView();
		// initDate writes to tv_version and tv_agreement, which stay null until initView has run.
		initDate();

	}

	private TextView tv_agreement;

	@SuppressWarnings("deprecation")
	private void initView() {
		findviews(0);
		tv_title.setText("关于我们");
		tv_back.setVisibility(View.VISIBLE);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
	}

	private void initDate() {
		// If the package lookup fails, only the version text is skipped; the slogan and the
		// agreement link are still set up.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
            tv_version.setText("V" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// density turns the 2dp gap into pixels, e.g. a density of 3.0 gives a 6px right margin.
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		String  text = "让养老更美好";
		char[] charArray = text.toCharArray();
		LinearLayout textContainer = (LinearLayout) findViewById(R.id.ll_textcontainer);
		for (int i = 0; i < charArray.length; i++) {
			// -2 is WRAP_CONTENT for both width and height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
			// Only the last character gets no gap, so a six-character slogan gets five gaps and no
			// trailing space.
			if (i != charArray.length - 1) {
				params.rightMargin = (int) (2 * density);
			}
			TextView front = new TextView(getApplicationContext());
			front.setText(String.valueOf(charArray[i]));
			front.setTextColor(0xFFFF6633);
			// This color resource replaces the value set on the line before, so it is the color
			// that shows.
			front.setTextColor(getResources().getColor(R.color.one_title));
			// setTextSize(float) takes scaled pixels (sp).
			front.setTextSize(19);
			textContainer.addView(front, params);
		}
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
				// The page address and screen title are passed as the "urls" and "title" extras.
				intent.putExtra("urls", "http://www.agreement.example/test/html/elder/protoco.html");
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		});

	}

}
