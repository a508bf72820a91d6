/*
 * Holds one pushed system message: two ids, creation time, title, content, cover and url, plus the
 * status, msgType and isPush codes. Only status has known values here.
 */
package com.sytevel.xiaoxin.bean;

/**
 * A system message pushed to the user; status 1 is unread, 2 read.
 */
public class SystemNotYetMsgBean {
	/**
	 * id and messageID are separate fields with nothing here linking them, so one must not be
	 * taken for the other.
	 */
	private int id;
	private int messageID;
	private long createTime;
	private String url;
	private String title;
	/**
	 * The default 0 is neither unread (1) nor read (2), so a bean whose status was never set
	 * matches no state.
	 */
	private int status;
	private String cover;
	private int msgType;
	/**
	 * An int code rather than a boolean; compare it against a value instead of treating it as a
	 * flag.
	 */
	private int isPush;
	private String content;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getMessageID() { return messageID; }
	public void setMessageID(int messageID) { this.messageID = messageID; }
	public long getCreateTime() { return createTime; }
	public void setCreateTime(long createTime) { this.createTime = createTime; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getCover() { return cover; }
	public void setCover(String cover) { this.cover = cover; }
	public int getMsgType() { return msgType; }
	public void setMsgType(int msgType) { this.msgType = msgType; }
	public int getIsPush() { return isPush; }
	public void setIsPush(int isPush) { this.isPush = isPush; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
