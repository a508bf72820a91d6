/*
 * Shared constants for the screens in this package: storage subpaths, the image MIME filter,
 * integer codes, image size limits and the page size for paged lists.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import java.util.HashMap;

public class Constans {
	
	public static final String BIRTHDAY = "birthday";
	public  static final String IMAGE_PATH="/fullLove/img";
	public  static final String TEMP_PATH="/fullLove/temp";
	public  static  final String USER_PATH="/fullLove/user";
	public static final String PHOTO_TYPE = "image/*";
	public static final int  CAMARE_PHONE=1;
	public static final int  CHOICE_PHONE=2;
	public static final int  ZOOM_FINISH=3;
	public static final int  CHOICE_CITY_INDEX=4;
	public static final int  CHOICE_CITY_CINEMA=5;

	/**
	 * CHECK_IN_BED has the same value as CAMARE_PHONE, and CHANGE_BED is 0, so codes from these
	 * groups can't be told apart if they meet in one switch.
	 */
	public static final int  CHECK_IN_BED=1;
	
	public static final int CAMARE_PHONE2=9;
	public static final int CHOICE_PHONE2=10;
	public static final int TO_MOMENT=11;
	
	
	/**
	 * Not final and not assigned here, so it is null until some other code sets it.
	 */
	public static HashMap<String, String>  hashAscode;
	public static final int CHANGE_BED=0;
	public static final String key="http://yyyly";
	public static final int IMG_WIDTH=720;
	public static final int IMG_HEIGHT=1080;
	
	//问题建议
	public static final int PAGE_SIZE = 10;
	public static final String TYPE_ADVICE = "advice";
	
}
