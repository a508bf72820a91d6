/*
 * Carries the login answer: account id and token, profile fields, the elders the account follows,
 * and its settings list.
 */
package com.sytevel.xiaoxin.bean;

import java.util.ArrayList;

/**
 * The login answer: the account, its token, push settings and the elders it follows.
 */
public class LoginInfoBean {
	private int id;
	/**
	 * These profile fields match UserCache's token, name, gender, avatar and birth keys.
	 */
	private String token;
	private String name;
	private String gender;
	private long birthday;
	private String avatar;
	/**
	 * Elders reuse EldersBean, so each one arrives in the same shape UserCache stores for the
	 * selected elder.
	 */
	private ArrayList<EldersBean> elders;
	/**
	 * Both lists have no default, so they are null until filled.
	 */
	private ArrayList<UserSettings> userSettings;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }
	public long getBirthday() { return birthday; }
	public void setBirthday(long birthday) { this.birthday = birthday; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public ArrayList<EldersBean> getElders() { return elders; }
	public void setElders(ArrayList<EldersBean> elders) { this.elders = elders; }
	public ArrayList<UserSettings> getUserSettings() { return userSettings; }
	public void setUserSettings(ArrayList<UserSettings> userSettings) { this.userSettings = userSettings; }
}
