/*
 * Holds a list of ChildrenBean entries behind a getter and setter.
 */
package com.sytevel.xiaoxin.bean;

import java.util.ArrayList;

public class CurrentAddBean {
	/**
	 * Starts as an empty list, so getData is usable before any setData call.
	 */
	private ArrayList<ChildrenBean> data=new ArrayList<ChildrenBean>();

	public ArrayList<ChildrenBean> getData() {
		return data;
	}

	public void setData(ArrayList<ChildrenBean> data) {
		this.data = data;
	}
	
	

}
