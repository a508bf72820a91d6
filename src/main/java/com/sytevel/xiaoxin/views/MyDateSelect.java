/*
 * Shows a strip of seven day cells, Sunday to Saturday, for one week, with left and right views
 * stepping back or forward a week. onFinishInflate wires the arrows and draws the current week,
 * and setDate moves the anchor to a parsed "yyyy-MM-dd" date. Each redraw rebuilds the cells from
 * the anchor, or from now, shifted by cur_week weeks. It tags each cell with its time in
 * milliseconds and marks the anchor day. Tapping a cell shows its pointer and passes its date as
 * "yyyy-MM-dd" to the delegate, while the other cells lose the pointer and turn orange only if
 * they are today.
 */
package com.sytevel.xiaoxin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.tools.DateUtil;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("InflateParams")
public class MyDateSelect extends LinearLayout implements View.OnClickListener {

	LayoutInflater layoutInflater;
	
	/**
	 * Last date handed to the delegate; empty until a cell is tapped.
	 */
	private String currentDate = "";

	LinearLayout layout_calendar;
	/**
	 * A running offset: each "previous" adds -1 and each "next" adds +1; setDate starts again at
	 * the week of its date.
	 */
	int cur_week = 0;// 当前周偏移
	int cur_select_day = 0;// 当前星期几
	/**
	 * Millisecond time of the highlighted day when there is no setDate anchor; it starts as the
	 * time of initCalendarView and follows each tapped cell, so a tap stays marked across week
	 * changes.
	 */
	long cur_date = 0;
	/**
	 * View id (0 to 6) of the tapped cell in the shown week, or -1 when none; every redraw resets
	 * it.
	 */
	int cur_select_date_index = -1;// 当前选中的日期
	
	MyDateSelectDelegate delegate;
	
	View view_left,view_right;
	
	/**
	 * Anchor time from setDate; showSelectBG prefers it over cur_date once dirCal is set.
	 */
	private long dirTime;
	
	/**
	 * Anchor calendar; while it is null, weeks count from the current time.
	 */
	Calendar dirCal;
	
	
	
	public MyDateSelect(Context context) {
		this(context,null);
	}

	public MyDateSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	void init(Context context){
		layoutInflater = LayoutInflater.from(context);
		// Inflated straight into this layout, so the arrow and calendar views become its children.
		layoutInflater.inflate(R.layout.layout_date_select, this);
	}
	
	public void setDelegate(MyDateSelectDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		view_left = findViewById(R.id.view_left);
		view_right = findViewById(R.id.view_right);
		view_left.setOnClickListener(this);
		view_right.setOnClickListener(this);
		layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
		initCalendarView();
	}

	public interface MyDateSelectDelegate{
		void selectDate(String date);
	}
	
