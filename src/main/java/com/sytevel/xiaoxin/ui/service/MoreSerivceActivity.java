/*
 * Two-pane browser for service categories: the left list names the sections and the pinned-header
 * list on the right shows their items. Requests with parentId 1 and 2 fetch the normal and the
 * additional categories. Each raw response is stored under "normal" or "add", and switching radio
 * buttons rebuilds both adapters from that stored JSON instead of asking the server again.
 * Left-list clicks and right-list scrolling keep the highlighted section of both panes in step.
 */
package com.sytevel.xiaoxin.ui.service;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.MoreServiceBean;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;

/**
 * 
 * ClassName:MoreSerivceActivity 
 * PackageName:com.sytevel.xiaoxin.ui.service 
 * Description: 更多服务界面
 */
public class MoreSerivceActivity extends BaseActivity{

	private RadioButton normalSR;
	private RadioButton normalLi;
	private RadioButton addSR;
	private RadioButton addLi;
	private ListView left_list;
	private PinnedHeaderListView right_list;
	private MoreLeftAdapter leftAdapter;
	private MoreRightdAdapter sectionedAdapter;
	/**
	 * A left-list click sets this to false, so the scroll callback caused by the jump skips one
	 * highlight pass; that callback then resets it to true.
	 */
	private boolean isScroll=true;
	
	private MoreServiceBean data=new MoreServiceBean();
	private RadioGroup rg;
	/**
	 * Value of the "cook" extra; 1 opens the additional tab at the 特色餐饮 section, and it is cleared
	 * once the normal set has been fetched.
	 */
	private int intExtra;
	
	
	

