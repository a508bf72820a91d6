/*
 * Holds an author's id, name, avatar and platform. The fields are public and also have getters and
 * setters, so both routes read the same value. Being Serializable lets it travel inside serialized
 * beans.
 */
package com.sytevel.xiaoxin.bean;

import java.io.Serializable;

/**
 * The author of a like, comment or notice.
 */
public class UserInfo implements Serializable {
	public int id;
	public String name;
	public String avatar;
	public int platform;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public int getPlatform() { return platform; }
	public void setPlatform(int platform) { this.platform = platform; }
}
