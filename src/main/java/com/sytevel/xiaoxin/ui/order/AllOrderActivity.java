/*
 * Lists the user's orders in three tabs (type 0 pending payment, 1 pending evaluation, 2
 * completed), with pull-to-refresh and paged load-more. All tabs share one orders list and one
 * page counter. getData fetches a page for a type and appends it, and it also saves the first page
 * of each type as raw JSON under "will", "talk" or "all", so a tab switch can redraw from that
 * copy without a request. The static status flag lets other screens ask for a reload when this
 * activity resumes.
 */
package com.sytevel.xiaoxin.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.listviewrefresh.FreshTimeDBUtil;
import com.example.listviewrefresh.RefreshTools;
import com.example.listviewrefresh.XListView;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.OrderBean;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;

import java.util.ArrayList;

public class AllOrderActivity extends BaseActivity implements XListView.IXListViewListener{
	private RadioGroup rg;
	private RadioButton willbuyLi;
	private RadioButton evaluationLi;
	private RadioButton allLi;
	
	private  XListView alist;
	private  boolean isload;
	private  boolean isrefresh;
	FreshTimeDBUtil dbUtil = null;
	private String activityname = "refreshlist";
	private int page = 1; 
	private OrderBean data;
	private int type = 0;
	/**
	 * 0 means no reload is pending. On the next onResume, 1 reloads type 0 and 2 reloads type 1,
	 * and the flag is then reset to 0; CancelOrderActivity sets it to 1.
	 */
	public static int status=0;
	/**
	 * Backing list for all three adapters, so clearing or filling it changes whichever adapter is
	 * attached.
	 */
	ArrayList<OrderBean.Orders> orders = new ArrayList<OrderBean.Orders>();
	WillBuyAdapter adapter1 = null;
	EvaluationAdapter adapter2 = null;
	EvaluationAdapter adapter3 = null;
	
