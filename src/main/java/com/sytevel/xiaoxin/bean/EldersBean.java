/*
 * Describes one elder with profile fields, a care-ability level, head counts, lists of staff and
 * family, and a nested nursing-home summary. UserCache saves the selected elder as Gson JSON and
 * reads it back, so the field names are the stored keys, and a rename loses that value for data
 * saved earlier.
 */
package com.sytevel.xiaoxin.bean;

import java.util.List;

/**
 * An elder followed by the family member, with the nursing home and, from the details call, the
 * staff and family who care for them.
 */
public class EldersBean {
	private int id;
	private String name;
	private String gender;
	private long birthday;
	private String photo;
	/**
	 * select is an ordinary field, so it is saved along with the rest when the bean is cached.
	 */
	private boolean select;
	/**
	 * self_ability is a numeric level and self_ability_name its text, and the two are set
	 * separately.
	 */
	private int self_ability;
	private String self_ability_name;
	/**
	 * Both counts are kept as strings, exactly as received.
	 */
	private String staff_count;
	private String user_count;
	/**
	 * Both lists are null until filled; only some answers include them.
	 */
	private List<StafBean> staffs;
	private List<UserBean> users;
	private NursingHome nursingHome;

	/**
	 * The nursing home nests an id, full and short names, and a logo image.
	 */
	public static class NursingHome {
		private int id;
		private String name;
		private String abbreviation;
		private String logoImage;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getAbbreviation() { return abbreviation; }
		public void setAbbreviation(String abbreviation) { this.abbreviation = abbreviation; }
		public String getLogoImage() { return logoImage; }
		public void setLogoImage(String logoImage) { this.logoImage = logoImage; }
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }
	public long getBirthday() { return birthday; }
	public void setBirthday(long birthday) { this.birthday = birthday; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public boolean isSelect() { return select; }
	public void setSelect(boolean select) { this.select = select; }
	public int getSelf_ability() { return self_ability; }
	public void setSelf_ability(int self_ability) { this.self_ability = self_ability; }
	public String getSelf_ability_name() { return self_ability_name; }
	public void setSelf_ability_name(String name) { this.self_ability_name = name; }
	public String getStaff_count() { return staff_count; }
	public void setStaff_count(String staff_count) { this.staff_count = staff_count; }
	public String getUser_count() { return user_count; }
	public void setUser_count(String user_count) { this.user_count = user_count; }
	public List<StafBean> getStaffs() { return staffs; }
	public void setStaffs(List<StafBean> staffs) { this.staffs = staffs; }
	public List<UserBean> getUsers() { return users; }
	public void setUsers(List<UserBean> users) { this.users = users; }
	public NursingHome getNursingHome() { return nursingHome; }
	public void setNursingHome(NursingHome nursingHome) { this.nursingHome = nursingHome; }
}
