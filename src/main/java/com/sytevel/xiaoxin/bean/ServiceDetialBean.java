/*
 * Carries the plans of one service under data, which is null until set. Each Detail pairs an id
 * and price with name, content, intro and the imgs text.
 */
package com.sytevel.xiaoxin.bean;

import java.util.ArrayList;

/**
 * The plans of one service; imgs is a comma-separated list of image keys.
 */
public class ServiceDetialBean {
	private ArrayList<Detail> data;

	public ArrayList<Detail> getData() { return data; }
	public void setData(ArrayList<Detail> data) { this.data = data; }

	public static class Detail {
		private int id;
		private String name;
		/**
		 * Several keys in one string: "a,b".split(",") gives two keys, but an empty string gives
		 * one empty key, so check it before loading images.
		 */
		private String imgs;
		private double price;
		private String content;
		private String intro;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getImgs() { return imgs; }
		public void setImgs(String imgs) { this.imgs = imgs; }
		public double getPrice() { return price; }
		public void setPrice(double price) { this.price = price; }
		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
		public String getIntro() { return intro; }
		public void setIntro(String intro) { this.intro = intro; }
	}
}
