/*
 * Settings screen that sends five views to one click handler: it opens push-message settings or
 * the about page, clears caches and shows the new size, checks for updates when the network is up,
 * and logs out after a confirmation dialog. Logout builds a request with the current token and
 * then runs ClearUserInfo. ClearUserInfo wipes the cached user state, stored messages and push
 * registration, posts a logout event and restarts at Activity_HomeIndex in a fresh task.
 * ClearUserInfo is static and works only through the application instance, so it can run without
 * this activity.
 */
package com.sytevel.xiaoxin.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.Fragment_one;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.db.NotYetMsgUtils;
import com.sytevel.xiaoxin.tools.DataCleanManager;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.login.Activity_HomeIndex;
import com.sytevel.xiaoxin.ui.pushmessage.PushMessageSettingActivity;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by every click that opens another screen; it holds only the most recent Intent.
	 */
	private Intent intent;
	private TextView tv_checkupdate;// 检查更新
	private TextView tv_about;// 关于我们
	private TextView tv_exit;// 退出登录
	private TextView tv_msg_on;// 推送消息设置
	private TextView tv_size;//缓存大小
	private LinearLayout ll_clear;//清除缓存
	@Override
	public int getLayout() {
		return R.layout.activity_setting;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The base setup and findviews(0) run first; tv_title and tv_back, used just below, are
		// inherited rather than declared here.
		super.init(savedInstanceState);
		findviews(0);
		tv_title.setText("设置");
		tv_back.setVisibility(View.VISIBLE);
		tv_checkupdate = (TextView) findViewById(R.id.tv_checkupdate);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_msg_on = (TextView) findViewById(R.id.tv_msg_on);
		tv_size= (TextView) findViewById(R.id.tv_size);
		ll_clear= (LinearLayout) findViewById(R.id.ll_clear);
		// Computing the cache size can throw; on failure the label keeps its layout text and the
		// stack trace is only printed.
		try {
			tv_size.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		tv_checkupdate.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		tv_msg_on.setOnClickListener(this);
		ll_clear.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_msg_on:// 推送消息设置
			intent = new Intent(SettingActivity.this,
					PushMessageSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_clear:
			// 清除缓存
			BaseApplication instance = BaseApplication.getInstance();
			// Clears the app cache, the image loader's disk and memory caches, and the external
			// cache, in that order, before the size is measured again.
			DataCleanManager.clearAllCache(instance);
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			DataCleanManager
					.cleanExternalCache(instance);
			// The new size, the two init flags and the toast are set only if the size is measured
			// again without an exception; if it throws, the caches are already cleared but the
			// user sees no confirmation.
			try {
				String totalCacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
				tv_size.setText(totalCacheSize);

				UserCache.getInstance(SettingActivity.this).setInit1(true);
				UserCache.getInstance(SettingActivity.this).setInit2(true);
				showToast("清除成功！");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_checkupdate:// 检查更新
			// The update check runs only when a network connection is available; otherwise a
			// network-error toast is shown and nothing is requested.
			if (NetUtils.checkNetworkAvailable(this)) {
				HttpDataGet.DataGet(this, true);
			} else {
				ToastUtil.showToast("网络异常", SettingActivity.this);
			}
			break;
		case R.id.tv_about:// 关于我们
			intent = new Intent(SettingActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_exit:// 退出
			DialogHelper.getInstance().showDialog(SettingActivity.this, "提示", "确认退出登录？",
					new DialogHelper.OnSureClickListener() {
				
				@Override
				public void onSureClick(View v) {
					// The token is read into the URL here, before ClearUserInfo below calls
					// loginout(), so the request carries the session being ended.
					new HttpUtil(
							SettingActivity.this,
							"/v1/users/logout?token="
									+ UserCache.getInstance(SettingActivity.this)
											.getToken(), false, true, false) {

						@Override
						public void onRequestFinish() {// 请求完毕
						}

						@Override
						public void onRequestFailure() {// 请求失败

						}
					};
					
					// Local data is cleared right away, not in onRequestFinish, so logout goes
					// ahead whether the request succeeds or fails.
					ClearUserInfo();
				}
			});
			break;

		default:
			break;
		}
	}




	public static  void  ClearUserInfo()
	{
		BaseApplication instance = BaseApplication.getInstance();
		UserCache.getInstance(instance).loginout();


		Fragment_one.data_array.clear();
		UserCache.getInstance(instance).setReadMsgTime(0L);
		UserCache.getInstance(instance).setFirst(true);
		NotYetMsgUtils msgutils = new NotYetMsgUtils(instance);
		msgutils.delelteAll(1);

		PushAgent mPushAgent = PushAgent.getInstance(instance);
		// disable() reports back asynchronously and both outcomes are only logged, so the cleanup
		// below does not wait for it.
		mPushAgent.disable(new IUmengCallback() {
			@Override
			public void onSuccess() {
				MyLog.e("友盟注销成功");
			}
			@Override
			public void onFailure(String s, String s1) {
				MyLog.e("友盟注销失败");
			}
		});


		// Subscribers receive the plain String "logout" rather than a dedicated event type, so
		// they match on that value.
		EventBus.getDefault().post("logout");




		//清空数据库
		DaoUtils daoUtils = new DaoUtils(instance);
		daoUtils.delelteAll(1);
		daoUtils.delelteAll(2);


		Intent intent = new Intent(instance,
				Activity_HomeIndex.class);

		// NEW_TASK is needed because the start comes from the application context, not an
		// activity; CLEAR_TASK removes the existing activities so Back cannot return to the
		// logged-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		instance.startActivity(
				intent);

	}



}
