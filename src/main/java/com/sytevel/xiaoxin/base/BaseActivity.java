/*
 * Gives every screen a shared frame: onCreate sets the base layout, binds the title-bar views,
 * makes the back icon finish the screen, inflates the subclass's getLayout() into the content
 * area, and only then calls init. Subclasses do their setup in init, where the title bar and
 * content views already exist, and may restyle or hide the bar or swap the content later.
 */
package com.sytevel.xiaoxin.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;

/**
 * Screen frame: a title bar above the content of getLayout(). The title-bar views are bound
 * before init runs.
 */
public abstract class BaseActivity extends FragmentActivity {
	/** The notice bar of the most recently created screen. */
	public static RelativeLayout rl_notice;
	protected View tou;
	protected ImageView tv_back;
	protected TextView tv_title, tv_next, tv_add;
	protected ImageButton ib_right;
	private FrameLayout content;

	public abstract int getLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		tou = findViewById(R.id.tou);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_add = (TextView) findViewById(R.id.tv_add);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		content = (FrameLayout) findViewById(R.id.base_content);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setChangeview(getLayout());
		// init runs last so subclasses can find views from their own layout as well as the title
		// bar's.
		init(savedInstanceState);
	}

	public void init(Bundle savedInstanceState) {
	}

	/**
	 * Title-bar style: 2 is the light bar with dark text of the forms, 0 and 1 the coloured bar.
	 */
	public void findviews(int type) {
		// Any type other than 2, not only 0 and 1, gets the coloured bar with white text.
		boolean light = type == 2;
		tou.setBackgroundColor(light ? Color.WHITE : getResources().getColor(R.color.title_bg));
		tv_title.setTextColor(light ? getResources().getColor(R.color.gray7) : Color.WHITE);
		tv_next.setTextColor(light ? getResources().getColor(R.color.gray7) : Color.WHITE);
	}

	/** Lets the content take the title bar's place. */
	public void setChangeMar() {
		tou.setVisibility(View.GONE);
	}

	/** Replaces the content below the title bar with the given layout. */
	public void setChangeview(int layout) {
		content.removeAllViews();
		// Earlier content is removed first, and inflating with attach set to true adds the new
		// layout to the content frame using that frame's layout params.
		LayoutInflater.from(this).inflate(layout, content, true);
	}

	public void showToast(String text) {
		ToastUtil.showToast(text, this);
	}

	public boolean getConnectNetState() {
		return NetUtils.checkNetworkAvailable(this);
	}
}
