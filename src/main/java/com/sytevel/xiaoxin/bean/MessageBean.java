/*
 * Plain message record with image, title, content and a nursing id.
 */
package com.sytevel.xiaoxin.bean;

public class MessageBean {

	public int id;
	public String img;
	public String title;
	public String content;
	public int nursing_id;
}
