/*
 * Serializable bundle of publishing state for one elder: id, flags, video paths and counters. The
 * bitmap and URL lists start empty, so callers can append without checking for null.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelManager implements Serializable{
	public  int elderID;
	public  boolean isElderLiving;
	public  int photoCounts;
	public  String localVideoPath;
	public  String netVideoPath;
	public  String netUrls;
    public  int currentCount=0;
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> urlsList = new ArrayList<String>();
}
