/*
 * Binds each announcement to a recycled row, loading its picture through the shared image loader
 * with the photo display options and setting its title.
 */
package com.sytevel.xiaoxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.bean.MessageBean;
import com.sytevel.xiaoxin.tools.LivingUtils;

import java.util.ArrayList;

/**
 * The announcements: picture and title.
 */
public class MessageCenterAdapter extends BasicAdapter<MessageBean> {
	private final Context context;

	public MessageCenterAdapter(Context context, ArrayList<MessageBean> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message_center, null);
		}
		MessageBean bean = list.get(position);
		// A missing img passes a null address, so the loader shows the options' placeholder
		// instead of loading a path built on the base URL.
		ImageLoader.getInstance().displayImage(bean.img == null ? null : LivingUtils.IMAGE_URL + bean.img,
				(ImageView) convertView.findViewById(R.id.message_img), BaseApplication.photo_options);
		((TextView) convertView.findViewById(R.id.message_title)).setText(bean.title);
		// The views are looked up again on every call, because no holder is kept on the row.
		return convertView;
	}
}
