/*
 * Plain holder for a named group of ImageItem entries and a count.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import java.util.List;

public class ImageBucket {
	
	public int count=0;
	public String bucketName;
	public List<ImageItem> imageList;

}
