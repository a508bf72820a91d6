package com.sytevel.xiaoxin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.adapter.NewsAdapter;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.bean.LunBoBean;
import com.sytevel.xiaoxin.bean.NewsBean;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.ui.photoview.ImagePagerActivity;
import com.sytevel.xiaoxin.views.MyImgScroll;
import com.sytevel.xiaoxin.views.MyListView;

import java.util.ArrayList;

public class Fragment_three extends Fragment{
	private PullToRefreshScrollView nh_ptrsv; // 总ScrollView
	private MyListView news_list; // 新闻列表
	private MyImgScroll vp_news; // 广告位
	private LinearLayout vp_dots; // 广告下方图片
	private NewsAdapter adapter;
	private int page = 1; //页码
	private ArrayList<View> aDListViews;
	private ArrayList<NewsBean.News> list = new ArrayList<NewsBean.News>();
	private boolean isrefresh = false;
	private boolean isload = false;
	private NewsBean data = null;
	private String[] urls;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_three, null);
		setviews(view);
		return view;
	}
	
	
	private void setviews(View view) {
		nh_ptrsv = (PullToRefreshScrollView) view.findViewById(R.id.nh_ptrsv);
		news_list = (MyListView) view.findViewById(R.id.news_list);
		vp_news = (MyImgScroll) view.findViewById(R.id.vp_news);
		vp_dots = (LinearLayout) view.findViewById(R.id.vp_dots);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				nh_ptrsv.getRefreshableView().smoothScrollTo(0, 0);
				news_list.setFocusable(false);
				news_list.setVisibility(View.VISIBLE);
			}
		}, 00);

		adapter = new NewsAdapter(getActivity(), list);
		news_list.setAdapter(adapter);
		
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setlisteners();
		getTitle();
		getListData();
	}

	private void setlisteners() {
		nh_ptrsv.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (!isrefresh && !isload) {
					isrefresh = true;
					page = 1;
					getTitle();
					getListData();
				}
				nh_ptrsv.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (!isrefresh && !isload) {
					isload = true;
					page++;
					getListData();
				}
				nh_ptrsv.onRefreshComplete();
			}
		});

		news_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("urls", list.get(position).getUrl());
				startActivity(intent);
			}
		});

	}

	/**
	 * 查询广告栏
	 * */
	private void getTitle() {
		new HttpUtil(getActivity(), "v1/common/getAdList?type=1", false, true,
				false) {
			@Override
			public void onRequestFinish() {
				LunBoBean Lunbo = JsonUtil.parseJsonToBean(getResult(),
						LunBoBean.class);
				vp_dots.removeAllViews();
				if (Lunbo.getData() == null || Lunbo.getData().size() <= 0) {
				} else {
					InitViewPager(Lunbo.getData());
					vp_news.start(getActivity(), aDListViews, 5000, vp_dots,
							R.layout.ad_bottom_item, R.id.ad_item_v,
							R.drawable.dot_focused, R.drawable.dot_normal);
				}

			}

			@Override
			public void onRequestFailure() {
			}
		};

	}
	
	

	/**
	 * 请求列表
	 * */
	private void getListData() {
		new HttpUtil(getActivity(), "v1/filalnews/getFilialNewsList?toPage="
				+ page + "&pageSize=20", false, true, false) {
			@Override
			public void onRequestFinish() {
				data = JsonUtil.parseJsonToBean(getResult(), NewsBean.class);
				if (page == 1) {
					list.clear();
				}
				if (data == null) {
				} else {
					if (page > data.getPageSize()) {
						Toast.makeText(getActivity(), "已加载全部", Toast.LENGTH_SHORT)
								.show();
					} else {
						list.addAll(data.getData());
						adapter.notifyDataSetChanged();
					}
				}
				// 请求结束后允许再次刷新或加载
				isrefresh = false;
				isload = false;
			}

			@Override
			public void onRequestFailure() {
				// A failed page is asked for again on the next pull up.
				if (isload) {
					page--;
				}
				isrefresh = false;
				isload = false;
			}
		};

	}

	private void InitViewPager(ArrayList<LunBoBean.Imgs> imgs) {
		aDListViews = new ArrayList<View>();

		urls=new String[imgs.size()];

		for (int i = 0; i < imgs.size(); i++) {
			urls[i]=imgs.get(i).getPath();
		}
		for (int i = 0; i < urls.length; i++) {

			ImageView imageView = new ImageView(getActivity());
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageBrower(aDListViews.indexOf(v), urls);
				}
			});
			imageView.setScaleType(ScaleType.CENTER_CROP);
			if (!"".equals(urls[i]))
				ImageLoader.getInstance().displayImage(
						"http://images.example/" + urls[i]+"@720w_320h_90Q.jpg", imageView,
						BaseApplication.options);
			aDListViews.add(imageView);
		}
	}
	
	/**
	 * 显示大图
	 * */
	private void imageBrower(int position, String[] urls2) {
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		getActivity().startActivity(intent);
		
	}
	
	
	
	
	
}
