/*
 * Holds one nursing home's address, description, short name, phone number and pictures for
 * display.
 */
package com.sytevel.xiaoxin.bean;

import java.util.List;

/**
 * A nursing home's details and pictures.
 */
public class AgencyBean {
	/**
	 * Unlike the other fields this list is public and has no accessors, so it is read and written
	 * directly; each entry carries only a picture path.
	 */
	public List<NursingImg> nursingImgs;
	private String allAddress;
	private String description;
	private String abbreviation;
	private String tel;

	public static class NursingImg {
		private String path;

		public String getPath() { return path; }
		public void setPath(String path) { this.path = path; }
	}

	public String getAllAddress() { return allAddress; }
	public void setAllAddress(String allAddress) { this.allAddress = allAddress; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getAbbreviation() { return abbreviation; }
	public void setAbbreviation(String abbreviation) { this.abbreviation = abbreviation; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
}
