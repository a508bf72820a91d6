/*
 * Holds one unseen reply or like as plain fields, together with its author. The author object is
 * created with the bean, so reading its fields does not meet a null unless setUser later replaces
 * it with one.
 */
package com.sytevel.xiaoxin.bean;

/**
 * A reply or like on one of the elder's posts that the user has not seen yet (status 0).
 */
public class NoYetBean {
	private int status;
	private long time;
	private int elderId;
	private int livingId;
	private int type;
	private String content;
	private String media;
	private int mtype;
	/**
	 * Public and created eagerly, so code can read user.name directly even when no author was set.
	 */
	public UserInfo user = new UserInfo();

	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public int getElderId() { return elderId; }
	public void setElderId(int elderId) { this.elderId = elderId; }
	public int getLivingId() { return livingId; }
	public void setLivingId(int livingId) { this.livingId = livingId; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getMedia() { return media; }
	public void setMedia(String media) { this.media = media; }
	public int getMtype() { return mtype; }
	public void setMtype(int mtype) { this.mtype = mtype; }
	public UserInfo getUser() { return user; }
	public void setUser(UserInfo user) { this.user = user; }
}
