/*
 * Plain record of a food item: its id, name and path.
 */
package com.sytevel.xiaoxin.bean;

public class FoodInfo {

	public int id;
	public String name;
	public String path;
}
