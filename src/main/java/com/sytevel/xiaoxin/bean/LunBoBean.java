/*
 * Each banner entry carries only a picture path; data is null until filled.
 */
package com.sytevel.xiaoxin.bean;

import java.util.ArrayList;

/**
 * The banner pictures of the news tab.
 */
public class LunBoBean {
	private ArrayList<Imgs> data;

	public ArrayList<Imgs> getData() { return data; }
	public void setData(ArrayList<Imgs> data) { this.data = data; }

	public static class Imgs {
		private String path;

		public String getPath() { return path; }
		public void setPath(String path) { this.path = path; }
	}
}
