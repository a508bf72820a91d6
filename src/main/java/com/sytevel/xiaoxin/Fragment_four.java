package com.sytevel.xiaoxin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.SysMsgNumBean;
import com.sytevel.xiaoxin.db.SystemMsgDaoUtils;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.ui.message.MessageCenterActivity;
import com.sytevel.xiaoxin.ui.pushmessage.SystemMessageActivity;
import com.sytevel.xiaoxin.ui.setting.PersonFeedBack;
import com.sytevel.xiaoxin.ui.setting.PersonInfoActivity;
import com.sytevel.xiaoxin.ui.setting.PresidentMailBox;
import com.sytevel.xiaoxin.ui.setting.SettingActivity;
import com.sytevel.xiaoxin.views.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("InflateParams")
public class Fragment_four extends Fragment implements OnClickListener {

	private RelativeLayout imgshow;
	private Intent intent;
	private RoundImageView user_avatar;
	private TextView user_name, user_num,tv_advice,tv_mailbox,tv_messagecenter,tv_setting, tv_msg, tv_red_msg;
	private SystemMsgDaoUtils sysMsgDao;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_four, null);
		EventBus.getDefault().register(this);
		setviews(view);
		initDatas();

		return view;
	}

	private void setviews(View view) {
		sysMsgDao = new SystemMsgDaoUtils(getActivity());
		imgshow = (RelativeLayout) view.findViewById(R.id.person_imgshow);
		user_avatar = (RoundImageView) view.findViewById(R.id.imgview);
		user_name = (TextView) view.findViewById(R.id.user_name_three);
		user_num = (TextView) view.findViewById(R.id.user_num);
		tv_advice = (TextView) view.findViewById(R.id.tv_advice);
		tv_mailbox = (TextView) view.findViewById(R.id.tv_mailbox);
		tv_messagecenter = (TextView) view
				.findViewById(R.id.tv_message_center);
		tv_setting = (TextView) view.findViewById(R.id.tv_setting);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_red_msg = (TextView) view.findViewById(R.id.tv_red_msg);
		imgshow.setOnClickListener(this);
		tv_advice.setOnClickListener(this);
		tv_mailbox.setOnClickListener(this);
		tv_messagecenter.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		tv_msg.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void initDatas() {
		if (!UserCache.getInstance(getActivity()).getAvatar().equals("")) {
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + UserCache.getInstance(getActivity()).getAvatar(),
					user_avatar, BaseApplication.avatar_options);
		}
		user_name.setText(UserCache.getInstance(getActivity()).getName());
		long time = UserCache.getInstance(getActivity()).getlogintime();
		String date = DateUtil.getInstance().getTimeByLongTime("yyyy/MM/dd",time);
		user_num.setText("上次登录时间: " + date);
	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
		int num=sysMsgDao.queryUnreadMsg(1, UserCache.getInstance(getActivity()).getUserId()).size();
		if (num > 0) {
			tv_red_msg.setVisibility(View.VISIBLE);
			if(num<99)
			tv_red_msg.setText(num+"");
			else
			tv_red_msg.setText("99+");
		} else {
			tv_red_msg.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_imgshow:
			intent = new Intent(getActivity(), PersonInfoActivity.class);
			intent.putExtra("edit", true);
			startActivity(intent);
			break;
		case R.id.tv_advice:
			intent = new Intent(getActivity(), PersonFeedBack.class);
			startActivity(intent);
			break;
		case R.id.tv_mailbox:
			intent = new Intent(getActivity(), PresidentMailBox.class);
			startActivity(intent);
			break;
		case R.id.tv_message_center:
			intent = new Intent(getActivity(), MessageCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_msg:
			intent = new Intent(getActivity(), SystemMessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SysMsgNumBean event) {
		
		if (!event.getSum().equals("0")) {
			tv_red_msg.setVisibility(View.VISIBLE);
			String sum=event.getSum();
			
			
			if(Integer.parseInt(sum)<99)
			tv_red_msg.setText(event.getSum());
			else
			tv_red_msg.setText("99+");
		} else {
			tv_red_msg.setVisibility(View.INVISIBLE);
		}
		MyLog.e("onEventMainThread收到条数=" + event.getSum());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 EventBus.getDefault().unregister(this);
	}

}
