/*
 * One like record: its id, its time and the user who liked, made serializable.
 */
package com.sytevel.xiaoxin.bean;

import java.io.Serializable;

public class Liked_list implements Serializable {
	public int id;
	public long like_time;
	public UserInfo user;
}
