/*
 * Pairs a setting id with its status; a new object has status 0, which is off.
 */
package com.sytevel.xiaoxin.bean;

/**
 * One push setting of the account; status 0 is off.
 */
public class UserSettings {
	private int id;
	private int status;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
}
