/*
 * Shows one order passed in the intent: before and after service photos, an elder recording kept
 * as a local .mp4, and an evaluate button that opens EvaluationActivity with the same order. init
 * reads the order and the eval flag. setviews must then run before setlisteners, which attaches
 * clicks to the image views setviews finds. The recording comes from the local cache when present
 * and is otherwise downloaded there, and its thumbnail is set once the file exists. onResume hides
 * the evaluate button when AllOrderActivity.status is 2, the value EvaluationActivity sets after a
 * successful post.
 */
package com.sytevel.xiaoxin.ui.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.bean.OrderBean;
import com.sytevel.xiaoxin.ui.elderLiving.ViewImageDetailActivity;
import com.sytevel.xiaoxin.ui.photoview.ImagePagerActivity;

import java.io.File;

// 订单详情页面
public class OrderDetailActivity extends BaseActivity {
	private OrderBean.Orders order;
	/**
	 * Whether to show the evaluate button; it defaults to true when the extra is missing.
	 */
	private boolean eval;
	// 图片、视频控件
	private ImageView before, after, video;

	/**
	 * Photo names split from the order's comma-separated fields. They stay empty when a field is
	 * null, which is what makes the tap handlers do nothing.
	 */
	private String[] img1 = new String[] {}, img2 = new String[] {};
	// 本地视频文件路径
	private String cache = "";

	@Override
	public int getLayout() {
		return R.layout.activity_order_details;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(2);
		order = (OrderBean.Orders) getIntent().getExtras().getSerializable(
				"data");
		eval = getIntent().getExtras().getBoolean("eval", true);
		setviews();
		setdata();
		setlisteners();
	}
	/**
	 * Also runs on returning from EvaluationActivity, so a successful evaluation hides the button
	 * without reloading the page.
	 */
	protected void onResume() {
		super.onResume();
		if(AllOrderActivity.status==2){
			tv_next=(TextView) findViewById(R.id.tv_next);
			tv_next.setVisibility(View.GONE);
		}		
	}
	private void setlisteners() {
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this,
						EvaluationActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("data", order);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		before.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The array is only filled when the order carries photos, and a tap always opens
				// the viewer at the first photo.
				if (img1.length > 0) {
					imageBrower(0, img1);
				}

			}
		});
		after.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (img2.length > 0) {
					imageBrower(0, img2);
				}
			}
		});
		video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty path means the order has no recording or its download failed.
				if (!cache.equals("")) {
					Intent in = new Intent(OrderDetailActivity.this,
							ViewImageDetailActivity.class);
					in.putExtra("video", "video");
					in.putExtra("vpath", cache);
					startActivity(in);
				}
			}
		});
	}

	private void setviews() {
		tv_title.setText("订单详情");
		tv_back.setVisibility(View.VISIBLE);
		tv_next.setText("评价");
		if (eval) {
			tv_next.setVisibility(View.VISIBLE);
		}

		before = (ImageView) findViewById(R.id.service_before);
		after = (ImageView) findViewById(R.id.service_after);
		video = (ImageView) findViewById(R.id.service_video);
	}

	private void setdata() {
		if (order.getService_before() != null) {
			// 以逗号分割图片
			img1 = order.getService_before().split(",");
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + img1[0] + "@480w_480h_90Q.jpg",
					before, BaseApplication.options);
		}
		if (order.getService_after() != null) {
			// 以逗号分割图片
			img2 = order.getService_after().split(",");
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + img2[0] + "@480w_480h_90Q.jpg",
					after, BaseApplication.options);
		}
		if (order.getElder_audio() != null) {
			// 本地视频文件路径
			cache = BaseFinalNumber.LOCAL_VIDEO + "elderadio" + order.getId()
					+ ".mp4";
			File f = new File(cache);
			if (f.exists()) {
				// 获取视频缩略图
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cache, MediaStore.Video.Thumbnails.MINI_KIND);
				video.setImageBitmap(bitmap);
			} else {
				GetNetVideo("http://video.example/" + order.getElder_audio());
			}
		}
	}

	/**
	 * 
	 * 跳转到图片浏览页面
	 */
	private void imageBrower(int position, String[] urls) {
		// The names are passed as split, without the prefix used for the thumbnails.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	// 获取服务端录音文件并下载
	private void GetNetVideo(String netpath) {
		HttpUtils http = new HttpUtils();
		// The download writes directly to cache, the same path setdata checks on the next visit.
		http.download(netpath, cache, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 获取视频缩略图
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
								cache, MediaStore.Video.Thumbnails.MINI_KIND);
						video.setImageBitmap(bitmap);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// No file: the video tap opens nothing.
						cache = "";
					}
				});
	}

}
