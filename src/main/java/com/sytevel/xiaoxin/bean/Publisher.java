/*
 * Serializable record of a publisher's id, name, avatar, job and platform.
 */
package com.sytevel.xiaoxin.bean;

import java.io.Serializable;

public class Publisher implements Serializable{
	public  int id;
	public  String name;
	public  String avatar;
	public  String job;
	public  int platform;

	@Override
	public String toString() {
		// Leaves out job and platform, so publishers that differ only in those print the same.
		return "Publisher [id=" + id + ", name=" + name + ", avatar=" + avatar + "]";
	}
}
