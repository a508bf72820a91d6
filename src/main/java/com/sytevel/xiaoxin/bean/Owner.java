/*
 * Plain record of an owner's id, name, gender and avatar URL.
 */
package com.sytevel.xiaoxin.bean;

public class Owner {
	public int id;
	public String name;
	public String gender;
	public String avatar_url;
}
