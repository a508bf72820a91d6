/*
 * Holds an id, avatar and name, with the city, province and nursing home as plain name texts
 * rather than linked objects. A single entry can therefore be displayed without further lookups;
 * every field is null or zero until its setter runs.
 */
package com.sytevel.xiaoxin.bean;

public class StafBean {
	private int id;
	private String avatar;
	private String name;
	private String cityName;
	private String provinceName;
	private String nursinghomeName;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public String getProvinceName() { return provinceName; }
	public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
	public String getNursinghomeName() { return nursinghomeName; }
	public void setNursinghomeName(String nursinghomeName) { this.nursinghomeName = nursinghomeName; }
}
