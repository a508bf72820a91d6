/*
 * Shows plain strings through ArrayAdapter's default binding, which writes each string into the
 * row. The root of item_service_name must therefore be a TextView.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sytevel.xiaoxin.R;

import java.util.ArrayList;

/**
 * The plan names of a service, one cell each (current_text).
 */
public class DetailsAdapter extends ArrayAdapter<String> {
	public DetailsAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.item_service_name, list);
	}
}
