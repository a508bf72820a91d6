/*
 * Serializable record of one post, holding its text, media, counts, comments, likes, publisher and
 * an attached ModelManager. Two records are equal when their ids match, so list methods such as
 * contains or remove find a post by id whatever its other fields hold.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import com.sytevel.xiaoxin.bean.Comment_list;
import com.sytevel.xiaoxin.bean.Liked_list;
import com.sytevel.xiaoxin.bean.Publisher;

import java.io.Serializable;
import java.util.List;

public class Model_Living_new implements Serializable{

	
	/**
	 * A fixed serialVersionUID keeps records written under this value readable as long as the
	 * fields still match.
	 */
	private static final long serialVersionUID = -4788441867636021504L;
	public int id;
	public String content;
	public int uid;
	public int platform;
	public Long create_time;
	public Long update_time;
	public int type;
	public String media;
	public String video;
	public String photos;
	public int like_count;
	public int comment_count;
	/**
	 * is_liked and isLiked are separate fields that are each set on their own; toString prints
	 * only is_liked.
	 */
	public int is_liked;
	public List<Comment_list> comments;
	public List<Liked_list> likes;
	public Publisher staff;         //工作人员发布,有值，user没有值
	public Publisher user;         //非工作人员发布,有值，staff没有值
	public int isLiked;            //1/0,0.没赞过，1.有赞过
	public int readonly;           //是否可编辑，1 true, 0 false
	public int status;
	public ModelManager manager;

	@Override
	public String toString() {
		// Prints the fields up to user; readonly, status and manager are not included.
		return "Model_Living_new [id=" + id + ", content=" + content
				+ ", uid=" + uid + ", platform=" + platform + ", create_time="
				+ create_time + ", update_time=" + update_time + ", type="
				+ type + ", media=" + media + ", video=" + video + ", photos="
				+ photos + ", like_count=" + like_count + ", comment_count="
				+ comment_count + ", is_liked=" + is_liked + ", likes="
				+ likes + ", comments=" + comments + ", staff=" + staff
				+ ", user=" + user + "]";
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof Model_Living_new){
			Model_Living_new arg = (Model_Living_new)o;
			if(arg.id == id)
				return true;
		}
		return false;
	}
	
}
