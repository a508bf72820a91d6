/*
 * Lists the stored reply and like messages read from NotYetMsgUtils, one row per message with
 * avatar, name, content and time. Tapping a row opens DetailActivity with that message's livingId
 * and elderId. The list is read once at init and is not refreshed while the screen stays open.
 */
package com.sytevel.xiaoxin.ui.pushmessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.bean.NoYetBean;
import com.sytevel.xiaoxin.db.NotYetMsgUtils;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.ui.elderLiving.DetailActivity;

import java.util.ArrayList;

/**
 * The replies and likes on the elder's posts, newest first; a row opens its post.
 */
public class NotYetMessageActivity extends BaseActivity {
	@Override
	public int getLayout() {
		return R.layout.activity_notyet_message;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		tv_title.setText("新消息");
		tv_back.setVisibility(View.VISIBLE);
		// One list backs both the adapter and the click handler, so a clicked position always
		// names the message shown in that row.
		final ArrayList<NoYetBean> messages = new NotYetMsgUtils(this).queryAll(1);
		ListView list = (ListView) findViewById(R.id.notyet_list);
		list.setAdapter(new BasicAdapter<NoYetBean>(messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(NotYetMessageActivity.this, R.layout.item_notyet_message, null);
				}
				NoYetBean bean = list.get(position);
				ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
				// An empty avatar passes null, which ImageLoader treats as an empty URI and fills
				// from avatar_options. Otherwise the avatar key is prefixed with IMAGE_URL.
				ImageLoader.getInstance().displayImage(TextUtils.isEmpty(bean.getUser().getAvatar()) ? null
						: LivingUtils.IMAGE_URL + bean.getUser().getAvatar(), avatar, BaseApplication.avatar_options);
				((TextView) convertView.findViewById(R.id.name)).setText(bean.getUser().getName());
				((TextView) convertView.findViewById(R.id.content)).setText(bean.getContent());
				((TextView) convertView.findViewById(R.id.time)).setText(
						DateUtil.getInstance().getTimeByLongTime("MM-dd HH:mm", bean.getTime()));
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NotYetMessageActivity.this, DetailActivity.class);
				// DetailActivity receives only these two ids.
				intent.putExtra("livingId", messages.get(position).getLivingId());
				intent.putExtra("elderId", messages.get(position).getElderId());
				startActivity(intent);
			}
		});
	}
}
