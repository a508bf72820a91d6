/*
 * Carries only a family member's id and avatar, with no name, so a list built from these can show
 * pictures alone.
 */
package com.sytevel.xiaoxin.bean;

/**
 * A family member of the elder, as the elder details list them.
 */
public class UserBean {
	private int id;
	private String avatar;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
}
