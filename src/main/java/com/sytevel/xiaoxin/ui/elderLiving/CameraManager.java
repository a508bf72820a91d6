/*
 * Keeps one shared instance whose photo URL and bitmap lists are static and handed out live, so
 * every caller sees the same contents. Each getInstance call puts back a single "-1" URL entry if
 * it is missing, so after clearAll the next getInstance restores it.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CameraManager{
	private static CameraManager mInstance = new CameraManager();
	private static List<Bitmap> mPhotoBitmaps = new ArrayList<Bitmap>();
	private static List<String> mPhotoUrls = new ArrayList<String>();
	
	private CameraManager(){
		
	}
	
	public static CameraManager getInstance(){
		add();
		return mInstance;
	}
	
	private static void add(){
		if(!mPhotoUrls.contains("-1")){
			mPhotoUrls.add("-1");
		}
	}
	
	public List<String> getPhotoUrlsList(){
		return mPhotoUrls;
	}
	
	public List<Bitmap> getPhotoBitmapList(){
		return mPhotoBitmaps;
	}
	
	public void clearAll(){
		mPhotoUrls.clear();
		mPhotoBitmaps.clear();
	}
}