	public int getLayout() {
		return R.layout.activity_more_service;
	}

	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(2);
		intExtra = getIntent().getIntExtra("cook",0);
		setviews();
		setlisteners();
		// In cook mode only the additional set is fetched and the normal button is locked.
		// Otherwise both sets are fetched, and only the normal response builds the adapters.
		if (intExtra!=0) {
			getData(2);
			normalSR.setClickable(false);
		}else {
			getData(1);
			getData(2);
		}
		
		
	}
	
	/**
	 * Description: 获取数据
	 * @param type
	 */
	private void getData(final int type){
		new HttpUtil(MoreSerivceActivity.this, "v1/nursingservice/getCategory/"+
				UserCache.getInstance(MoreSerivceActivity.this).getEldersInfo().getNursingHome().getId()+
				"?token="+UserCache.getInstance(MoreSerivceActivity.this).getToken()+
				"&parentId="+type, true, true, true) {
			
			@Override
			public void onRequestFinish() {
				if (type==1) {
					JsonUtil.saveJson(getResult(), "normal");
					data = JsonUtil.parseJsonToBean(getResult(), MoreServiceBean.class);
					setDataAdapter(false);
				}else {
					JsonUtil.saveJson(getResult(), "add");
					// In cook mode, a non-empty result jumps to the 特色餐饮 section. An empty result
					// falls back to the plain additional tab and unlocks the normal button.
					if (intExtra==1) {
						data = JsonUtil.parseJsonToBean(getResult(), MoreServiceBean.class);
						if(data.getData().size()>0){
							setMoreCook();
						}else{
							addSR.performClick();
							normalSR.setClickable(true);
						}
					}
				}
			}

			@Override
			public void onRequestFailure() {
				// A failed request in cook mode does the same fallback as an empty result.
				if (intExtra==1) {
					addSR.performClick();
					normalSR.setClickable(true);}
			}
		};
		
	}

	/**
	 * Description: 设置控件
	 */
	private void setviews() {
		right_list = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		left_list = (ListView) findViewById(R.id.left_listview);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		normalSR = (RadioButton) findViewById(R.id.radio0);
		normalLi = (RadioButton) findViewById(R.id.radio00);
		addSR = (RadioButton) findViewById(R.id.radio1);
		addLi = (RadioButton) findViewById(R.id.radio11);
		tv_title.setText("更多服务");
		tv_back.setVisibility(View.VISIBLE);
	}

	/**
	 * Description: 设置监听事件
	 */
	private void setlisteners() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio0) {
					normalLi.setVisibility(View.VISIBLE);
					addLi.setVisibility(View.INVISIBLE);
					// In cook mode the normal set was never fetched, so the first switch requests
					// it and clears the flag. Later switches read the stored "normal" JSON.
					if (intExtra==1) {
						getData(1);
						intExtra=0;
					}else {
					data.setData(null);
					data = JsonUtil.parseJsonToBean(JsonUtil.getJson("normal"),
							MoreServiceBean.class);

					setDataAdapter(false);}
				} else {
					normalLi.setVisibility(View.INVISIBLE);
					addLi.setVisibility(View.VISIBLE);
					data.setData(null);
					data = JsonUtil.parseJsonToBean(JsonUtil.getJson("add"),
							MoreServiceBean.class);

					setDataAdapter(true);
				}
			}
		});
		
		left_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isScroll=false;
				int rightSection = 0;
				// Only visible rows exist as children: child i is at adapter position
				// getFirstVisiblePosition() + i, so rows that are scrolled out of view are not
				// recolored.
				for (int i = 0; i < left_list.getChildCount(); i++) {
					if (left_list.getFirstVisiblePosition() + i == position) {
						left_list.getChildAt(i).findViewById(R.id.left_list_show)
								.setVisibility(View.VISIBLE);
						left_list.getChildAt(i).setBackgroundColor(Color.WHITE);
					} else {
						left_list.getChildAt(i).findViewById(R.id.left_list_show)
								.setVisibility(View.INVISIBLE);
						left_list.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.bg_gray));
					}

				}
				// 每个分组占用其条目数加一行标题
				for (int i = 0; i < position; i++) {
					rightSection += sectionedAdapter
							.getCountForSection(i) + 1;
				}
				
				// Example: if the sections hold 3 and 2 items, the third section's header is at
				// row (3+1)+(2+1) = 7.
				right_list.setSelection(rightSection);
			}
		});
		right_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (isScroll) {
				for (int i = 0; i < left_list.getChildCount(); i++) {

					if (left_list.getFirstVisiblePosition() + i == sectionedAdapter.getSectionForPosition(firstVisibleItem)) {
						left_list.getChildAt(i).setBackgroundColor(Color.WHITE);
						left_list.getChildAt(i).findViewById(R.id.left_list_show)
								.setVisibility(View.VISIBLE);
					} else {
						left_list.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.bg_gray));
						left_list.getChildAt(i).findViewById(R.id.left_list_show)
								.setVisibility(View.INVISIBLE);
					}
				}
				}else {
					isScroll=true;
				}
				
			}
		});
	}

	/**
	 * Description: 设置适配器
	 */
	private void setDataAdapter(boolean click) {
		// Both adapters read the same list, so section i on the right lines up with row i on the
		// left; click is true only for the additional tab.
		sectionedAdapter = new MoreRightdAdapter(this,
				data.getData(),click);
		leftAdapter = new MoreLeftAdapter(this,
				data.getData());
		right_list.setAdapter(sectionedAdapter);
		left_list.setAdapter(leftAdapter);
	}
	/**
	 * 
	 * Description: 切换到附加服务并定位到特色餐饮分组
	 */
	public void setMoreCook(){
	// If addSR was not already checked, this fires the radio listener. The listener reloads the
	// stored "add" JSON and rebuilds sectionedAdapter before the section counts below are read.
	addSR.performClick();
	int position=0;
	// The last section named 特色餐饮 wins; with no match, position stays 0 and the list stays at the
	// top.
	for (int i = 0; i < data.getData().size(); i++) {
		 if (data.getData().get(i).getName().equals("特色餐饮")) {
			position=i;
		}
	}

	int rightSection = 0;
	for (int i = 0; i < position; i++) {
		rightSection += sectionedAdapter
				.getCountForSection(i) + 1;
	}

	right_list.setSelection(rightSection);

	// Unlocks the normal button that init disabled for cook mode.
	normalSR.setClickable(true);
	
}
}
