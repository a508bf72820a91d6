/*
 * Shows the user's reminders in a list ordered by next due time, with the nearest one summarized
 * in three header labels. init builds the adapter on an empty list and then calls getData, which
 * fetches reminders with the cached token, rolls overdue ones forward or deletes one-off relative
 * ones, sorts them, and refreshes the header and the adapter. Coming back from the new-reminder
 * screen with result data runs getData again.
 */
package com.sytevel.xiaoxin.ui.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.KnockBean;
import com.sytevel.xiaoxin.data.HttpCommen;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonKnockActivity extends BaseActivity{
	private TextView fcontent,fyear,fday;
	private ListView klist;
	/**
	 * Holds the rows shown by the adapter; each successful load replaces it with the freshly
	 * parsed list.
	 */
	private List<KnockBean.Knock> knocklist=new ArrayList<KnockBean.Knock>();
	private List<KnockBean.Knock> outdatalist=new ArrayList<KnockBean.Knock>();
	private KnockListAdapter adapter;
	private Intent intent;
	@Override
	public int getLayout() {
		return R.layout.activity_person_knock;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(1);
		setviews();
		// The adapter starts on the empty list, so the screen has a valid adapter before the first
		// reply arrives.
		adapter=new KnockListAdapter(getApplicationContext(),knocklist);
		klist.setAdapter(adapter);
		getData();
	}

	/**
	 * init calls findviews(1) before this, and this method relies on that order for the title-bar
	 * views tv_title, tv_back and tv_add.
	 */
	private void setviews(){
		tv_title.setText("提醒服务");
		tv_back.setVisibility(View.VISIBLE);
		tv_add.setVisibility(View.VISIBLE);
		klist=(ListView)findViewById(R.id.knock_list);
		fcontent=(TextView)findViewById(R.id.first_content);
		fyear=(TextView)findViewById(R.id.first_year);
		fday=(TextView)findViewById(R.id.first_day);
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent=new Intent(getApplicationContext(),NewKnockActivity.class);
				// Request code 1 is the only code onActivityResult reacts to, so a change here
				// must be matched there.
				startActivityForResult(intent,1);
			}
		});
	}

	private void getData(){
		// The request runs inside HttpUtil, and its reply is handled in the onRequestFinish
		// override below. A failed request leaves the list and header unchanged.
		new HttpUtil(PersonKnockActivity.this, "v1/reminder/getReminder?token=" + UserCache.getInstance(PersonKnockActivity.this).getToken(),false,false,false){

			@Override
			public void onRequestFinish() {
				KnockBean info=JsonUtil.parseJsonToBean(getResult(), KnockBean.class);
				// The field is replaced rather than filled, so later code in this callback works
				// on the server's list object.
				knocklist=info.getData();
				outdatalist.clear();
				for(int i=0;i<knocklist.size();i++){
					KnockBean.Knock knock=knocklist.get(i);
					// Overdue reminders are rolled forward until they lie ahead again. Type 1 always
					// goes through getAddOneYear(...,true). Type 2 uses true for repeat 3 and false
					// for repeat 2.
					if(knock.getRemind_time()<System.currentTimeMillis()){
						//如果为固定时间，则每年每次自动加一年，一直更新，直到没有为止
						if(knock.getType()==1){
							while(knock.getRemind_time()<System.currentTimeMillis()){
								knock.setRemind_time(DateUtil.getInstance().getAddOneYear(knock.getRemind_time(),true));
							}
						}
						//如果为相对时间，则按次序增加时长，如果为一次提醒，则删除此条提醒
						if(knock.getType()==2){
							if(knock.getRepeat()==3) {
								while(knock.getRemind_time()<System.currentTimeMillis()){
									knock.setRemind_time(DateUtil.getInstance().getAddOneYear(knock.getRemind_time(), true));
								}
							}else if(knock.getRepeat()==2){
								while(knock.getRemind_time()<System.currentTimeMillis()){
									knock.setRemind_time(DateUtil.getInstance().getAddOneYear(knock.getRemind_time(), false));
								}
							}else{
								// A type 2 reminder with any repeat other than 2 or 3 is deleted
								// on the server and dropped from the list.
								HttpCommen.deleteKnock(getApplicationContext(), knock.getId());
								knocklist.remove(i);
								// Stepping back keeps the element that slid into slot i from being
								// skipped. For example, removing index 2 of [a,b,c,d] makes d
								// index 2, and i returns to 2 on the next pass.
								i--;
							}
						}
					}
				}
				// Bubble sort, ascending by remind_time. Each outer pass moves the latest time
				// among indexes 0..i to index i, so index 0 ends up holding the nearest reminder,
				// which setTitleText reads.
				for(int i= knocklist.size()-1;i>0;i--){
					for(int j=0;j<i;j++){
						if(knocklist.get(j+1).getRemind_time()<knocklist.get(j).getRemind_time()){
							KnockBean.Knock temp=knocklist.get(j);
							knocklist.set(j, knocklist.get(j+1));
							knocklist.set(j+1, temp);
						}
					}
				}
				// An empty list shows placeholder text in the header, because setTitleText would
				// fail on get(0).
				if(knocklist.size()>0){
					setTitleText();
				}else{
					fcontent.setText("XXXX");
					fyear.setText("X");
					fday.setText("X");
				}

				knocklist.addAll(outdatalist);
				adapter.setDataChanged(knocklist);
			}
			@Override
			public void onRequestFailure() {
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press without result data skips the reload.
		if(data!=null){
			switch (requestCode) {
				case 1:
					getData();
					break;
				default:
					break;
			}
		}
	}


	private void setTitleText(){
		// The gap is in seconds. For example, 90000 s gives fyear 90000/86400 = 1 (whole days) and
		// fday 90000/3600%24 = 1 (remaining hours). If the gap is not positive, the labels keep
		// their old text.
		long difftime=(knocklist.get(0).getRemind_time()-System.currentTimeMillis())/1000;
		if(difftime>0){
			fcontent.setText(knocklist.get(0).getContent());
			long temp=difftime/60/60/24;
			fyear.setText(temp+"");
			temp=difftime/60/60%24;
			fday.setText(temp+"");
		}
	}

}
