/*
 * A form that adds a reminder of type 1 or 2, chosen with the radio group. It takes a date, an
 * advance time and, for type 2, a repeat setting. The advance time and the repeat setting are
 * picked in NewWakeTimeActivity and come back through onActivityResult into delaytime and retype.
 * The ok button checks the fields, and putData posts them as JSON to the addReminder endpoint.
 * When the response code is 0, alertSet schedules a local alarm that ends in AlarmReceiver, and
 * the activity returns result 1 with "add" set to true.
 */
package com.sytevel.xiaoxin.ui.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.AllDateTimeDialogUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NewKnockActivity extends BaseActivity{
	
	private RadioButton radio1, radio2;
	private TextView cannel, ok, editshow, radio_line1, radio_line2;
	private TextView new_date, new_time, new_retype;
	private LinearLayout cdate, ctime, repeat;
	private RadioGroup rg;
	private EditText content;
	/**
	 * Minutes of advance taken from the picker: -1 means no reminder, 0 means at the reminder
	 * time.
	 */
	private long delaytime = 0;
	/**
	 * 1 or 2, set by the radio group and sent to the server as "type".
	 */
	private int type = 1;
	/**
	 * Repeat code from the picker (0, 2 or 3), sent to the server as "repeat".
	 */
	private int retype = 0;
	/**
	 * The toast shown when content is empty; its text follows the radio choice.
	 */
	private String con = "请输入寿星姓名";

	@Override
	public int getLayout() {
		return R.layout.activity_new_knock;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setChangeMar();
		setviews();
		setlisteners();
			
	}
	
	private void setlisteners() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Type 1 shows the extra label and hides the repeat row; type 2 hides the label
				// and shows the repeat row.
				if (checkedId==R.id.radio1) {
					con = "请输入寿星姓名";
					editshow.setVisibility(View.VISIBLE);
					content.setHint("寿星姓名");
					radio_line1.setVisibility(View.VISIBLE);
					radio_line2.setVisibility(View.INVISIBLE);
					repeat.setVisibility(View.GONE);
					type = 1;
				}else {
					con = "请输入纪念日内容";
					editshow.setVisibility(View.GONE);
					content.setHint("纪念日内容");
					radio_line1.setVisibility(View.INVISIBLE);
					radio_line2.setVisibility(View.VISIBLE);
					repeat.setVisibility(View.VISIBLE);
					type = 2;
				}
				
			}
		});
		
		cannel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first one that fails, so only one toast
				// shows: empty content first, then a date that is empty or still equals its
				// prompt, then an advance time checked the same way.
				if (content.getText().toString().trim().equals("")) {
					showToast(con);
				}else if (new_date.getText().toString().equals("请选择时间")||new_date.getText().toString().equals("")) {
					showToast("请选择时间");
				}else if (new_time.getText().toString().equals("请选择提醒时间")||new_time.getText().toString().equals("")) {
					showToast("请选择提醒时间"); 
				}else {
					putData();
				}
			}
		});		
		
		repeat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), NewWakeTimeActivity.class);
				// Any extra makes NewWakeTimeActivity list repeat choices instead of advance
				// times; request code 2 sends the answer to the repeat fields.
				intent.putExtra("repeat", true);
				startActivityForResult(intent, 2);
				
			}
		});
		
		cdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no date chosen yet, the picker opens at the current time, written in the
				// pattern that putData later parses; otherwise it opens at the date already shown.
				if (new_date.getText().toString().equals("请选择时间")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); 
					String stime = sdf.format(System.currentTimeMillis());
					AllDateTimeDialogUtil dateTimePicKDialog = new AllDateTimeDialogUtil(NewKnockActivity.this,
		                    stime);
					dateTimePicKDialog.dateTimePicKDialog(new_date);
				}else {
					AllDateTimeDialogUtil dateTimePicKDialog = new AllDateTimeDialogUtil(NewKnockActivity.this,
		                    new_date.getText().toString());
					dateTimePicKDialog.dateTimePicKDialog(new_date);
				}
				
			}
		});
		
		ctime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), NewWakeTimeActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		
	}
	
	private void putData() {
		
		JSONObject jsonObject = new JSONObject();
        // An exception while building the JSON is only printed, and the request is still sent with
        // whatever fields were added before it.
        try {
        	jsonObject.put("type", type);
    		jsonObject.put("content", content.getText().toString());
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); 
    		// The shown date is parsed from the form pattern and sent in the server pattern; its
    		// seconds are always 00 because the form pattern has no seconds.
    		Date mtime = sdf.parse(new_date.getText().toString());
    		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		jsonObject.put("remind_time", sdf1.format(mtime));
    		jsonObject.put("advance", delaytime);
    		jsonObject.put("repeat", retype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The user token is added to the path as a query parameter.
        new HttpUtil(this, "v1/reminder/addReminder?token="
          		+UserCache.getInstance(this).getToken(), jsonObject, false, false, false) {
			
			@Override
			public void onRequestFinish() {
				// Only code 0 counts as success; any other code leaves the form open with nothing
				// scheduled.
				if (getCode() == 0) {
					// -1 is the no-reminder row: no alarm is set.
					if (delaytime != -1) {
						alertSet();
					}
					showToast("添加成功");
					Intent data = new Intent();
					data.putExtra("add", true);
					NewKnockActivity.this.setResult(1, data );
					finish();
				}
			}
			
			@Override
			public void onRequestFailure() {
				showToast("请求失败");
			}
		};
		
	}
	
	private void alertSet() {
		try {
			// The counter gives each alarm its own request code, so a new PendingIntent with the
			// same action does not replace an earlier one.
			HomePageActivity.countknock++;
			Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
			intent.putExtra("content", content.getText().toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); 
			Date mtime = sdf.parse(new_date.getText().toString());
			// Fire time is the reminder time minus delaytime minutes: 15 gives 900000 ms earlier.
			intent.putExtra("alerttime", mtime.getTime()-delaytime*60*1000);
			PendingIntent pendingIntent = PendingIntent.
					getBroadcast(this, HomePageActivity.countknock, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device; if the computed time is
			// already past, the alarm fires right away.
			alarmManager.set(AlarmManager.RTC_WAKEUP, mtime.getTime()-delaytime*60*1000, pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the picker without a choice gives null data, which keeps the earlier selection.
		if (data != null) {
			if (requestCode == 1) {
				new_time.setText(data.getStringExtra("show"));
				// A missing "mill" reads as 0, which means the alarm fires at the reminder time
				// itself.
				delaytime = data.getLongExtra("mill", 0l);
			}
			if (requestCode == 2) {
				new_retype.setText(data.getStringExtra("show"));
				retype = data.getIntExtra("repeat", 0);
			}
		}
	}
	
	
	private void setviews() {
		
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		cannel = (TextView) findViewById(R.id.new_cannel);
		ok = (TextView)findViewById(R.id.new_ok);
		editshow = (TextView)findViewById(R.id.new_edit_show);
		radio_line1 = (TextView) findViewById(R.id.radio_line1);
		radio_line2 = (TextView) findViewById(R.id.radio_line2);
		new_date = (TextView) findViewById(R.id.new_date);
		new_time = (TextView) findViewById(R.id.new_time);
		new_retype = (TextView) findViewById(R.id.new_retype);
		rg = (RadioGroup) findViewById(R.id.new_radioGroup1);
		content = (EditText) findViewById(R.id.new_content);
		repeat = (LinearLayout) findViewById(R.id.new_repeat);
		cdate = (LinearLayout) findViewById(R.id.new_knockdate);
		ctime = (LinearLayout) findViewById(R.id.new_knocktime);
		tou.setVisibility(View.GONE);
		
	}

	

}
