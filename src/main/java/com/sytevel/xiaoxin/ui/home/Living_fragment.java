/*
 * Shows the elder-living moment feed in a pull-to-refresh list, filled from the server when the
 * network check passes and from the local database otherwise. Pull-down, first display and a
 * publish notice all reload from page 1, while pull-up asks for more. Requests go through
 * LivingUtils or DaoUtils, and results come back as messages to _handler, which merges them into
 * data_array, the list the adapter draws. Items the user has just published arrive by EventBus
 * into temp_array and stay pinned at the top until the server returns the same media. Video files
 * are downloaded on worker threads, which post a message so the list redraws.
 */
package com.sytevel.xiaoxin.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.adapter.MomentAdapter_new;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.event.Event;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;
import com.sytevel.xiaoxin.ui.elderLiving.PictureAndVideoPublished;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class Living_fragment extends Fragment implements Observer{

	private PullToRefreshListView pullToRefreshListView;
	private MomentAdapter_new adapter;
	/**
	 * The adapter is built on this same list object, so it must be changed in place and never
	 * reassigned.
	 */
	private List<Model_Living_new> data_array = new ArrayList<Model_Living_new>();
	private List<Model_Living_new> localList;
	private Context context;
	/**
	 * Items from local publishing, keyed by the media URL or video path they carry; insertion
	 * order decides their order at the top of the list.
	 */
	private Map<String, Model_Living_new> temp_array = new LinkedHashMap<String, Model_Living_new>();
	private DaoUtils daoUtils;
	private UserCache userCache;
	private int page = 1;
	private int page_size = 20;
	/**
	 * Stays -1 until a pull-up response stores totalPage, so the first pull-up always sends a
	 * request.
	 */
	private int max_page = -1;
	/**
	 * The id range sent to the server: read from the database on pull-down, or taken from the last
	 * page on pull-up.
	 */
	private int minID, maxID;
	/**
	 * Records which gesture began the current request, because _handler reads it later when the
	 * reply arrives.
	 */
	private boolean isUp = false;
	private boolean noNet = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Also detaches from the publish observable that init joined, so notices stop once the
		// fragment is gone.
		PictureAndVideoPublished.getInstance().removeObserver(this);
		ImageLoader.getInstance().clearDiskCache();
		System.gc();
	}

	// 接收拍照取的图片以及视频
	@Subscribe
	public void onEventMainThread(Event.ModelEvent event) {
		// Events whose bean type is neither 0 nor 1 are not stored, but the pinned items are still
		// moved to the top.
		if (data_array == null || temp_array == null) return;
		if (event.bean.type == 0) {
			if (!temp_array.containsKey(event.bean.manager.netUrls)) {
				temp_array.put(event.bean.manager.netUrls, event.bean);
			}
		}
		else if (event.bean.type == 1) {
			if (!temp_array.containsKey(event.bean.manager.netVideoPath)) {
				temp_array.put(event.bean.manager.netVideoPath, event.bean);
			}
		}
		// Each pinned item is removed and then added at index 0 in map order, so the newest ends
		// first: with A then B pinned, the list starts B, A. The adapter is not notified here;
		// onResume does that.
		Collection<Model_Living_new> values = temp_array.values();
		data_array.removeAll(values);
		for (Model_Living_new model : values) {
			data_array.add(0, model);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		context = BaseApplication.applicationContext;
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		daoUtils = new DaoUtils(getActivity());
		daoUtils.setElderLiving(true);
		userCache = UserCache.getInstance(getActivity());
		context = BaseApplication.applicationContext;
		View view = inflater.inflate(R.layout.fragment_living, null);
		setviews(view);
		return view;
	}

	private void setviews(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.elderliving_listview);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");// 刷新时
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");// 上拉达到一定距离时，显示的提示
		adapter = new MomentAdapter_new(getActivity(), data_array);
		adapter.setElderLiving(true);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isUp = false;
				page = 1;
				// Resetting max_page lets later pull-ups fetch again after a fresh first page.
				max_page = -1;
				getLivingList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isUp = true;
				if (max_page != page) {
					getLivingList(1);
				} else {
					ToastUtil.showToast("暂无更多内容", getActivity());
					// No case handles this code, but every message ends the refresh animation,
					// which is all that is needed here.
					_handler.sendEmptyMessage(99);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		PictureAndVideoPublished.getInstance().addObserver(this);
		isUp = false;
		page = 1;
		getLivingList(0);
	}

	/**
	 * 获取生活圈内容列表
	 * @param type: 0表示下拉刷新，1表示上拉加载更多
	 */
	public void getLivingList(int type) {
		// The assignment stores the check's result in noNet, and the handler reads it; when it is
		// true the server is asked.
		if (noNet = NetUtils.checkNetworkAvailable(context)) {
			getNetLivingList(type);
		} else {
			if (!isUp) {
				getLocalLivingList();
			} else {
				// On pull-up with no network the message has no obj, so the handler shows the
				// no-more-content toast.
				_handler.sendEmptyMessage(GetLocalList);
			}
		}
	}

	/**
	 * 从本地数据库查询生活圈内容列表
	 */
	private void getLocalLivingList() {
		ArrayList<Model_Living_new> queryElderLiving = daoUtils.queryLiving(1);
		Message msg = Message.obtain();
		msg.obj = queryElderLiving;
		msg.what = GetLocalList;
		_handler.sendMessage(msg);
	}

	/**
	 * 通过接口从服务器获取生活圈内容列表
	 * @param type: 0表示下拉刷新，1表示上拉加载更多
	 */
	private void getNetLivingList(int type) {
		// On pull-up the ids from the last received page are kept, so the server continues past
		// them.
		if (!isUp) {
			minID = daoUtils.getMinID(1);
			maxID = daoUtils.getMaxID(1);
		}
		// On the first run ever both ids are forced to 0, and the flag is cleared so this happens
		// once.
		if (userCache.getFirst()) {
			userCache.setFirst(false);
			minID = 0;
			maxID = 0;
		}
		String mothod = "v1/elderliving/getlivingListIncr/" + userCache.getEldersInfo().getId() + "?token=" + userCache.getToken() 
				+ "&pageSize=" + page_size + "&type=" + type + "&maxId=" + maxID + "&minId=" + minID + "&updatetime=" + daoUtils.getUpdateTime(1);
		// The reply reaches _handler as a getLivingList message whose obj is a JSONObject.
		LivingUtils.getInstance().sendGet(_handler, context, mothod, getLivingList, false);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Saves the video at url to path on a new thread, then writes a PNG thumbnail of it under
	 * LOCAL_PHOTO.
	 */
	private void GetNetVideo(final String path, final String url) {
		new Thread(new Runnable() {
			int tries = 0;
			
			@Override
			public void run() {
				try {
					URL myURL = new URL("http://video.example/" + url);
					URLConnection conn = myURL.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					// Written under another name until complete, so a broken download is never
					// taken for the video.
					File file = new File(path + ".tmp");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int numread;
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
					}
					fos.flush();
					fos.close();
					file.renameTo(new File(path));
					File fd = new File(BaseFinalNumber.LOCAL_PHOTO);
					if (!fd.exists()) {
						fd.mkdirs();
					}
					// For url "a/b/clip.mp4", start is 3 and end is 8, so sname is "/clip" with
					// its slash and the thumbnail is LOCAL_PHOTO + "//clip.png".
					int start = url.lastIndexOf("/");
					int end = url.lastIndexOf(".");
					String sname = url.substring(start, end);
					String vpath = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
					File f = new File(vpath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
					// Message 100 makes the handler redraw the list so the new file and thumbnail
					// show.
					_handler.sendEmptyMessage(100);
				} catch (Exception e) {
					e.printStackTrace();
					// An exception starts the whole download again from the top, on the same
					// thread, up to three tries in all.
					if (++tries < 3) {
						run();
					}
				}
			}
		}).start();
	}

	// 查询本地生活圈数据成功
	final int GetLocalList = 77;
	// 查询服务器生活圈数据
	final int getLivingList = 1;

	MyHandler _handler = new MyHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case GetLocalList:
				setRecentRefreshTime();
				List<Model_Living_new> temp;
				temp = (List<Model_Living_new>) msg.obj;
				localList = temp;
				if(isUp && temp == null){
					ToastUtil.showToast("无更多内容", Living_fragment.this.getActivity());
					break;
				}
				for (int i = 0; i < temp.size(); i++) {
					Model_Living_new bean = temp.get(i);
					if (bean.type == 1) {
						File fd = new File(BaseFinalNumber.LOCAL_VIDEO);
						if (!fd.exists()) {
							fd.mkdirs();
						}
						// Points the item at its local copy: media "/v/x.mp4" becomes LOCAL_VIDEO
						// + "//x.mp4".
						int start = bean.media.lastIndexOf("/");
						String sname = bean.media.substring(start);
						String vpath = BaseFinalNumber.LOCAL_VIDEO + "/" + sname;
						bean.media = vpath;
					}
				}
				// Offline pull-down replaces the list with the local rows; otherwise they are
				// appended.
				if (!isUp && !noNet) {
					data_array.clear();
					page = 1;
				}
				page = 1;
				data_array.addAll(temp);
				if (isUp && data_array.size() < 1 && !noNet) {
					ToastUtil.showToast("生活圈暂无内容", Living_fragment.this.getActivity());
				}
				adapter.notifyDataSetChanged();
				break;
			case getLivingList:

				setRecentRefreshTime();
                // Cycling through the modes ends on BOTH, so both gestures are allowed again.
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					if (isUp) {
						// Only pull-up replies update the page limit checked in onPullUpToRefresh.
						max_page = jsonObject.getInt("totalPage");
					}
					List<Model_Living_new> temp1 = JSON.parseArray(jsonObject.getJSONArray("data").toString(), Model_Living_new.class);
					List<Model_Living_new> update = JSON.parseArray(jsonObject.getJSONArray("updates").toString(), Model_Living_new.class);
					// 当data与updates都为长度0时说明没有刷新到最新的生活圈列表，需要刷新本地列表
					if(temp1 != null && temp1.size() == 0 && update != null && update.size() == 0) {
						// With nothing cached yet, the local query is run and its rows arrive as a
						// GetLocalList message; otherwise the list is cut back to its first 20
						// items.
						if (localList == null) {
							getLocalLivingList();
						} else {
							if (data_array.size() > 20) {
								for (int i = data_array.size() - 1; i >= 20; i--) {
									data_array.remove(i);
								}
							}
						}
						break;
					}
					if (isUp && temp1 != null && temp1.size() > 0) {

						int tempMinID = 0;
						// Takes the ids of the first and last items whatever their sort order: for
						// ids 50 and 31, maxID is 50 and minID is 31.
						int tempMaxID = temp1.get(0).id;
						tempMinID = temp1.get(temp1.size()-1).id;
						maxID = tempMaxID > tempMinID ? tempMaxID : tempMinID;
						minID = tempMaxID < tempMinID ? tempMaxID : tempMinID;
					}
					// On a first page of 20 or more items the stored rows are deleted before the
					// insert below, so the table holds this page. A shorter page is merged, and a
					// fresh local query is posted to be handled after this message.
					if (page == 1 && !isUp) {
						if (temp1.size() >= 20) {
							daoUtils.delelteAll(1);
						} else {
							if (update != null && update.size() > 0) {
								daoUtils.update(1, update);

							}
							getLocalLivingList();
						}
						// 放入数据库
						if (temp1 != null) {
							daoUtils.insert(1, temp1);
						}
					}
					// Each returned item replaces its pinned copy with the same media. Videos are
					// downloaded only when no local file exists yet.
					for (int i = 0; i < temp1.size(); i++) {
						Model_Living_new bean = temp1.get(i);
						if (bean.type == 1) {
							String path = bean.media;
							if (temp_array.containsKey(path)) {
								data_array.remove(temp_array.get(path));
								temp_array.remove(path);
							}
							File fd = new File(BaseFinalNumber.LOCAL_VIDEO);
							if (!fd.exists()) {
								fd.mkdirs();
							}
							int start = bean.media.lastIndexOf("/");
							String sname = bean.media.substring(start);
							String vpath = BaseFinalNumber.LOCAL_VIDEO + "/" + sname;
							File f = new File(vpath);
							if (!f.exists()) {
								GetNetVideo(vpath, bean.media);
							}
							bean.media = vpath;
						} else if (bean.type == 0) {
							String path = bean.media;
							if (temp_array.containsKey(path)) {
								data_array.remove(temp_array.get(path));
								temp_array.remove(path);
							}
						}
					}
					// Pull-down replaces the list, while pull-up appends; page then follows the
					// server's pageNo.
					if (!isUp) {
						data_array.clear();
						page = 1;
					}
					page = jsonObject.getInt("pageNo");
					if (temp1.size() > 0) {
						data_array.addAll(temp1);
					} else if(isUp) {
						ToastUtil.showToast("暂无更多内容", Living_fragment.this.getActivity());
						break;
					}
					// Pinned items are put back at the top in the same order as in
					// onEventMainThread.
					Collection<Model_Living_new> values = temp_array.values();
					data_array.removeAll(values);
					for (Model_Living_new model : values) {
						data_array.add(0, model);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 100:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
		
        // Updates the header label after a pull-down and the footer label after a pull-up.
        private void setRecentRefreshTime() {// 设置刷新 最近刷新时间
            if (!isUp) {
                pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
            } else {
                pullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
            }
        }
	};

	/**
	 * 收到发布通知后重新获取列表
	 */
	@Override
	public void update(Observable observable, Object data) {
		isUp = false;
		page = 1;
		getLivingList(0);
	}
}