	@Override
	public void onClick(View v) {
		// Code 1 moves back a week and code 2 forward; any other code redraws without moving.
		switch (v.getId()) {
		case R.id.view_left:
			refreshCalendarView(1);
			break;
			
		case R.id.view_right:
			refreshCalendarView(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Parses the date and resets the offset, so the shown week is the one that contains that date,
	 * with that date highlighted; any failure is only logged and leaves the view as it was.
	 */
	public void setDate(String dateString){
		try {
			Date strToDate = DateUtil.getInstance().getStrToDate(dateString,"yyyy-MM-dd");
			dirTime = strToDate.getTime();
			
			dirCal = Calendar.getInstance();
			dirCal.setTime(strToDate);
			cur_week = 0;
			refreshCalendarView(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新一周日期
	 * 
	 * @param week_index
	 * 1 上一周
	 * 2 下一周
	 */
	void refreshCalendarView(int week_index){
		// Old cells are dropped and the selection cleared first, because the new cells reuse ids 0
		// to 6.
		layout_calendar.removeAllViews();
		cur_select_date_index = -1;
		switch (week_index) {
		case 1:
			cur_week--;
			break;
		case 2:
			cur_week++;
			break;
		default:
			break;
		}

		Calendar calendar = Calendar.getInstance();
		if(dirCal != null){
			// A copy, so the offset always counts from the date setDate was given.
			calendar = (Calendar) dirCal.clone();
			calendar.add(Calendar.WEEK_OF_YEAR, cur_week);
			// Sunday as first day makes the DAY_OF_WEEK sets below fall in the Sunday-to-Saturday
			// week of the shifted date; for a Wednesday anchor and cur_week -1, cell 0 is the
			// previous week's Sunday.
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		}else{
			// Without an anchor the offset counts from the current time.
			calendar.add(Calendar.WEEK_OF_YEAR, cur_week);
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);	
		}
		
		for(int i=0;i<7;i++){
			View view = layoutInflater.inflate(R.layout.item_calendar, null);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			view.setLayoutParams(params);
			// The index 0 to 6 doubles as the view id, which the click handler compares to find
			// the tapped cell.
			view.setId(i);
			
			TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
			View layout_parent = view.findViewById(R.id.layout_parent);
			TextView btn_date = (TextView) view.findViewById(R.id.btn_date);
			
			String str_week="";
			// The cases differ only in label and weekday: set moves the calendar within its week,
			// the day of the month goes on the button, and the millisecond time goes in the tag
			// for the click handler.
			switch (i) {
			case 0://周日
				str_week = "日";
				calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
				btn_date.setText(""+calendar.get(Calendar.DATE));
				view.setTag(calendar.getTimeInMillis());
				showSelectBG(calendar.getTimeInMillis(), layout_parent,tv_week,btn_date);
				break;
			case 1://周一
				str_week = "一";
				calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
				btn_date.setText(""+calendar.get(Calendar.DATE));
				view.setTag(calendar.getTimeInMillis());
				showSelectBG(calendar.getTimeInMillis(), layout_parent,tv_week,btn_date);
				break;
			case 2://周二
				str_week = "二";
				calendar.set(Calendar.DAY_OF_WEEK,Calendar.TUESDAY);
				btn_date.setText(""+calendar.get(Calendar.DATE));
				view.setTag(calendar.getTimeInMillis());
				showSelectBG(calendar.getTimeInMillis(), layout_parent,tv_week,btn_date);
				break;
			case 3://周三
				str_week = "三";
				calendar.set(Calendar.DAY_OF_WEEK,Calendar.WEDNESDAY);
				btn_date.setText(""+calendar.get(Calendar.DATE));
				view.setTag(calendar.getTimeInMillis());
				showSelectBG(calendar.getTimeInMillis(), layout_parent,tv_week,btn_date);
				break;
			case 4://周四
				str_week = "四";
				calendar.set(Calendar.DAY_OF_WEEK,Calendar.THURSDAY);
				btn_date.setText(""+calendar.get(Calendar.DATE));
				view.setTag(calendar.getTimeInMillis());
				showSelectBG(calendar.getTimeInMillis(), layout_parent,tv_week,btn_date);
				break;
			case 5://周五
				str_week = "五";
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				btn_date.setText(""+calendar.get(Calendar.DATE));
				view.setTag(calendar.getTimeInMillis());
				showSelectBG(calendar.getTimeInMillis(), layout_parent,tv_week,btn_date);
				break;
			case 6://周六
				str_week = "六";
				//设置星期几
				calendar.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
				btn_date.setText(""+calendar.get(Calendar.DATE));
				view.setTag(calendar.getTimeInMillis());
				showSelectBG(calendar.getTimeInMillis(), layout_parent,tv_week,btn_date);
				break;
			default:
				break;
			}
			
			tv_week.setText(str_week);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Walks every cell: the tapped one is selected unless it already was, and the
					// rest lose their pointer and are recoloured.
					for(int i=0;i<layout_calendar.getChildCount();i++){
						View view_1 = layout_calendar.getChildAt(i);
						if(view_1.getId() == v.getId()){
							// Tapping the selected cell again does nothing, so the delegate is not
							// told the same date twice.
							if(cur_select_date_index != v.getId()){
								cur_select_date_index = v.getId();
								view_1.findViewById(R.id.iv_pointer).setVisibility(View.VISIBLE);
								
								long milliseconds = (Long) v.getTag();
								
								cur_date = milliseconds;
									
								Calendar cal = Calendar.getInstance();
								cal.setTimeInMillis(milliseconds);
								
								// Calendar months count from 0, hence the +1: month index 2 and
								// day 5 end in "-03-05", and the year is padded to four digits.
								currentDate = String.format("%1$04d-%2$02d-%3$02d", cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DATE));
								
								if(delegate != null){
									delegate.selectDate(currentDate);
								}
								
								((TextView)v.findViewById(R.id.tv_week)).setTextColor(Color.parseColor("#6D6B66"));
								((TextView)v.findViewById(R.id.btn_date)).setTextColor(Color.parseColor("#ffffff"));
							}
						}else{
							view_1.findViewById(R.id.iv_pointer).setVisibility(View.INVISIBLE);
							
							boolean bToday = false;
							long milliseconds = (Long) view_1.getTag();
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(milliseconds);
							
							Calendar cur_cal = Calendar.getInstance();
							// Today here is the real current date, not the setDate anchor.
							if (cal.get(Calendar.YEAR) == cur_cal.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == cur_cal.get(Calendar.MONTH) && cal.get(Calendar.DATE) == cur_cal.get(Calendar.DATE)) {
								bToday = true;
							}
							
							if(bToday){
								((TextView)view_1.findViewById(R.id.tv_week)).setTextColor(Color.parseColor("#FF9000"));
								((TextView)view_1.findViewById(R.id.btn_date)).setTextColor(Color.parseColor("#FF9000"));
							}else{
								((TextView)view_1.findViewById(R.id.tv_week)).setTextColor(Color.parseColor("#6D6B66"));
								((TextView)view_1.findViewById(R.id.btn_date)).setTextColor(Color.parseColor("#6D6B66"));
							}
							
						}
					}
				}
			});
			layout_calendar.addView(view);
		}
	}
	
	/**
	 * Highlights the cell whose day matches the anchor, which is dirTime after setDate and
	 * cur_date otherwise; only year, month and day are compared, so the time of day does not
	 * matter.
	 */
	void showSelectBG(long date,View tv_bg,TextView tv_week,TextView btn_date){
		if(tv_bg != null){
			boolean bToday = false;
			
			Calendar cur_cal = Calendar.getInstance();
			if(dirCal != null){
				cur_cal.setTimeInMillis(dirTime);
			}else{
				cur_cal.setTimeInMillis(cur_date);
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date);
			if (cur_cal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && cur_cal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && cur_cal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
				bToday = true;
			}
			
			if(bToday){
				tv_bg.findViewById(R.id.iv_pointer).setVisibility(View.VISIBLE);
				TextView tv_date = (TextView)tv_bg.findViewById(R.id.btn_date);
				tv_date.setTextColor(getResources().getColor(R.color.white));
			}else{
				tv_bg.findViewById(R.id.iv_pointer).setVisibility(View.INVISIBLE);
				TextView tv_date = (TextView)tv_bg.findViewById(R.id.btn_date);
				tv_date.setTextColor(getResources().getColor(R.color.date_front_color));
			}
		}
	}
	
	/**
	 * Records the current weekday and time, then draws the week at the current offset; with no
	 * setDate call, today is highlighted.
	 */
	public void initCalendarView(){
		Calendar calendar = Calendar.getInstance();
		//设置当前星期对应当前周的天数
		cur_select_day = calendar.get(Calendar.DAY_OF_WEEK);
		cur_date = calendar.getTimeInMillis();
		
		refreshCalendarView(0);
	}
	
}
