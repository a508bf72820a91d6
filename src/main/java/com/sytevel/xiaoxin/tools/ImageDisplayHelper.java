/*
 * Shared entry point for showing remote images in ImageViews. A single eagerly created instance is
 * reached through getInstance. The three displayImage overloads differ only in what they hand to
 * Glide.with, which ties each load to that activity, fragment or context. They all show the
 * default placeholder, crop to fill and skip the fade. displayWholeImage uses Universal Image
 * Loader instead, with the app-wide photo_options.
 */
package com.sytevel.xiaoxin.tools;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;

public class ImageDisplayHelper {
	
	private static ImageDisplayHelper mHelper = new ImageDisplayHelper();
	
	private ImageDisplayHelper(){}
	
	public static ImageDisplayHelper getInstance(){
		return mHelper;
	}

	/**
	 * 加载网络图片,注意需要先判断activity是否结束且isDestroy
	 */
	public void displayImage(Activity context,String url,ImageView imageView){
		// Because the Activity is passed, Glide follows that activity's lifecycle, which is why a
		// destroyed activity must not reach this call.
		Glide.with(context).load(url).placeholder(R.drawable.ic_default_matix).centerCrop().dontAnimate().into(imageView);
	}
	/**
	 * 加载网络图片,注意需要先判断activity是否结束且isDestroy
	 */
	public void displayImage(Context context,String url,ImageView imageView){
		Glide.with(context).load(url).placeholder(R.drawable.ic_default_matix).centerCrop().dontAnimate().into(imageView);
	}

	/**
	 * 加载网络图片,注意需要先判断activity是否结束且isDestroy
	 */
	public void displayImage(Fragment context,String url,ImageView imageView){
		Glide.with(context).load(url).placeholder(R.drawable.ic_default_matix).centerCrop().dontAnimate().into(imageView);
	}

	/**
	 * 使用ImageLoader加载网络图片
	 */
	public void displayWholeImage(String url, ImageView imageView) {
		// No cropping is requested here, so the result depends only on photo_options.
		ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.photo_options);
	}
}
