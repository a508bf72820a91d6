/*
 * Holds a list of reminders, each with an id, a type, its text, the reminder time and a repeat
 * code.
 */
package com.sytevel.xiaoxin.bean;

import java.util.List;

/**
 * The user's reminders. type 1 is a birthday, 2 an anniversary whose repeat is 0 none, 2 monthly
 * or 3 yearly; remind_time is in milliseconds.
 */
public class KnockBean {
	/**
	 * data has no default, so it is null until a parser or setData fills it.
	 */
	private List<Knock> data;

	public List<Knock> getData() { return data; }
	public void setData(List<Knock> data) { this.data = data; }

	/**
	 * repeat is a plain int, so any code beyond those listed above passes through unchecked.
	 */
	public static class Knock {
		private int id;
		private int type;
		private String content;
		private long remind_time;
		private int repeat;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public int getType() { return type; }
		public void setType(int type) { this.type = type; }
		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
		public long getRemind_time() { return remind_time; }
		public void setRemind_time(long remind_time) { this.remind_time = remind_time; }
		public int getRepeat() { return repeat; }
		public void setRepeat(int repeat) { this.repeat = repeat; }
	}
}
