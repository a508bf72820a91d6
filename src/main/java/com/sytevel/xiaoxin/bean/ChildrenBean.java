/*
 * Holds an id, name, avatar and gender, the shape shared by a relative and a service item;
 * MoreServiceBean uses it for the services in each section.
 */
package com.sytevel.xiaoxin.bean;

/**
 * A named entry with an id: a relative of the elder, or a service in a category.
 */
public class ChildrenBean {
	private int id;
	private String avatar;
	private String gender;
	private String name;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
