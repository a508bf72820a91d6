/*
 * Looks up the picture and caption views of one strip item once, in the constructor, so an adapter
 * can bind each item without calling findViewById again.
 */
package com.sytevel.xiaoxin.ui.cook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;

/**
 * One picture with its caption in the meal and kitchen strips.
 */
public class MeelHolder extends RecyclerView.ViewHolder {
	ImageView iv;
	TextView tv;

	public MeelHolder(View itemView) {
		super(itemView);
		iv = (ImageView) itemView.findViewById(R.id.gallery_image);
		tv = (TextView) itemView.findViewById(R.id.gallery_text);
	}
}
