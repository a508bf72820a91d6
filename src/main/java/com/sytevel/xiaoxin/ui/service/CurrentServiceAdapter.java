/*
 * Reuses CurrentNormalAdapter's rows unchanged, one name per ChildrenBean, under a separate type.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Context;

import com.sytevel.xiaoxin.bean.ChildrenBean;

import java.util.ArrayList;

/**
 * The names of the extra services enabled for the elder.
 */
public class CurrentServiceAdapter extends CurrentNormalAdapter {
	public CurrentServiceAdapter(Context context, ArrayList<ChildrenBean> list) {
		super(context, list);
	}
}
