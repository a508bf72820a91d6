/*
 * Links one food item to a staff id, combo type and creation time.
 */
package com.sytevel.xiaoxin.bean;

/**
 * 护工对应的日标准饮食
 *
 */
public class MealModel {

	public int id;
	public FoodInfo food;
	public int staff_id;
	public int combo_type;
	public long create_time;
}
