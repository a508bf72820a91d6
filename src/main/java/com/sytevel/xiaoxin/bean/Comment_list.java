/*
 * Serializable record of one comment: its id, text, creation time and author, with a toString that
 * prints all four.
 */
package com.sytevel.xiaoxin.bean;

import java.io.Serializable;

public class Comment_list implements Serializable{
	
	public int id;
	public String comment_info;
	public long create_time;
	public UserInfo user;
	@Override
	public String toString() {
		return "Comment_list [id=" + id + ", comment_info=" + comment_info
				+ ", create_time=" + create_time + ", user=" + user + "]";
	}

}
