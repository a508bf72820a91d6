/*
 * Plain record of one photo path with its time, type and nursing id.
 */
package com.sytevel.xiaoxin.bean;

public class NursingPhotoBean {

	public int id;
	public String path;
	public long create_time;
	public int type;
	public int nursing_id;
}
