/*
 * A single shared registry of java.util.Observer callbacks that are notified in the order they
 * were registered. addObserver keeps duplicates, so an observer added twice is notified twice.
 * removeObserver drops one occurrence per call.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

/**
 * 图片和视频发布后通知观察者刷新数据
 */
public class PictureAndVideoPublished {
	private static PictureAndVideoPublished picAndVidPub = new  PictureAndVideoPublished();
	private List<Observer> observers = new LinkedList<Observer>();
	
	public static PictureAndVideoPublished getInstance(){
		return picAndVidPub;
	}
	
	private PictureAndVideoPublished(){
		
	}
	
	public void addObserver(Observer observer){
		observers.add(observer);
	}
	
	public void removeObserver(Observer observer){
		observers.remove(observer);
	}
	
	/**
	 * Every registered observer is told, and gets null for both the observable and the data.
	 */
	public void publishDataChange(){
		if(null != observers && observers.size() > 0){
			for(Observer o : observers){
				o.update(null, null);
			}
		}
	}
}
