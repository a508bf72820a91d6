/*
 * Supplies count, item and id from a list held by reference, so changes the owner makes appear
 * after notifyDataSetChanged; a null list counts as empty, and the item id is just the position.
 */
package com.sytevel.xiaoxin.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the list it is given; subclasses only build the rows.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
	protected List<T> list;

	public BasicAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