	@Override
	public int getLayout() {
		
		return R.layout.activity_all_order;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(1);
		dbUtil = new FreshTimeDBUtil(this);
		// Empties the three first-page caches, so each tab fetches from the network the first time
		// it is shown.
		JsonUtil.saveJson("", "will");
		JsonUtil.saveJson("", "talk");
		JsonUtil.saveJson("", "all");
		adapter1=new WillBuyAdapter(this,orders);
		adapter2=new EvaluationAdapter(getApplicationContext(), orders);
		adapter3=new EvaluationAdapter(getApplicationContext(), orders);
		setviews();
		setlisteners();
		page=1;
		alist.setAdapter(adapter1);
		getData(type);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(status==1){
			page = 1;
			getData(0);
			status = 0;
		}
		if(status==2){
			page = 1;
			getData(1);
			status = 0;
		}
		
	}
	private void getData(final int type) {
		// Load-more stops once page exceeds the getPageSize value of the last response. With a
		// value of 3, reaching page 4 shows the toast and closes the footer without a request.
		if (data != null && page > data.getPageSize()) {
			showToast("已全部加载完");
			alist.stopLoadMore();
		} else {
		new HttpUtil(this, "v1/nursingservice/getUserOrder?token="
				+ UserCache.getInstance(this).getToken()
				+ "&type="+type+"&toPage="+page+"&pageSize=20", true, true, true) {
			public void onRequestFinish() {
				// Only a first-page response replaces the list and refreshes that tab's cache;
				// later pages are appended below.
				if (page == 1) {
					orders.clear();
					if(type==0){
					JsonUtil.saveJson(getResult(), "will");
					}
					else if (type==1){
					JsonUtil.saveJson(getResult(), "talk");
					}
					else JsonUtil.saveJson(getResult(), "all");
					}
				
					// data keeps the latest response so the next getData call can test page
					// against it.
					data = JsonUtil.parseJsonToBean(getResult(), OrderBean.class);
					orders.addAll(data.getData());
					if(type==0)
					adapter1.setDataChanged(orders);
					else if (type == 1){
						adapter2.notifyDataSetChanged();
					} else{
						adapter3.notifyDataSetChanged();
					}
					onLoad();
					isload = false;
					isrefresh = false;
			
			}

			@Override
			public void onRequestFailure() {
				// A failed load-more undoes its page increment. If page 2 fails, page returns to 1
				// and the next load-more asks for 2 again.
				if (isload) {
					page--;
				}
				isload = false;
				isrefresh = false;
			}
		};
		}
	}
	private void setlisteners() {
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId==R.id.radio0){
					orders.clear();
					alist.setAdapter(adapter1);
					tv_title=(TextView) findViewById(R.id.tv_title);
					tv_title.setText("待付款订单");
					willbuyLi.setVisibility(View.VISIBLE);
					evaluationLi.setVisibility(View.INVISIBLE);
					allLi.setVisibility(View.INVISIBLE);
					if(status==1){
						page = 1;
						getData(0);
						status = 0;
					}
					page = 1;
					type = 0;
					// A saved first page is parsed back into data and shown directly; an empty
					// cache falls through to a network request.
					if(!JsonUtil.getJson("will").equals("")){
						data = JsonUtil.parseJsonToBean(JsonUtil.getJson("will"), OrderBean.class);
					orders.addAll(data.getData());
					adapter1.setDataChanged(orders);
					}
					else getData(type);
				}
				else if(checkedId==R.id.radio1){
					orders.clear();
					alist.setAdapter(adapter2);
					tv_title=(TextView) findViewById(R.id.tv_title);
					tv_title.setText("待评价订单");
					willbuyLi.setVisibility(View.INVISIBLE);
					evaluationLi.setVisibility(View.VISIBLE);
					allLi.setVisibility(View.INVISIBLE); 
					page = 1;
					type = 1;
					if(!JsonUtil.getJson("talk").equals("")){
						data = JsonUtil.parseJsonToBean(JsonUtil.getJson("talk"), OrderBean.class);
					orders.addAll(data.getData());
					adapter2.notifyDataSetChanged();
					}
					else getData(type);
				}
				else{
					orders.clear();
					alist.setAdapter(adapter3);
					tv_title=(TextView) findViewById(R.id.tv_title);
					tv_title.setText("全部完成订单");
					willbuyLi.setVisibility(View.INVISIBLE);
					evaluationLi.setVisibility(View.INVISIBLE);
					allLi.setVisibility(View.VISIBLE);
					page = 1;
					type = 2;
					if(!JsonUtil.getJson("all").equals("")){
						data = JsonUtil.parseJsonToBean(JsonUtil.getJson("all"), OrderBean.class);
					orders.addAll(data.getData());
					adapter3.notifyDataSetChanged();
					}
					else getData(type);
				
				}
			}
		});
		// Only tabs 1 and 2 open OrderDetailActivity. The "eval" flag is true for
		// pending-evaluation orders and false for completed ones, and tapping a tab 0 row does
		// nothing.
		alist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is offset by one for the list header
				if(type==1){
				Intent intent = new Intent(AllOrderActivity.this,OrderDetailActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("data", orders.get(position-1));
				bd.putBoolean("eval", true);
				intent.putExtras(bd);
				startActivity(intent);
				}
				if(type==2){
					Intent intent = new Intent(AllOrderActivity.this,OrderDetailActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("data", orders.get(position-1));
					bd.putBoolean("eval", false);
					intent.putExtras(bd);
					startActivity(intent);
				}
			}
		});
		
	}
	private void setviews() {
		rg=(RadioGroup) findViewById(R.id.radioGroup1);
	    willbuyLi=(RadioButton) findViewById(R.id.radio00);
	    evaluationLi=(RadioButton) findViewById(R.id.radio11);
	    allLi=(RadioButton) findViewById(R.id.radio22);
	    alist=(XListView)findViewById(R.id.all_list);
	    // type starts at 0, so the title starts as the pending-payment caption.
	    tv_title.setText("待付款订单");
	    tv_back.setVisibility(View.VISIBLE);
	    alist.setXListViewListener(this);
	    alist.setPullLoadEnable(true);
	    alist.setPullRefreshEnable(true);
	    alist.setFooterDividersEnabled(false);
	    alist.setHeaderDividersEnabled(false);
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the list and the tab's cache.
		page = 1;
		isrefresh = true;
		getData(type);

	}

	@Override
	public void onLoadMore() {
		page++;
		isload = true;
		getData(type);
	}
	/**
	 * Closes both the refresh and load-more indicators and shows how long ago the previous
	 * recorded refresh was. It then stores the current time under the activityname key for the
	 * next call.
	 */
	private void onLoad() {
		alist.stopRefresh();
		alist.stopLoadMore();
		alist.setRefreshTime2(RefreshTools.friendly_time(dbUtil
				.findLastTime(activityname, activityname)));
		dbUtil.addRecord(activityname, activityname,
				String.valueOf(System.currentTimeMillis()));
		alist.setRefreshTime();
	}

}
