/*
 * Shares a link to QQ through the Tencent Open SDK. The lazily created singleton builds one QQAuth
 * from APP_ID and the application context. tencentShare packs the title, summary, target URL,
 * image URL and app name into a default-type share Bundle. It sends the Bundle with that QQAuth's
 * token and reports the result as a toast.
 */
package com.sytevel.xiaoxin.tools;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ转发
 * 
 */
public class TencentOpen {
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	private static TencentOpen sm;
	private QQAuth mQQAuth;
	QQToken mQQToken;
	

	private TencentOpen() {
		mQQAuth = QQAuth.createInstance(APP_ID, BaseApplication.applicationContext);
	}

	public static TencentOpen getInstance() {
		TencentOpen instant;
		if (sm == null) {
			sm = new TencentOpen();
			instant = sm;
		} else
			instant = sm;
		return instant;
	}

	public void tencentShare(Activity context,String name,String url,String desc,String imgUrl) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, name);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		// An empty image URL, the bare IMAGE_URL base with no file appended, or the LOCAL_PHOTO
		// marker is replaced by a fixed logo image.
		if(TextUtils.isEmpty(imgUrl)||imgUrl.equals(LivingUtils.IMAGE_URL)||imgUrl.equals(BaseFinalNumber.LOCAL_PHOTO)){
			imgUrl = "http://img.service.example/WX/logo_xiao_120_120.png";
		}
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
				imgUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "微孝百分");
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2);
		QQShare qqShare = new QQShare(context, mQQAuth.getQQToken());
		// The callbacks show their toasts through the application context, so they do not depend
		// on the calling activity; onError also logs the SDK's error message.
		qqShare.shareToQQ(context, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				ToastUtil.showToast("分享失败", BaseApplication.applicationContext);
				MyLog.e("ZZW==" + arg0.errorMessage);

			}

			@Override
			public void onComplete(Object arg0) {
				ToastUtil.showToast("分享成功", BaseApplication.applicationContext);

			}

			@Override
			public void onCancel() {
				ToastUtil.showToast("取消分享", BaseApplication.applicationContext);

			}
		});
	}
}
