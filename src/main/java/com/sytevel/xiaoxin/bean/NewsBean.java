/*
 * Holds one page of news items plus the total page count, which a paging list can compare with the
 * page it has loaded.
 */
package com.sytevel.xiaoxin.bean;

import java.util.ArrayList;

/**
 * One page of news; pageSize is the number of pages there are.
 */
public class NewsBean {
	private int pageSize;
	private ArrayList<News> data;

	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public ArrayList<News> getData() { return data; }
	public void setData(ArrayList<News> data) { this.data = data; }

	/**
	 * Each item carries a link, a cover picture, a title, a summary and a publish time stored as a
	 * long number.
	 */
	public static class News {
		private String url;
		private String cover;
		private String title;
		private String summary;
		private long publish_time;

		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public String getCover() { return cover; }
		public void setCover(String cover) { this.cover = cover; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getSummary() { return summary; }
		public void setSummary(String summary) { this.summary = summary; }
		public long getPublish_time() { return publish_time; }
		public void setPublish_time(long publish_time) { this.publish_time = publish_time; }
	}
}
