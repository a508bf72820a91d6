/*
 * Holds the order just created for the payment step: its id, order_code, name, price and
 * alipayUrl. Every field stays at zero or null until its setter runs.
 */
package com.sytevel.xiaoxin.bean;

/**
 * An order just made, as the payment screen needs it.
 */
public class ServicePayBean {
	private int id;
	private String order_code;
	private String name;
	/**
	 * A double, so format it before showing it as money.
	 */
	private double price;
	private String alipayUrl;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getOrder_code() { return order_code; }
	public void setOrder_code(String order_code) { this.order_code = order_code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }
	public String getAlipayUrl() { return alipayUrl; }
	public void setAlipayUrl(String alipayUrl) { this.alipayUrl = alipayUrl; }
}
