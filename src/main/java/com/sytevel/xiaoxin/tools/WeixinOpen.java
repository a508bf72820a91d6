/*
 * Shares a web page to a WeChat chat or the timeline. The singleton creates one IWXAPI for
 * APP_ID_WEIXIN with the application context and registers the app. wxShareCircle checks the
 * installed client's support level and builds a webpage message with an optional thumbnail. It
 * then sends the message with a timestamped transaction.
 */
package com.sytevel.xiaoxin.tools;

import android.graphics.Bitmap;

import com.sytevel.xiaoxin.base.BaseApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信
 * 
 */
public class WeixinOpen {
	public static final String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI api;
	private static WeixinOpen instance;
	
	
	private WeixinOpen() {
		api = WXAPIFactory.createWXAPI(BaseApplication.applicationContext, APP_ID_WEIXIN, false);
		api.registerApp(APP_ID_WEIXIN);
		instance=this;
	}
	public static WeixinOpen getInstance(){
		if(instance==null){
			instance= new WeixinOpen();
		}
		return instance;
	}
	/**
	 * 分享网页到微信好友或朋友圈
	 */
	public void wxShareCircle( boolean isShareTimeline,String name,String url, String desc,
			Bitmap thumbBmp) {
		int wxSdkVersion = api.getWXAppSupportAPI();
		// 0 means no WeChat client was found. Any level below TIMELINE_SUPPORTED_VERSION is
		// rejected too, for chat shares as well as timeline ones.
		if (wxSdkVersion == 0) {
			ToastUtil.showToast("请先安装微信！", BaseApplication.applicationContext);
			return;
		} else if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
			ToastUtil.showToast("您当前微信版本不支持朋友圈！", BaseApplication.applicationContext);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = name;
		msg.description = desc;
		
		if(thumbBmp!=null){
			// The thumbnail is scaled to 100 by 100 pixels whatever its aspect ratio.
			Bitmap thumb = Bitmap.createScaledBitmap(thumbBmp, 100, 100, true);
			msg.thumbData = Util.bmpToByteArray(thumb, false);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");

		req.message = msg;
		req.scene = isShareTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);

	}

	public String buildTransaction(String type) {
		// Gives the type followed by the current millisecond count, or just that count when type
		// is null.
		String data = (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		return data;
	}
}
