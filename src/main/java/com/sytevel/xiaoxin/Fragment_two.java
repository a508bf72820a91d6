/*
 * Shows a nursing home's activity feed in a pull-to-refresh list, below a header with the home's
 * name, logo and a share button. Every refresh goes through getLivingList. With a network
 * connection it asks the server for changes since the cached id range and update time, writes them
 * into the local database through DaoUtils, and reloads the list from that database. Without a
 * connection it reads the database directly. Both paths end on _handler, which fills data_array
 * for MomentAdapter_two, while video items are fetched on background threads that trigger a redraw
 * when done.
 */
package com.sytevel.xiaoxin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sytevel.xiaoxin.adapter.MomentAdapter_two;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.NursingPhotoBean;
import com.sytevel.xiaoxin.bean.Publisher;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.ImageDisplayHelper;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;
import com.sytevel.xiaoxin.ui.elderLiving.SharePop;
import com.sytevel.xiaoxin.ui.person.AgencyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 家园
 * 
 */
@SuppressLint("InflateParams")
public class Fragment_two extends Fragment implements Observer {

	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Backing list owned by the adapter; it is only refilled in place (clear plus addAll) so the
	 * adapter keeps the same reference.
	 */
	private List<Model_Living_new> data_array = new ArrayList<Model_Living_new>();
	private MomentAdapter_two adapter;
	private List<Model_Living_new> localList;
	/** Local paths of videos being downloaded. */
	private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

	private TextView title;
	private TextView tb_share;
	private View nursingInfoView;
	private ImageView iv_nursing_photo1, iv_nursing_photo2, iv_nursing_photo3;
	private TextView tv_nursing_name, tv_nursing_local;
	private ImageView nursing_image;
	private RelativeLayout agency;
	/**
	 * Page number taken from the server's pageNo, and reset to 1 whenever a list is loaded from
	 * the cache.
	 */
	private int page = 1;
	/**
	 * Replaced by the server's pageSize after each successful response.
	 */
	private int page_size = 20;
	/**
	 * -1 means the total is unknown, so it never equals page and the first pull-up always makes a
	 * request; it is only set from totalPage on pull-up responses.
	 */
	private int max_page = -1;
	/**
	 * True while a pull-up (older items) is being served, false for a first load or pull-down; it
	 * selects the label, the paging checks and the offline branch.
	 */
	private boolean isUp = false;
	private boolean noNet = true;
	/**
	 * Lowest and highest cached item ids, read from the database before each request and sent to
	 * the server.
	 */
	private int minID = 0;
	private int maxID = 0;
	/**
	 * Message codes for _handler; the switch matches the server result with the literal case 1,
	 * which equals getLivingList.
	 */
	final int getLivingList = 1, getLocalList = 77;

	private List<NursingPhotoBean> photos;
	private UserCache userCache;

	private List<Long> updateListTime = new ArrayList<Long>();
	private Long lastTime;

