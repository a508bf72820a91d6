/*
 * Shows the cached elder's profile, staff and family avatars, and entry points to related screens.
 * init reads the elder from UserCache, binds views in setViews, fills the header and wires the
 * click handlers in initData, then requests the elder's detail. When the reply reaches _handler,
 * it replaces eldersInfo and rebuilds both avatar grids and the count rows. Tapping any staff or
 * family avatar, or the blank area of either grid, opens the full StaffActivity or UserActivity
 * list.
 */
package com.sytevel.xiaoxin.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.EldersBean;
import com.sytevel.xiaoxin.bean.StafBean;
import com.sytevel.xiaoxin.bean.UserBean;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.elderLiving.CameraManager;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;
import com.sytevel.xiaoxin.views.MyGridViewFocus;
import com.sytevel.xiaoxin.views.RoundImageView;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ElderInfoActivity_New extends BaseActivity implements View.OnClickListener {
	private ImageView home_avatar;
	private RelativeLayout one, two, three;
	private MyGridViewFocus gridview, gridview1;
	private MyAdapter myadapter;
	private TextView name, age, organization_name, sex, nurseNum, familyNum,
			control;
	private ChildrenAdapter adapter;
	/**
	 * Request code for the detail call; requestInfo sends it and the switch in _handler matches on
	 * it.
	 */
	final int getLivingList = 1;
	/**
	 * Starts as the cached elder and is replaced by the freshly parsed detail once the reply
	 * arrives.
	 */
	EldersBean eldersInfo = null;

	@Override
	public int getLayout() {
		return R.layout.activity_elder_info_new;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		eldersInfo = UserCache.getInstance(getApplicationContext())
				.getEldersInfo();

		// The order matters: initData writes into the views that setViews looks up, and
		// requestInfo reads the id from eldersInfo.
		findviews(0);
		setViews();
		initData();
		requestInfo();
	}

	private void setViews() {
		tv_title.setText("老人信息");
		tv_back.setVisibility(View.VISIBLE);
		home_avatar = (ImageView) findViewById(R.id.home_avatar);
		age = (TextView) findViewById(R.id.age);

		organization_name = (TextView) findViewById(R.id.organization_name);
		familyNum = (TextView) findViewById(R.id.familyNum);
		nurseNum = (TextView) findViewById(R.id.nurseNum);
		sex = (TextView) findViewById(R.id.sex);
		name = (TextView) findViewById(R.id.name);
		gridview = (MyGridViewFocus) findViewById(R.id.gridview);
		gridview1 = (MyGridViewFocus) findViewById(R.id.gridview1);

		two = (RelativeLayout) findViewById(R.id.two);

		three = (RelativeLayout) findViewById(R.id.three);
		one = (RelativeLayout) findViewById(R.id.one);
		control = (TextView) findViewById(R.id.control);
	}

	private void initData() {

		String ava = eldersInfo.getPhoto();
		if (ava != null && (!ava.equals(""))) {
			// Only a non-empty photo name is loaded. Otherwise the avatar keeps the drawable from
			// the layout.
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + eldersInfo.getPhoto(), home_avatar,
					BaseApplication.avatar_options);
		}
		// Gender codes map "M" to 男 and "F" to 女; any other value, including null, is shown
		// unchanged.
		String male = eldersInfo.getGender();
		if ("M".equals(male)) {
			male = "男";
		} else if ("F".equals(male)) {
			male = "女";
		}
		name.setText(eldersInfo.getName());
		sex.setText(male);
		// The birthday is a millisecond timestamp wrapped in a Date, so the age is derived on the
		// device rather than sent by the server.
		age.setText(DateUtil.getAgeByBirthday(new Date(eldersInfo.getBirthday())) + "岁   ");
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		one.setOnClickListener(this);
		// The clicked position is ignored: every staff avatar leads to the same full staff list.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						StaffActivity.class);
				startActivity(intent);
			}
		});

		// Touches on empty grid space open the same list, so the whole grid area works as one
		// button.
		gridview.setOnTouchBlankPositionListener(new MyGridViewFocus.OnTouchBlankPositionListener() {
			@Override
			public void onTouchBlank(MotionEvent event) {
				Intent intent = new Intent(getApplicationContext(),
						StaffActivity.class);
				startActivity(intent);
			}
		});

		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						UserActivity.class);
				startActivity(intent);
			}

		});

		gridview1.setOnTouchBlankPositionListener(new MyGridViewFocus.OnTouchBlankPositionListener() {
			@Override
			public void onTouchBlank(MotionEvent event) {
				Intent intent = new Intent(getApplicationContext(),
						UserActivity.class);
				startActivity(intent);
			}
		});

		// Opens the moment publisher, but only when a network is available.
		control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除缓存数据
				CameraManager.getInstance().clearAll();
				if (!NetUtils
						.checkNetworkAvailable(ElderInfoActivity_New.this)) {
					ToastUtil.showToast("请检查您的网络!",
							ElderInfoActivity_New.this);
					return;
				}
				Intent intent = new Intent(ElderInfoActivity_New.this,
						PublishMomentActivity.class);
				// The "towhere" extra is passed as true for the publisher screen to read.
				intent.putExtra("towhere", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求网络
	 */
	private void requestInfo() {
		// The elder id is a path segment and the cached login token goes in the query string.
		String mothod = "/v1/elders/getDetail/" + eldersInfo.getId() + "?token="
				+ UserCache.getInstance(getApplicationContext()).getToken();
		LivingUtils.getInstance().sendGet(_handler, this, mothod, getLivingList,
				false);
	}

	/**
	 * 网络请求回调
	 */
	MyHandler _handler = new MyHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case getLivingList:
				// The reply object is read as a JSONObject whose "data" member holds the elder
				// detail.
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONObject json = obj.getJSONObject("data");
					eldersInfo = JSON.parseObject(json.toString(),
							EldersBean.class);

					// A count that is null, empty or "0" hides the row. For example, staff_count
					// "0" gives GONE and "4" gives VISIBLE.
					if (TextUtils.isEmpty(eldersInfo.getStaff_count()) == false
							&& !"0".equals(eldersInfo.getStaff_count())) {
						two.setVisibility(View.VISIBLE);
					} else {
						two.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(eldersInfo.getUser_count()) == false
							&& !"0".equals(eldersInfo.getUser_count())) {
						three.setVisibility(View.VISIBLE);
					} else {
						three.setVisibility(View.GONE);
					}
					organization_name.setText(eldersInfo.getNursingHome()
							.getName());
					nurseNum.setText(eldersInfo.getStaff_count() + "");
					familyNum.setText(eldersInfo.getUser_count() + "");

					// New adapters are built on every reply, so the grids always reflect the
					// latest detail.
					adapter = new ChildrenAdapter(eldersInfo.getStaffs());
					gridview.setAdapter(adapter);

					myadapter = new MyAdapter(eldersInfo.getUsers());
					gridview1.setAdapter(myadapter);
					// Taking focus away from the grids stops them from claiming focus from the
					// surrounding layout.
					gridview.setFocusable(false);
					gridview1.setFocusable(false);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			}

		}
	};

	/**
	 * Feeds staff avatars to the first grid.
	 */
	public class ChildrenAdapter extends BasicAdapter<StafBean> {
		private List<StafBean> datas;

		public ChildrenAdapter(List<StafBean> temp) {
			super(temp);
			datas = temp;
		}

		@Override
		public int getCount() {
			// At most three avatars are shown. A list of 5 staff shows 3, and a list of 2 shows 2;
			// the full list is on StaffActivity.
			return datas.size() < 3 ? datas.size() : 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Views are inflated once and then recycled, with the holder kept in the tag.
				convertView = View.inflate(ElderInfoActivity_New.this,
						R.layout.item_children_info_new, null);
				holder.iv_child_avatar = (RoundImageView) convertView
						.findViewById(R.id.iv_child_avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StafBean bean = datas.get(position);

			String ava = bean.getAvatar();
			if (ava != null && (!ava.equals(""))) {
				// An empty avatar is skipped, so a recycled cell may still show the image from its
				// previous position.
				ImageLoader.getInstance().displayImage(
						"http://img.example/" + bean.getAvatar(),
						holder.iv_child_avatar,
						BaseApplication.avatar_options);
			}

			return convertView;
		}

	}

	/**
	 * Same as ChildrenAdapter, but for family members shown in the second grid, with the same
	 * limit of three.
	 */
	public class MyAdapter extends BasicAdapter<UserBean> {
		private List<UserBean> datas;

		public MyAdapter(List<UserBean> update) {
			super(update);
			datas = update;
		}

		@Override
		public int getCount() {
			return datas.size() < 3 ? datas.size() : 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = View.inflate(ElderInfoActivity_New.this,
						R.layout.item_children_info_new, null);
				holder.iv_child_avatar = (RoundImageView) convertView
						.findViewById(R.id.iv_child_avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}

			// The avatar name is read by position straight from the list passed to the
			// constructor.
			String ava = datas.get(position).getAvatar();
			if (ava != null && (!ava.equals(""))) {
				ImageLoader.getInstance().displayImage(
						"http://img.example/" + datas.get(position).getAvatar(),
						holder.iv_child_avatar,
						BaseApplication.avatar_options);
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Rows one, two and three open the agency, staff and family screens. Other ids do nothing.
		switch (v.getId()) {
		case R.id.one:
			Intent intent = new Intent(this, AgencyActivity.class);
			startActivity(intent);
			break;
		case R.id.two:
			Intent intent2 = new Intent(getApplicationContext(),
					StaffActivity.class);
			startActivity(intent2);
			break;
		case R.id.three:
			Intent intent3 = new Intent(getApplicationContext(),
					UserActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}

	}

	/**
	 * ChildrenAdapter and MyAdapter each keep their own holder type, so a tag is always cast to
	 * the class its adapter stored.
	 */
	class ViewHolder {
		RoundImageView iv_child_avatar;
	}

	class ViewHolder1 {
		RoundImageView iv_child_avatar;
	}

}
