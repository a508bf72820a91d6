/*
 * Groups a nursing home's services into sections, each with an id, a name, and its services as
 * ChildrenBean entries.
 */
package com.sytevel.xiaoxin.bean;

import java.util.ArrayList;

/**
 * Service sections of a nursing home, each with its services.
 */
public class MoreServiceBean {
	private ArrayList<MoreData> data;

	public ArrayList<MoreData> getData() { return data; }
	public void setData(ArrayList<MoreData> data) { this.data = data; }

	public static class MoreData {
		private int id;
		private String name;
		/**
		 * Each section's children reuse ChildrenBean, so a service has the same id, name, avatar
		 * and gender fields as a relative.
		 */
		private ArrayList<ChildrenBean> children;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public ArrayList<ChildrenBean> getChildren() { return children; }
		public void setChildren(ArrayList<ChildrenBean> children) { this.children = children; }
	}
}
