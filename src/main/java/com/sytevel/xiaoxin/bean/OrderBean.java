/*
 * Describes one page of service orders as a tree. OrderBean holds the page count and the list, and
 * each Orders entry carries its code, price and status fields. Each entry also links to a Category
 * and an Elder, and the Elder links on to its NursingHome. Orders and the three types it reaches
 * all implement Serializable, so a whole order can be put into an Intent extra or Bundle with
 * everything it links to; the outer OrderBean does not implement it.
 */
package com.sytevel.xiaoxin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the user's service orders; pageSize is the number of pages there are.
 */
public class OrderBean {
	/**
	 * Counts pages, not entries per page, so compare a page index against it, not data.size().
	 */
	private int pageSize;
	/**
	 * Null until set, so an absent list must be checked before iterating.
	 */
	private ArrayList<Orders> data;

	public int getPageSize() { return pageSize; }
	public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public ArrayList<Orders> getData() { return data; }
	public void setData(ArrayList<Orders> data) { this.data = data; }

	/**
	 * Serializable together with every type it references, including NursingHome through Elder; a
	 * new field of a non-serializable type would make serializing an order throw
	 * NotSerializableException.
	 */
	public static class Orders implements Serializable {
		private int id;
		private String order_code;
		private long create_time;
		private double price;
		private String content;
		private String name;
		private String intro;
		private Category category;
		private Elder elder;
		/**
		 * Kept apart from status, and this class gives neither number a meaning, so a check on one
		 * says nothing about the other.
		 */
		private int pay_status;
		private int status;
		private String service_before;
		private String service_after;
		private String elder_audio;
		private String alipayUrl;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getOrder_code() { return order_code; }
		public void setOrder_code(String order_code) { this.order_code = order_code; }
		public long getCreate_time() { return create_time; }
		public void setCreate_time(long create_time) { this.create_time = create_time; }
		public double getPrice() { return price; }
		public void setPrice(double price) { this.price = price; }
		public String getContent() { return content; }
		public void setContent(String content) { this.content = content; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getIntro() { return intro; }
		public void setIntro(String intro) { this.intro = intro; }
		public Category getCategory() { return category; }
		public void setCategory(Category category) { this.category = category; }
		public Elder getElder() { return elder; }
		public void setElder(Elder elder) { this.elder = elder; }
		public int getPay_status() { return pay_status; }
		public void setPay_status(int pay_status) { this.pay_status = pay_status; }
		public int getStatus() { return status; }
		public void setStatus(int status) { this.status = status; }
		public String getService_before() { return service_before; }
		public void setService_before(String service_before) { this.service_before = service_before; }
		public String getService_after() { return service_after; }
		public void setService_after(String service_after) { this.service_after = service_after; }
		public String getElder_audio() { return elder_audio; }
		public void setElder_audio(String elder_audio) { this.elder_audio = elder_audio; }
		public String getAlipayUrl() { return alipayUrl; }
		public void setAlipayUrl(String alipayUrl) { this.alipayUrl = alipayUrl; }
	}

	public static class Category implements Serializable {
		/**
		 * A single text, not a list; any splitting is left to whoever reads it.
		 */
		private String imgs;
		private String name;

		public String getImgs() { return imgs; }
		public void setImgs(String imgs) { this.imgs = imgs; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	public static class Elder implements Serializable {
		private String name;
		/**
		 * Null until set, so the home name of an elder must be reached through a null check.
		 */
		private NursingHome nursingHome;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public NursingHome getNursingHome() { return nursingHome; }
		public void setNursingHome(NursingHome nursingHome) { this.nursingHome = nursingHome; }
	}

	public static class NursingHome implements Serializable {
		private String name;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}
}
