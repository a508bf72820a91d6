/*
 * Shows news items as rows with a cover image, title, summary and a relative publish time. Covers
 * are loaded asynchronously by Universal Image Loader with the application's shared display
 * options. setDataChanged swaps in a new list and redraws, and each row is rebuilt from the list
 * on every getView call.
 */
package com.sytevel.xiaoxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.bean.NewsBean.News;

import java.util.ArrayList;

/**
 * 新闻适配器
 *
 */
public class NewsAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The empty list is replaced by the constructor's argument, so a null passed there makes
	 * getCount throw.
	 */
	private ArrayList<News> list = new ArrayList<>();

	public NewsAdapter(Context context,ArrayList<News> list){
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_news, null);
			holder.image = (ImageView) convertView.findViewById(R.id.news_img);
			holder.name = (TextView) convertView.findViewById(R.id.news_name);
			holder.intro = (TextView) convertView.findViewById(R.id.news_intro);
			holder.time = (TextView) convertView.findViewById(R.id.news_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover key is placed between a fixed image host and a resize suffix. Rows without a
		// cover show the placeholder, and a recycled row's earlier load is dropped.
		if(list.get(position).getCover() != null){
			// The displayed image may be a scaled version: the suffix asks for 240 × 180 at
			// quality 90.
			ImageLoader.getInstance().displayImage("http://img.cdn.example/"+list.get(position).getCover()+"@240w_180h_90Q.jpg", holder.image, BaseApplication.options);
		}else{
			ImageLoader.getInstance().displayImage(null, holder.image, BaseApplication.options);
		}
		holder.name.setText(list.get(position).getTitle());
		holder.intro.setText(list.get(position).getSummary());
		// Elapsed milliseconds since publishing. Each later check overwrites the text, so the
		// largest whole unit wins: 90,000 ms is 1 minute, giving "1分钟前", and 2 days 3 hours gives
		// "2天前". Months count as 30 days. Under one second, or a publish time in the future,
		// leaves the text empty.
		long time = System.currentTimeMillis() - list.get(position).getPublish_time();
		String showtime = "";
		if(time > 0){
			if(time/1000 >0){
				showtime = "刚刚";
			}
			if(time/1000/60>0){
				showtime = time/1000/60 + "分钟前";
			}
			if(time/1000/60/60 >0){
				showtime = time/1000/60/60 + "小时前";
			}
			if(time/1000/60/60/24 >0){
				showtime = time/1000/60/60/24+ "天前";
			}
			if(time/1000/60/60/24/30 >0){
				showtime =time/1000/60/60/24/30+ "个月前";
			}
		}
		holder.time.setText(showtime);
		return convertView;
	}
	
	public void setDataChanged(ArrayList<News> list){
		// The adapter keeps the caller's list itself, so later changes to it show up on the next
		// redraw.
		this.list = list;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView image;
		TextView name;
		TextView intro;
		TextView time;
	}
}
