/*
 * Shows the current elder's profile and the list of their relatives. `init` binds the views and
 * fills the two header lines straight from the `EldersBean` held in `UserCache`, then requests the
 * relatives list. When that request finishes, the "data" array is parsed into `mList`, the heading
 * gets a count, and a `ChildrenAdapter` is installed. The adapter reuses row views through
 * `ViewHolder` and marks the row that belongs to the logged-in user.
 */
package com.sytevel.xiaoxin.ui.person;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.ChildrenBean;
import com.sytevel.xiaoxin.bean.EldersBean;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.views.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 老人信息页面
 */
public class ElderInfoActivity extends BaseActivity {
	private RoundImageView home_avatar;
	private TextView tv_line1;
	private TextView tv_line2;
	private TextView tv_elder_relatives;
	private ListView lv_children;
	private ArrayList<ChildrenBean> mList;
	private ChildrenAdapter adapter;

	@Override
	public int getLayout() {
		return R.layout.activity_elder_info;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		setViews();
		initData();
		requestInfo();
	}

	private void setViews() {
		tv_title.setText("老人信息");
		tv_back.setVisibility(View.VISIBLE);
		home_avatar = (RoundImageView) findViewById(R.id.home_avatar);
		tv_line1 = (TextView) findViewById(R.id.tv_line1);
		tv_line2 = (TextView) findViewById(R.id.tv_line2);
		tv_elder_relatives = (TextView) findViewById(R.id.tv_elder_relatives);
		lv_children = (ListView) findViewById(R.id.lv_children);
		// The list is disabled, so its rows serve as display only.
		lv_children.setEnabled(false);
	}

	private void initData() {

		String ava=UserCache.getInstance(this).getEldersInfo().getPhoto();
		// The avatar is loaded only for a non-null, non-empty photo path; otherwise the view keeps
		// whatever the layout gives it.
		if(ava!=null&&!ava.equals("")){
			ImageLoader.getInstance().displayImage("http://img.example/"+UserCache.getInstance(this).getEldersInfo().getPhoto(), home_avatar,BaseApplication.avatar_options);
		}
		
		EldersBean eldersInfo = UserCache.getInstance(getApplicationContext()).getEldersInfo();
		String male = eldersInfo.getGender();
		// Gender codes "M" and "F" become 男 and 女; any other value, including null, is shown as it
		// stands.
		if("M".equals(male)){
			male = "男";
		}else if("F".equals(male)){
			male = "女";
		}
		// Age is derived from the birthday passed as a timestamp. The line reads name, age
		// followed by 岁, and gender, separated by three spaces.
		tv_line1.setText(eldersInfo.getName()+"   "+DateUtil.getAgeByBirthday(new Date(eldersInfo.getBirthday()))+"岁   "+male);
		tv_line2.setText(eldersInfo.getSelf_ability_name()+"   "+eldersInfo.getNursingHome().getName());
		tv_elder_relatives.setText("老人亲属");
		
	}

	/**请求老人亲属列表*/
	private void requestInfo() {
		String mothod = "/v1/elders/getChildens/" + UserCache.getInstance(getApplicationContext()).getEldersInfo().getId() + "?token=" + UserCache.getInstance(getApplicationContext())
				.getToken();
		new HttpUtil(this, mothod, false, true,true ) {
			
			@Override
			public void onRequestFinish() {
				try {
					mList = (ArrayList<ChildrenBean>) JSON.parseArray(getResultjson().getJSONArray(
							"data").toString(), ChildrenBean.class);
					// The count is added only for a non-empty list; otherwise the heading keeps
					// the plain text set in `initData`. For example, 2 relatives gives "老人亲属(2)".
					if (null != mList && mList.size() > 0) {
						tv_elder_relatives.setText("老人亲属" + "(" + mList.size() + ")");
					}
					// A new adapter replaces any earlier one each time a response finishes.
					adapter = new ChildrenAdapter(mList);
					lv_children.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onRequestFailure() {
				
			}
		};
	}
	
	/** 亲属列表适配器 */
	public class ChildrenAdapter extends BasicAdapter<ChildrenBean>{

		public ChildrenAdapter(List<ChildrenBean> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			ViewHolder holder;
			// New rows are inflated and their child views looked up once; recycled rows get their
			// `ViewHolder` back from the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView =  View.inflate(ElderInfoActivity.this, R.layout.item_children_info, null);
				holder.iv_child_avatar = (RoundImageView) convertView.findViewById(R.id.iv_child_avatar);
				holder.tv_child_line1 = (TextView) convertView.findViewById(R.id.tv_child_line1);
				holder.tv_child_line2 = (TextView) convertView.findViewById(R.id.tv_child_line2);
				holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ChildrenBean bean = list.get(position);
			if (null != bean.getAvatar()) {
				ImageLoader.getInstance().displayImage("http://img.example/"+bean.getAvatar(), holder.iv_child_avatar,BaseApplication.avatar_options);
			} else {
				// Passing a null URI for children without an avatar keeps a recycled row from
				// showing the previous child's picture.
				ImageLoader.getInstance().displayImage(null, holder.iv_child_avatar,BaseApplication.avatar_options);
			}
			String male = bean.getGender();
			if("M".equals(male)){
			}else if("F".equals(male)){
			}
			holder.tv_child_line1.setText(bean.getName());
			// The mark shows only on the row whose id equals the logged-in user's id. INVISIBLE
			// keeps its space, so row layout does not shift.
			if (bean.getId() == UserCache.getInstance(getApplicationContext())
					.getUserId()) {
				holder.iv_mark.setVisibility(View.VISIBLE);
			} else {
				holder.iv_mark.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	

	/**
	 * Caches one row's child views so `getView` does not search the row again for each recycled
	 * view.
	 */
	class ViewHolder {
		public RoundImageView iv_child_avatar;
		public TextView tv_child_line1;
		public TextView tv_child_line2;
		public ImageView iv_mark;
	}

}
