/*
 * Binds a list of liked users to rows that each show one user's name, turning the rows into a
 * comma-separated run of names. The adapter keeps the list it is given and reads it on every call.
 * getCount tolerates a null list, while getView writes the name text into a recycled or newly
 * inflated row through a ViewHolder.
 */
package com.sytevel.xiaoxin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.bean.Liked_list;
import com.sytevel.xiaoxin.tools.DrawableBackgroundDownloader;

import java.util.List;

public class DiscoverUserAdapter extends BaseAdapter {
	private Context context;
	private List<Liked_list> discover_users;
	private DrawableBackgroundDownloader dgl;
	private Drawable drawable;

	public DiscoverUserAdapter(Context context,
			List<Liked_list> discover_users, DrawableBackgroundDownloader dgl,
			Drawable drawable) {
		this.context = context;
		this.discover_users = discover_users;
		this.dgl = dgl;
		this.drawable = drawable;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never asks for an item or a view in that
		// case.
		return discover_users == null ? 0 : discover_users.size();
	}

	@Override
	public Object getItem(int position) {
		return discover_users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_discover_user_item, null);
			holder.like_user_name = (TextView) convertView
					.findViewById(R.id.like_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Liked_list discover_user = discover_users.get(position);
		// The text is cleared first because a recycled row still holds the previous user's name.
		// An empty name therefore leaves the row blank.
		holder.like_user_name.setText("");
		if (!"".equals(discover_user.user.name)) {
			// Every name but the last row's gets a trailing comma, so three users read "a," "b,"
			// "c".
			if (position == getCount() - 1) {
				holder.like_user_name.setText(discover_user.user.name);
			} else {
				holder.like_user_name.setText(discover_user.user.name + ",");
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView like_user_name;
	}

}
