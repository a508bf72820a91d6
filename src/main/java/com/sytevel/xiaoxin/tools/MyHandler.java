/*
 * Shows LivingUtils error results to the user. For most error what values it shows msg.obj as text
 * in one reused Toast, so a new message replaces the one on screen. TOKEN_FAILURE instead shows a
 * fixed notice through the application context and calls SettingActivity.ClearUserInfo. Other what
 * values, including RE_LOGIN and success codes, are ignored here and left to subclasses that
 * override handleMessage.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.ui.setting.SettingActivity;

public class MyHandler extends Handler {
	private Context activity;
	private Toast mToast;

	/**
	 * Handlers made as field initialisers get a null context; their toasts then go through the
	 * application context.
	 */
	public MyHandler(Context activity) {
		this.activity = activity != null ? activity : BaseApplication.applicationContext;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case LivingUtils.SYSTEM_ERROR:
			showToast(msg.obj.toString());
			break;
		case LivingUtils.TOKEN_FAILURE:
			ToastUtil.showToast("该账号在其他客户端登录，请重新登录",
					BaseApplication.applicationContext);
			SettingActivity.ClearUserInfo();
			break;
		case LivingUtils.USER_NOT_EXIST:
			showToast(msg.obj.toString());
			break;
		case LivingUtils.USER_PASSWORD_ERROR:
			showToast(msg.obj.toString());
			break;
		case LivingUtils.USER_WAS_DISABLED:
			showToast(msg.obj.toString());
			break;
		case LivingUtils.IS_REGISTERD:
			showToast(msg.obj.toString());
			break;
		case LivingUtils.CODE_FAILURE:
			showToast(msg.obj.toString());
			break;
		case LivingUtils.FAILURE:
			showToast(msg.obj.toString());
			break;
		}
	}

	/**
	 * Does nothing when the text or the context is null.
	 */
	private void showToast(String text) {
		if (text != null && activity != null) {
			if (mToast == null) {
				mToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(text);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

}
