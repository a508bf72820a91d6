/*
 * Shows the nursing home's meals for a chosen day in breakfast, lunch and supper rows, plus a row
 * of kitchen photos. Requests go out through LivingUtils.sendGet with _handler. Each reply comes
 * back as a Message whose what is getCookInfo or getCookRoom, and that value picks the branch that
 * parses it. The day can be changed from the MyDateSelect strip or from a picker dialog, and both
 * paths call getCookInfo again. Kitchen photos are fetched only once, from initView.
 */
package com.sytevel.xiaoxin.ui.cook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.MealModel;
import com.sytevel.xiaoxin.bean.NursingPhotoBean;
import com.sytevel.xiaoxin.tools.DateTimePickDialogUtil;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.ui.elderLiving.ViewImageDetailActivity;
import com.sytevel.xiaoxin.ui.service.MoreSerivceActivity;
import com.sytevel.xiaoxin.views.MyDateSelect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 膳食安排
 */
public class Activity_cook_manage extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so the value is shared by every instance of this screen. initView sets it to today
	 * and the strip delegate updates it.
	 */
	public static String date;//参数日期，格式为：2016-09-01

	private TextView tv_date,tv_cookroom;
	private RecyclerView rv_breakfast,rv_lunch,rv_supper,rv_cookroom;
	private LinearLayout ll_date,ll_container;
	private MyDateSelect mds;
	private RelativeLayout rl_null;
	private ProgressBar pb_cook;
	private List<MealModel> models_breakfast,models_lunch,models_supper;
	private List<NursingPhotoBean> models_cookroom;
	private MeelAdapter adapter_breakfast,adapter_lunch,adapter_supper;
	private CookRoomAdapter adapter_cookRoom;

	/**
	 * Message codes for _handler; each request passes one of these to sendGet so the reply lands
	 * in the matching case.
	 */
	private final int getCookInfo=1;
	private final int getCookRoom=22;

	@Override
	public int getLayout() {
		return R.layout.activity_cook_manage;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		initView();
		setListeners();
	}
	//初始化组件
	private void initView() {
		mds=(MyDateSelect)findViewById(R.id.mds);
		ll_container=(LinearLayout)findViewById(R.id.ll_container);
		rl_null=(RelativeLayout)findViewById(R.id.rl_null);
		// Must run before any request is sent, because the handler sets adapters on these
		// RecyclerViews.
		initRecyclerView();//rv初始化

		tv_date=(TextView)findViewById(R.id.tv_date);
		ll_date=(LinearLayout)findViewById(R.id.ll_date);
		ll_date.setOnClickListener(this);
		findViewById(R.id.tv_next1).setOnClickListener(this);
		pb_cook=(ProgressBar)findViewById(R.id.pb_cook);
		tv_title.setText("膳食安排");
		tv_back.setVisibility(View.VISIBLE);

		models_breakfast=new ArrayList<>();
		models_lunch=new ArrayList<>();
		models_supper=new ArrayList<>();
		models_cookroom=new ArrayList<>();
		// The list fields are created before the first request so the handler's clear() calls have
		// a list to work on.
		date=DateUtil.getInstance().getNowTime("yyyy-MM-dd");//默认当前日期
		tv_date.setText(date);

		getCookInfo(date);//获取膳食信息
		getCookRoom();//获取厨房信息
	}

	//初始化rv
	private void initRecyclerView() {
		rv_breakfast=(RecyclerView)findViewById(R.id.rv_breakfast);
		rv_lunch=(RecyclerView)findViewById(R.id.rv_lunch);
		rv_supper=(RecyclerView)findViewById(R.id.rv_supper);
		rv_cookroom=(RecyclerView)findViewById(R.id.rv_cookroom);
		tv_cookroom=(TextView)findViewById(R.id.tv_cookroom);

		// All four rows scroll sideways, and each uses DividerItemDecoration with orientation
		// argument 0.
		rv_breakfast.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
		rv_lunch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
		rv_supper.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
		rv_cookroom.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		rv_breakfast.addItemDecoration(new DividerItemDecoration(getApplicationContext(),0));
		rv_lunch.addItemDecoration(new DividerItemDecoration(getApplicationContext(),0));
		rv_supper.addItemDecoration(new DividerItemDecoration(getApplicationContext(),0));
		rv_cookroom.addItemDecoration(new DividerItemDecoration(getApplicationContext(),0));
	}

	private void setListeners(){
		mds.setDelegate(new MyDateSelect.MyDateSelectDelegate() {
			@Override
			public void selectDate(String selectDate) {
				// Updates the shared static date, the label and the meal rows; the kitchen photos
				// are not reloaded.
				date=selectDate;
				tv_date.setText(date);
				getCookInfo(date);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_date:
				try {
					// The dialog opens on DateUtil's text date. Any exception while building it is
					// printed and the click does nothing further.
					DateTimePickDialogUtil dataPick=new DateTimePickDialogUtil(this ,DateUtil.getInstance().getTextDate());
					dataPick.dateTimePicKDialog(tv_date,"回到今日",false);
					dataPick.setOnDateChangeListener(new DateTimePickDialogUtil.OnDateChangeListener() {
						@Override
						public void onDateChange(String date) {
							tv_date.setText(date);
							mds.setDate(date);
							getCookInfo(date);
						}

						@Override
						public void onDateCancel() {
							// Cancelling the dialog resets everything to today rather than keeping
							// the previously shown day.
							String todayDate=DateUtil.getInstance().getNowTime("yyyy-MM-dd");
							tv_date.setText(todayDate);
							mds.setDate(todayDate);
							getCookInfo(todayDate);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_next1://点击更多
				Intent intent=new Intent(this,MoreSerivceActivity.class);
				// The extra cook=1 is passed to MoreSerivceActivity.
				intent.putExtra("cook",1);
				startActivity(intent);
				break;
		}
	}
	MyHandler _handler=new MyHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner is hidden for every reply, including the kitchen-photo one.
			pb_cook.setVisibility(View.INVISIBLE);
			switch (msg.what) {
				case getCookInfo:
					// The container is made visible again first, so a day with meals undoes an
					// earlier empty-day state.
					ll_container.setVisibility(View.VISIBLE);
					rl_null.setVisibility(View.GONE);
					try {
						JSONObject jsonObject=(JSONObject) msg.obj;
						int code=jsonObject.getInt("code");
						// A code of -2 leaves the previous day's meals on screen. Any other code
						// parses data.morning, data.noon and data.evening.
						if(code!=-2){
							models_breakfast.clear();
							models_lunch.clear();
							models_supper.clear();
							// The lists are replaced with new objects from fastjson, so the
							// clear() calls above do not affect what the new adapters receive.
							models_breakfast= JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("morning").toString(), MealModel.class);
							models_lunch= JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("noon").toString(), MealModel.class);
							models_supper= JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("evening").toString(), MealModel.class);
							if(models_breakfast.size()==0&&models_lunch.size()==0&&models_supper.size()==0){
								//没有数据展示
								ll_container.setVisibility(View.GONE);
								rl_null.setVisibility(View.VISIBLE);
							}else {
								// Each row is set visible before the empty check, so a row hidden
								// for one day reappears on a later day that has items.
								rv_breakfast.setVisibility(View.VISIBLE);
								if(models_breakfast.size()==0)
									rv_breakfast.setVisibility(View.GONE);
								rv_lunch.setVisibility(View.VISIBLE);
								if(models_lunch.size()==0)
									rv_lunch.setVisibility(View.GONE);
								rv_supper.setVisibility(View.VISIBLE);
								if(models_supper.size()==0)
									rv_supper.setVisibility(View.GONE);

								// New adapters are built for every reply instead of updating the
								// old ones' lists.
								adapter_breakfast=new MeelAdapter(getApplicationContext(),models_breakfast);
								adapter_lunch=new MeelAdapter(getApplicationContext(),models_lunch);
								adapter_supper=new MeelAdapter(getApplicationContext(),models_supper);
								rv_breakfast.setAdapter(adapter_breakfast);
								rv_lunch.setAdapter(adapter_lunch);
								rv_supper.setAdapter(adapter_supper);
								adapter_breakfast.notifyDataSetChanged();
								adapter_lunch.notifyDataSetChanged();
								adapter_supper.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case getCookRoom:
					try {
						JSONObject jsonObject=(JSONObject) msg.obj;
						int code=jsonObject.getInt("code");
						if(code!=-2){
							models_cookroom.clear();
							// A non-empty result fills the photo row. An empty one hides the row
							// and its heading for the life of the screen, since nothing here makes
							// them visible again.
							models_cookroom= JSON.parseArray(jsonObject.getJSONArray("data").toString(), NursingPhotoBean.class);
							if(models_cookroom.size()>0){
								adapter_cookRoom=new CookRoomAdapter(getApplicationContext(),models_cookroom);
								rv_cookroom.setAdapter(adapter_cookRoom);
								adapter_cookRoom.notifyDataSetChanged();
								adapter_cookRoom.setOnItemClickListener(new CookRoomAdapter.OnItemClickListener() {
									@Override
									public void onItemClick(View v, int position) {
										List<String> pictures=new ArrayList<>();
										// The viewer receives every photo path plus the tapped
										// position, so it can open at that photo and page through
										// the rest.
										for (int i=0;i<models_cookroom.size();i++){
											pictures.add(models_cookroom.get(i).path);
										}
										Intent in = new Intent(Activity_cook_manage.this, ViewImageDetailActivity.class);
										in.putExtra("List<String>", (Serializable)pictures);
										in.putExtra("index", position);
										startActivity(in);
									}
								});
							}else {
								rv_cookroom.setVisibility(View.GONE);
								tv_cookroom.setVisibility(View.GONE);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	//获取膳食信息
	public void getCookInfo(String date1){
		try {
			pb_cook.setVisibility(View.VISIBLE);
			// The path is built from the cached elder's nursing-home id, the token and date1 in
			// the same format as the date field.
			String mothod="/v1/food/getCookInfo/"+ UserCache.getInstance(Activity_cook_manage.this).getEldersInfo().getNursingHome().getId()+"?token="+UserCache.getInstance(this).getToken()+"&date="+date1;
			LivingUtils.getInstance().sendGet(_handler,this,mothod,getCookInfo,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取厨房展示照片
	public void getCookRoom(){
		// type=6 selects which photo set the getPhotos endpoint returns.
		String cook="/v1/nursing/getPhotos/"+UserCache.getInstance(Activity_cook_manage.this).getEldersInfo().getNursingHome().getId()+"?token="+UserCache.getInstance(this).getToken()+"&type=6";
		LivingUtils.getInstance().sendGet(_handler,this,cook,getCookRoom,false);
	}



}
