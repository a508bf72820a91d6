/*
 * Carries the new unread count as text, fixed at construction, to whatever receives the event.
 */
package com.sytevel.xiaoxin.bean;

/**
 * Event: the number of unread system messages has changed.
 */
public class SysMsgNumBean {
	private final String sum;

	public SysMsgNumBean(String sum) {
		this.sum = sum;
	}

	public String getSum() {
		return sum;
	}
}
