/*
 * Wraps the standard phrases in data, which stays null until set; each Talk carries only its text.
 */
package com.sytevel.xiaoxin.bean;

import java.util.ArrayList;

/**
 * Standard phrases offered for an evaluation.
 */
public class NormalTalkBean {
	private ArrayList<Talk> data;

	public ArrayList<Talk> getData() { return data; }
	public void setData(ArrayList<Talk> data) { this.data = data; }

	public static class Talk {
		private String content;

		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
	}
}
