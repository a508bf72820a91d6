/*
 * Nests the feed's event types so that each is posted as its own class; ModelEvent wraps one
 * Model_Living_new.
 */
package com.sytevel.xiaoxin.event;

import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;

/**
 * EventBus events of the elder feed.
 */
public class Event {
	/** A post being published, shown at the top of the feed until the server lists it. */
	public static class ModelEvent {
		/**
		 * Public and mutable; subscribers read the post directly from this field.
		 */
		public Model_Living_new bean;

		public ModelEvent(Model_Living_new bean) {
			this.bean = bean;
		}
	}
}