	private DaoUtils daoUtils;
	private Context context;
	private Bitmap bitmap;
	private boolean initLocalListData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_two, null);
		nursingInfoView = inflater.inflate(R.layout.nursing_info_view_new,
				null);
		daoUtils = new DaoUtils(getActivity());
		daoUtils.setElderLiving(false);
		userCache = UserCache.getInstance(getActivity());
		context = BaseApplication.getInstance();
		setviews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		// Seeds lastTime from the stored update time.
		lastTime = daoUtils.getUpdateTime(2);
		isUp = false;
		page = 1;
		getLivingList(0);
		requestNusingInfo();
		// Set after the first request, so the next cache read trims the database once.
		initLocalListData = true;

	}

	private void requestNusingInfo() {
		String ava = userCache.getEldersInfo().getNursingHome().getLogoImage();
		// The logo is only requested when a file name exists, but the name is set in every case.
		if (ava != null && !ava.equals("")) {
			ImageLoader.getInstance().displayImage("http://img2.homecare.example/"+ userCache.getEldersInfo().getNursingHome().getLogoImage(), nursing_image,BaseApplication.photo_options);
		}
		String nursingname = userCache.getEldersInfo().getNursingHome().getAbbreviation();
		tv_nursing_name.setText(nursingname);

	}

	private void intiNursingPhotos() {
		// Fills up to three photo slots from the first three photos and hides each slot with no
		// photo; when photos is null the slots are left as they are.
		if (photos != null) {
			if (photos.size() > 2) {
				ImageDisplayHelper.getInstance().displayImage(
						this,
						"http://img2.homecare.example/" + photos.get(2).path,
						iv_nursing_photo3);
				iv_nursing_photo3.setVisibility(View.VISIBLE);
			} else {
				iv_nursing_photo3.setVisibility(View.INVISIBLE);
			}
			if (photos.size() > 1) {
				ImageDisplayHelper.getInstance().displayImage(
						this,
						"http://img2.homecare.example/" + photos.get(1).path,
						iv_nursing_photo2);
				iv_nursing_photo2.setVisibility(View.VISIBLE);
			} else {
				iv_nursing_photo2.setVisibility(View.INVISIBLE);
			}
			if (photos.size() > 0) {
				ImageDisplayHelper.getInstance().displayImage(
						this,
						"http://img2.homecare.example/" + photos.get(0).path,
						iv_nursing_photo1);
				iv_nursing_photo1.setVisibility(View.VISIBLE);
			} else {
				iv_nursing_photo1.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 初始化控件 **/
	private void setviews(View view) {
		// 初始化界面
		title = (TextView) view.findViewById(R.id.tv_title);
		tb_share = (TextView) view.findViewById(R.id.tb_share);
		title.setText("家园");

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.nursingLiving_listview);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开刷新");
		ListView innerListView = pullToRefreshListView.getRefreshableView();
		// Added as a non-selectable header, so list positions in the adapter are offset by one
		// row.
		innerListView.addHeaderView(nursingInfoView, null, false);
		// Image loading continues while scrolling but pauses during a fling.
		innerListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		tv_nursing_name = (TextView) nursingInfoView
				.findViewById(R.id.tv_nursing_name);
		tv_nursing_local = (TextView) nursingInfoView
				.findViewById(R.id.tv_nursing_local);
		nursing_image = (ImageView) nursingInfoView
				.findViewById(R.id.nursing_image);

		agency = (RelativeLayout) nursingInfoView.findViewById(R.id.agency);
		agency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, AgencyActivity.class);
				startActivity(i);
			}
		});

		adapter = new MomentAdapter_two(getActivity(), data_array);
		adapter.setElderLiving(false);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isUp = false;
				page = 1;
				// Resetting max_page makes the next pull-up fetch again even if the last known
				// page was the final one.
				max_page = -1;
				getLivingList(0);
				requestNusingInfo();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isUp = true;
				MyLog.e("max_page=" + max_page);
				MyLog.e("page=" + page);
				// Example: totalPage 3 and pageNo 3 gives a toast; code 99 has no case in the
				// handler, but every message still ends the refresh animation.
				if (max_page != page) {
					getLivingList(1);
				} else {
					ToastUtil.showToast("暂无更多内容", getActivity());
					_handler.sendEmptyMessage(99);
				}
			}
		});
		// Preloads the logo into bitmap for the share popup; onLoadingStarted puts a bundled image
		// there first, so a failed load still leaves a picture to share.
		ImageLoader.getInstance().loadImage("http://img2.homecare.example/"+userCache.getEldersInfo().getNursingHome().getLogoImage(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						bitmap = BitmapFactory.decodeResource(
								getActivity().getResources(),
								R.drawable.share_user_loge);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						bitmap = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		tb_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SharePop(
						getActivity(),
						""
								+ userCache.getEldersInfo().getNursingHome()
										.getId(),
						"",
						userCache.getEldersInfo().getNursingHome().getName(),bitmap,"http://img2.homecare.example/"+ userCache.getEldersInfo().getNursingHome().getLogoImage(),-1);

			}
		});
	}

	/** 获取动态列表 **/
	public void getLivingList(int type) {
		// The availability result is stored in noNet as well as tested.
		if (noNet = NetUtils.checkNetworkAvailable(context)) {
			getNetLivingList(type);
		} else {
			ToastUtil.showToast("网络异常", context);
			// Offline, a first load or pull-down shows the cache; a pull-up sends getLocalList
			// with no object, which the handler turns into a "no more content" toast.
			if (!isUp) {
				getLocalLivingList();
			} else {
				_handler.sendEmptyMessage(getLocalList);
			}
		}
	}

	private void getLocalLivingList() {
		// Trims the cache to its first 20 rows only on the first offline or post-request read
		// after init.
		if (initLocalListData) {
			// 只保留前20条缓存动态
			deleteExceptTop20();

			initLocalListData = false;
		}
		// The result goes through _handler so the list is always replaced in one place, both for
		// the offline path and after a server response.
		ArrayList<Model_Living_new> queryElderLiving = daoUtils.queryLiving(2);
		Message msg = Message.obtain();
		msg.obj = queryElderLiving;
		msg.what = getLocalList;
		_handler.sendMessage(msg);
	}

	private void getNetLivingList(int type) {
		minID = daoUtils.getMinID(2);
		maxID = daoUtils.getMaxID(2);

		// The type argument passes through unchanged: callers use 0 for first load and pull-down,
		// 1 for pull-up.
		String mothod = "v1/nursingLiving/getlivingListIncr/"
				+ userCache.getEldersInfo().getNursingHome().getId() + "?token="
				+ userCache.getToken() + "&pageSize=" + page_size + "&type="
				+ type + "&maxId=" + maxID + "&minId=" + minID
				+ "&updatetime=" + daoUtils.getUpdateTime(2);

		LivingUtils.getInstance().sendGet(_handler, context, mothod,
				getLivingList, false);

	}

	@SuppressLint("HandlerLeak")
	MyHandler _handler = new MyHandler(getActivity()) {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message, whatever its code, first ends the refresh animation.
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {

			// Sent by a finished video download so rows can pick up the new file and thumbnail.
			case 100:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				setRecentRefreshTime();

				JSONObject jsonObject = (JSONObject) msg.obj;

				try {
					if (isUp) {
						// totalPage is read only on pull-ups, which is what the pull-up check in
						// setviews compares page against.
						max_page = jsonObject.getInt("totalPage");

					}
					page_size = jsonObject.getInt("pageSize");
					List<Model_Living_new> temp = JSON.parseArray(jsonObject
							.getJSONArray("data").toString(),
							Model_Living_new.class);// -----获取 data_list

					for (Model_Living_new model_Living_new : temp) {
						// Items without a staff member get an empty placeholder Publisher, so
						// staff is non-null before the items are stored.
						if (model_Living_new.staff == null) {
							Publisher p = new Publisher();
							p.id = 0;
							p.avatar = "";
							p.name = "";
							p.platform = 1;
							model_Living_new.staff = p;
						}
					}

					List<Model_Living_new> update = JSON.parseArray(
							jsonObject.getJSONArray("updates").toString(),
							Model_Living_new.class);// ---获取 update_list

					if (null != update && update.size() > 0) {
						// Items with status 0 are deleted from the cache and dropped from the
						// list, then the rest are written as updates. The index steps back after
						// each removal so the shifted next item is not skipped: for [a(0), b] a is
						// removed at i = 0, i becomes -1, and b is checked at i = 0.
						for (int i = 0; i < update.size(); i++) {
							if (0 == update.get(i).status) {
								daoUtils.deleteOne(2, update.get(i).id);
								update.remove(i);
								i--;
							}
						}
						daoUtils.update(2, update);
					}

					// New items are inserted before the reload, so the cache read below includes
					// them.
					daoUtils.insert(2, temp);

					getLocalLivingList();

					if (!isUp) {

						minID = daoUtils.getMinID(2);
						maxID = daoUtils.getMaxID(2);
						MyLog.e("maxID=" + maxID);
						MyLog.e("minID=" + minID);
					}

					// Each video item is pointed at its local file, computed from the part of the
					// video path from its last "/" on, and a download starts if the file is
					// missing. The rewrite touches only these objects, after they were stored in
					// the database.
					for (int i = 0; i < temp.size(); i++) {
						Model_Living_new bean = temp.get(i);
						if (bean.type == 1) {
							File fd = new File(BaseFinalNumber.LOCAL_VIDEO);
							if (!fd.exists()) {
								fd.mkdirs();
							}
							int start = bean.video.lastIndexOf("/");
							String sname = bean.video.substring(start);
							String vpath = BaseFinalNumber.LOCAL_VIDEO + "/"
									+ sname;
							File f = new File(vpath);
							if (!f.exists()) {
								GetNetVideo(vpath, bean.video);
							}
							bean.video = vpath;
						}
					}

					page = jsonObject.getInt("pageNo");
					// An empty pull-up result gives a toast and leaves the list unchanged.
					if (temp.size() == 0 && isUp) {
						ToastUtil.showToast("暂无更多内容", getActivity());
					} else {
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case getLocalList:
				setRecentRefreshTime();
				List<Model_Living_new> temp = (List<Model_Living_new>) msg.obj;
				localList = temp;
				// A null list only arrives from the offline pull-up path, which is answered with a
				// toast.
				if (isUp && temp == null) {
					ToastUtil.showToast("无更多内容", getActivity());
					break;
				}

				// Same local-path rewrite as for server results, so cached video items point at
				// files and missing files are fetched.
				for (int i = 0; i < temp.size(); i++) {
					Model_Living_new bean = temp.get(i);
					if (bean.type == 1) {
						File fd = new File(BaseFinalNumber.LOCAL_VIDEO);
						if (!fd.exists()) {
							fd.mkdirs();
						}
						int start = bean.video.lastIndexOf("/");
						String sname = bean.video.substring(start);
						String vpath = BaseFinalNumber.LOCAL_VIDEO + "/"
								+ sname;
						File f = new File(vpath);
						if (!f.exists()) {
							GetNetVideo(vpath, bean.video);
						}
						bean.video = vpath;
					}
				}

				// The list is replaced as a whole from the cache.
				page = 1;
				data_array.clear();
				data_array.addAll(temp);
				adapter.notifyDataSetChanged();

				if (!isUp) {
					data_array.size();
				}

				break;
			default:
				break;
			}
		}

		private void setRecentRefreshTime() {
			// Stamps the time on the header for pull-down or first load, and on the footer for
			// pull-up.
			if (!isUp) {
				pullToRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								"最近更新:"
										+ DateUtil.getInstance().getNowTime(
												"yyyy年MM月dd日 HH:mm"));
			} else {
				pullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
								"最近更新:"
										+ DateUtil.getInstance().getNowTime(
												"yyyy年MM月dd日 HH:mm"));
			}
		}

	};

	private void GetNetVideo(final String localpath, final String netpath) {
		// A video already on its way is not fetched a second time.
		if (!downloading.add(localpath)) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL myURL = new URL("http://video.homecare.example/"
							+ netpath);
					URLConnection conn = myURL.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					// Written under another name until complete, so a broken download is never
					// taken for the video.
					File file = new File(localpath + ".tmp");
					FileOutputStream fos = new FileOutputStream(file);
					int numread;
					byte buf[] = new byte[1024];
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
					}
					fos.flush();
					fos.close();
					is.close();
					file.renameTo(new File(localpath));
					// The thumbnail name comes from the network path between its last "/" and last
					// "." (for "clips/abc.mp4" that is "/abc"), saved as a PNG under LOCAL_PHOTO.
					File fd = new File(BaseFinalNumber.LOCAL_PHOTO);
					if (!fd.exists()) {
						fd.mkdirs();
					}
					int start = netpath.lastIndexOf("/");
					int end = netpath.lastIndexOf(".");
					String sname = netpath.substring(start, end);
					String vpath = BaseFinalNumber.LOCAL_PHOTO + "/" + sname
							+ ".png";

					// 生成视频缩略图
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							localpath, MediaStore.Video.Thumbnails.MINI_KIND);

					// 保存帧图片
					File f = new File(vpath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					// PNG is lossless, so the quality value 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
					_handler.sendEmptyMessage(100);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Removing the path in every case lets a failed download be retried the next
					// time the list is loaded.
					downloading.remove(localpath);
				}
			}
		}).start();
	}

	/**
	 * Collects update_time from every item and returns the larger of the newest one and lastTime,
	 * storing it in lastTime. Example: lastTime 500 and times [300, 700] return 700, and lastTime
	 * becomes 700; an empty list returns lastTime unchanged.
	 */
	private Long maxTime(List<Model_Living_new> list) {
		if (updateListTime.size() > 0) {
			updateListTime.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Long time = list.get(i).update_time;
			updateListTime.add(time);
		}

		if (updateListTime == null || updateListTime.size() <= 0) {
			return lastTime;
		} else {
			Long maxTime = Collections.max(updateListTime);
			MyLog.e("zzw=最大时间" + maxTime);
			if (maxTime > lastTime) {
				lastTime = maxTime;
			}
			return lastTime;

		}
	}

	/**
	 * Observer callback that reloads the first page.
	 */
	@Override
	public void update(Observable observable, Object data) {
		isUp = false;
		page = 1;
		getLivingList(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		context = BaseApplication.getInstance();
		// Reloads only when the cached flag is set, then clears it, so one flag setting gives
		// exactly one reload.
		if (userCache.getInit2()) {
			isUp = false;
			getLivingList(0);
			userCache.setInit2(false);
		}
	}
	
	/**
	 * Keeps the first 20 rows in the order queryLiving returns them and deletes the rest; for
	 * example, with 25 rows the last 5 are deleted, and with 20 or fewer rows, or a null result,
	 * nothing is deleted.
	 */
	private void deleteExceptTop20() {
		ArrayList<Model_Living_new> queryLiving = daoUtils.queryLiving(2);
		ArrayList<Model_Living_new> temp = new ArrayList<Model_Living_new>();
		if (queryLiving == null || queryLiving.size() <= 20) {
			return;
		}
		
		for (int x = 20; x < queryLiving.size(); x++) {
			temp.add(queryLiving.get(x));
		}
		daoUtils.delete(2,temp);
	}

}
