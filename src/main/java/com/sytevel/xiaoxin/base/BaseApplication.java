/*
 * Runs once per process to set up statics shared by the screens: image-loader display options, the
 * OSS service and its two buckets, and push registration. Custom push messages go through
 * storePushedMessage, which writes each one to one of two local tables chosen by its msgType.
 */
package com.sytevel.xiaoxin.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.bean.NoYetBean;
import com.sytevel.xiaoxin.bean.SysMsgNumBean;
import com.sytevel.xiaoxin.bean.SystemNotYetMsgBean;
import com.sytevel.xiaoxin.db.NotYetMsgUtils;
import com.sytevel.xiaoxin.db.SystemMsgDaoUtils;
import com.sytevel.xiaoxin.tools.MyLog;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets up image loading, media storage and push intake for every screen.
 */
public class BaseApplication extends Application {
	public static Context applicationContext;
	private static BaseApplication instance;
	public static DisplayImageOptions options, avatar_options, photo_options;
	/** Set once a post is published, so the elder feed reloads when it shows again. */
	public static boolean pub = false;
	public static OSSService ossService;
	public static OSSBucket bucketName, bucketVideoName;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before enablePush, which looks up the push agent through instance.
		instance = this;
		applicationContext = getApplicationContext();
		// The loader is configured before any screen can ask it to display an image with these
		// options.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// options and photo_options share the same placeholder, while avatars get their own
		// default picture.
		options = imageOptions(R.drawable.ic_default_matix);
		photo_options = imageOptions(R.drawable.ic_default_matix);
		avatar_options = imageOptions(R.drawable.ic_docotor_manage_default_photo);
		ossService = OSSServiceProvider.getService();
		ossService.setApplicationContext(this);
		bucketName = ossService.getOssBucket("xiaoxin-img");
		bucketVideoName = ossService.getOssBucket("xiaoxin-video");
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.setMessageHandler(new UmengMessageHandler() {
			// Only custom messages are routed here; their custom text is the JSON that
			// storePushedMessage parses.
			@Override
			public void dealWithCustomMessage(Context context, UMessage msg) {
				storePushedMessage(context, msg.custom);
			}
		});
		enablePush();
	}

	/** Turns push on; signing out turns it off, and the home page turns it on again. */
	public static void enablePush() {
		PushAgent.getInstance(instance).enable(new IUmengCallback() {
			@Override
			public void onSuccess() {
				MyLog.e("友盟注册成功");
			}

			@Override
			public void onFailure(String s, String s1) {
				MyLog.e("友盟注册失败");
			}
		});
	}

	/**
	 * One picture stands in while loading, for an empty address and on failure, and results are
	 * cached both in memory and on disk.
	 */
	private static DisplayImageOptions imageOptions(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * A system message (msgType 2) is stored unread for the signed-in user and its new unread count
	 * is posted; any other message is a reply or like notice, stored unread for the elder feed.
	 */
	private static void storePushedMessage(Context context, String custom) {
		// getIntValue yields 0 when msgType is missing, so such a message goes to the notice
		// branch.
		if (JSON.parseObject(custom).getIntValue("msgType") == 2) {
			// The same text is parsed a second time, into the bean type this branch stores.
			SystemNotYetMsgBean bean = JSON.parseObject(custom, SystemNotYetMsgBean.class);
			bean.setStatus(1);
			SystemMsgDaoUtils dao = new SystemMsgDaoUtils(context);
			dao.insertOne(bean);
			// The unread count is queried after the insert and is sent as a string to EventBus
			// subscribers of SysMsgNumBean.
			int unread = dao.queryUnreadMsg(1, UserCache.getInstance(context).getUserId()).size();
			EventBus.getDefault().post(new SysMsgNumBean(String.valueOf(unread)));
		} else {
			NoYetBean bean = JSON.parseObject(custom, NoYetBean.class);
			bean.setStatus(0);
			// A notice is inserted as a one-item list under the first argument 1, with status 0
			// where system messages get 1.
			new NotYetMsgUtils(context).insert(1, Collections.singletonList(bean));
		}
	}
}
