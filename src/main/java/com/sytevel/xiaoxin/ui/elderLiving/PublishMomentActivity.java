/*
 * Screen for writing an elder-living post made of text plus either photos or one recorded video.
 * Photos come through MomentPhotoAdapter and the static Bimp lists, and a video path arrives
 * through onActivityResult. startPosting uploads each bitmap or the video through ALIUpload. Once
 * the uploads succeed, postLiving sends the JSON body, and the handler closes the screen on the
 * reply. The upload callbacks share the ispub and isShow flags, the task lists and a 20-second
 * TimeCount; a failure or a timeout cancels the tasks and makes the publish button work again.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.adapter.MomentPhotoAdapter;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.MyViewDialog;
import com.sytevel.xiaoxin.tools.StrUtil;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.upload.ALIUpload;
import com.sytevel.xiaoxin.upload.UpLoadCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/*
 * 发布视频或图片界面
 */
@SuppressLint("SimpleDateFormat")
public class PublishMomentActivity extends BaseActivity {

	private EditText desc_edt;
	private GridView add_camera;
	private VideoView videoView;

	// 图片和视频的存放在集合中
	private MomentPhotoAdapter myCenterAdapter = null;

	// 视频地址，手机的拍摄、录制
	private String m_video;

	private int type;

	/**
	 * init puts one "-1" entry in here, so startPosting reads a size under 2 as no photos chosen.
	 */
	private List<String> photos = new ArrayList<String>();
	public static final int REQUEST_CODE_RECORD_VIDIO = 0;
	public static final int UPLOAD_FAIL_ISSHOW = 5;
	public List<String> img = new ArrayList<String>();
	/**
	 * True while a publish is running; the publish button and the upload success callbacks check
	 * it so that a second post isn't started and a cancelled run doesn't post.
	 */
	private boolean ispub = false;
	/**
	 * Equal to the 2 that postLiving passes to sendPost, which is the case handleMessage uses to
	 * finish the screen.
	 */
	static final int postLiving = 2;
	static final int emptyContent = 3;
	static final int emptyPhotos = 4;

	private MyViewDialog progressDialog;
	private TimeCount time;
	/**
	 * Makes sure only the first failure shows the upload-failed toast; it is set again at the
	 * start of each publish.
	 */
	private boolean isShow = false;
	private StrUtil strUtil;
	private UserCache userCache;

	private PreferenceManager.OnActivityResultListener onActivityResultListener;
	/**
	 * Static list of grid positions to delete; onResume drains it through the adapter and then
	 * empties it.
	 */
	public static ArrayList<Integer> dlist = new ArrayList<Integer>();

	@SuppressLint("HandlerLeak")
	MyHandler handler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case postLiving:
				BaseApplication.pub = true;
				progressDialog.cancel();
				// When the screen was opened with a "towhere" extra, it goes to HomePageActivity
				// and resets BaseApplication.pub; otherwise the flag stays true for whatever
				// screen resumes next.
				if (getIntent().hasExtra("towhere")) {
					BaseApplication.pub = false;
					Intent intent = new Intent(PublishMomentActivity.this,
							HomePageActivity.class);
					startActivity(intent);
				}
				finish();
				break;

			case emptyContent:
				showToast("请输入内容");
				break;
			case emptyPhotos:
				showToast("请选择图片");
				break;
			case UPLOAD_FAIL_ISSHOW:
				showToast("网络环境差,上传失败");
				break;
			default:
				break;
			}

		}
	};
	private ArrayList<String> photourls = new ArrayList<String>();
	private ArrayList<TaskHandler> tasklist = new ArrayList<TaskHandler>();
	private String desc = "";
	private TaskHandler videotask = null;
	/**
	 * Upload paths reported as done by the image callbacks; postLiving is sent once this matches
	 * photourls.
	 */
	ArrayList<String> neturls = new ArrayList<String>();
	private String mothod = "";

	@Override
	public int getLayout() {
		return R.layout.activity_publish_moment;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Bimp's lists are static and would otherwise still hold the photos from an earlier visit.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		progressDialog = DialogHelper.getInstance().ProgressDialog(this, false);
		// 20000 ms total with 1000 ms ticks; only onFinish acts, as the upload timeout.
		time = new TimeCount(20000, 1000);// 构造CountDownTimer对象
		findviews(0);
		strUtil = StrUtil.getInstance();
		userCache = UserCache.getInstance(getApplicationContext());
		tv_title.setText("");
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		tv_next.setText("发布");
		tv_next.setVisibility(View.VISIBLE);
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getConnectNetState()) {
					showToast("请检查网络！");
				} else {
					if (!ispub) {
						startPosting();
					}
				}
			}
		});
		desc_edt = (EditText) findViewById(R.id.desc_edt);
		add_camera = (GridView) findViewById(R.id.add_camare);

		videoView = (VideoView) findViewById(R.id.my_video);
		// 初始化gridview的adapter
		if (null == photos) {
			photos = new ArrayList<String>();
		}
		// Adds the "-1" entry that the photos.size() < 2 check in startPosting counts on.
		photos.add("-1");
		myCenterAdapter = new MomentPhotoAdapter(this, photos, add_camera);
		// 更新数据
		myCenterAdapter.update();

		// Keeps the adapter so that onActivityResult can pass every result to it first.
		onActivityResultListener = myCenterAdapter;

		add_camera.setAdapter(myCenterAdapter);

	}

	/**
	 * 获取录制视频数据的地址
	 * */
	private void getRecordVideo(Intent data) {
		// 获取视频数据的地址
		m_video = data.getStringExtra("video");
		// A non-null path switches the screen from the photo grid to a looping preview of the
		// video.
		if (null != m_video) {
			add_camera.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(m_video);
			videoView.requestFocus();
			videoView.start(); // 开始播放视频
			// 回调监听
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							videoView.start();
						}
					});

			videoView
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// On a playback error the grid comes back and m_video becomes empty,
							// so startPosting goes back to the photo path.
							add_camera.setVisibility(View.VISIBLE);
							videoView.setVisibility(View.GONE);
							m_video = "";
							showToast("录制视频失败，请重新录制");
							return true;
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter sees every result first, including its own photo requests; only the video
		// code is handled below.
		if (null != onActivityResultListener) {
			onActivityResultListener.onActivityResult(requestCode, resultCode,
					data);
		}
		switch (requestCode) {
		// 获取录制视频数据
		case REQUEST_CODE_RECORD_VIDIO:
			if (resultCode == RESULT_OK && !data.equals("")) {
				getRecordVideo(data);
			}
			break;
		}
	}

	private void startPosting() {

		desc = desc_edt.getText().toString().trim();
		// Example: with only the "-1" entry and the video hidden, the size is 1 and nothing is
		// uploaded.
		if (photos.size() < 2 && videoView.getVisibility() == View.GONE) {// 无内容
			showToast("请选择图片或录制视频");
		} else {
			ispub = true;
			isShow = true;

			// The timeout starts before any upload, so a stalled upload is still cancelled after
			// 20 s.
			time.start();
			progressDialog.show();
			neturls.clear();
			tv_next.setClickable(false);
			photourls = new ArrayList<String>();
			tasklist = new ArrayList<TaskHandler>();
			// The post type is taken from what is shown: a visible video gives 1, and the photo
			// grid gives 0.
			if (videoView.getVisibility() == View.VISIBLE) {
				type = 1;
			} else {
				type = 0;
			}
			if (type == 1) {
				String path = "";
				// For user 42 at 14:05:09, the path becomes "living/42/20240101140509.mp4", with
				// the date taken from the clock.
				String filename = UserCache.getInstance(
						getApplicationContext()).getUserId()
						+ "/"
						+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				path = "living/" + filename;
				path = path + ".mp4";
				videotask = LoadVideo(m_video, path);
			} else if (type == 0) {
				for (int i = 0; i < Bimp.drr.size(); i++) {
					String s = "";
					// Math.random()*26 lies in [0,26); adding 65 and casting gives 'A' to 'Z', so
					// each of the 6 characters is an uppercase letter.
					for (int j = 0; j < 6; j++) {
						s = s + (char) (Math.random() * 26 + 65);
					}
					String url = DateUtil.getInstance().getNowTime(
							"yyyyMMddHHmmss")
							+ s;
					String pa = "img/living/"
							+ UserCache.getInstance(getApplicationContext())
									.getUserId() + "/" + url + ".jpg";
					photourls.add(pa);
				}// 只发布图片

				// Index i links the generated path to the bitmap at the same position in Bimp.bmp;
				// a null bitmap gets no upload task.
				for (int i = 0; i < photourls.size(); i++) {
					Bitmap bitmap = Bimp.bmp.get(i);

					if (bitmap != null) {
						TaskHandler task = LoadImgs(bitmap, photourls.get(i));
						tasklist.add(task);
					}
				}
			} else {
				return;
			}
		}
	}

	/**
	 * Only touches img; positions past its end are ignored.
	 */
	public void deletePhoto(int pos) {
		if (pos < img.size()) {
			img.remove(pos);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showDialog() {
		String desc = desc_edt.getText().toString().trim();
		// Exits at once when there are no photos, no text and no video; otherwise the user must
		// confirm before any input is dropped.
		if (Bimp.drr.size() <= 0 && TextUtils.isEmpty(desc)
				&& videoView.getVisibility() != View.VISIBLE) {
			finish();
		} else {
			DialogHelper.getInstance().showDialog(this, "提示", "退出此次编辑?",
					new DialogHelper.OnSureClickListener() {
						@Override
						public void onSureClick(View v) {
							finish();
						}
					});
		}

	}

	/**
	 * 点击返回键上传进行提示
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit check; every key returns false and super is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the preview after returning to the screen, because the recorded video's path
		// outlives the pause.
		if (null != m_video) {
			add_camera.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(m_video);
			videoView.requestFocus();
			videoView.start(); // 开始播放视频
			// 回调监听
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							videoView.start();
						}
					});
		}

		if (myCenterAdapter != null) {
			// 删除图片
			if (dlist.size() > 0) {
				for (int i = 0; i < dlist.size(); i++) {
					myCenterAdapter.deleteImage(dlist.get(i));
				}
				dlist.clear();
			}

			myCenterAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 上传视频
	 */

	private TaskHandler LoadVideo(String localurl, final String neturl) {
		// 从本地上传
		InputStream in = null;
		TaskHandler task = null;
		try {
			in = new FileInputStream(new File(localurl));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The returned handle becomes videotask. On success the post is sent only if ispub is
		// still true, so nothing is posted after a timeout or a failure.
		task = ALIUpload.getInstance().asyncUpload2(in, neturl,
				new UpLoadCallBack() {

					@Override
					public void success() {
						if (ispub) {
							postLiving(neturl);
						}
					}

					@Override
					public void progress(int byteCount, int totalSize) {

					}

					@Override
					public void failed(String exception, String path,
							Bitmap bitmap) {
					}

					@Override
					public void failed(String exception) {
						// A video failure closes the dialog and makes publishing possible again,
						// with no toast.
						progressDialog.cancel();
						ispub = false;
						tv_next.setClickable(true);
						if (videotask != null) {
							videotask.cancel();
						}
					}
				});
		return task;
	}

	/**
	 * 上传图片
	 * 
	 * @param pa
	 * */

	private TaskHandler LoadImgs(Bitmap bitmap, final String pa) {
		TaskHandler task = null;
		task = ALIUpload.getInstance().asyncUpload(bitmap, pa,
				new UpLoadCallBack() {

					@Override
					public void success() {
						// A path is added only if the loop finds no stored entry that is the same
						// object. The post is sent when the count equals Bimp.bmp.size() and every
						// generated path is present.
						synchronized (this) {
							if (neturls.size() > 0) {
								boolean n = true;
								for (int i = 0; i < neturls.size(); i++) {
									if (neturls.get(i) == pa) {
										n = false;
									}
								}
								if (n) {
									neturls.add(pa);
								}
							} else {
								neturls.add(pa);
							}
	
							if (neturls.size() == Bimp.bmp.size() && ispub) {
								if (neturls.containsAll(photourls)) {
									// An empty argument is passed because postLiving builds the
									// photo media from photourls.
									postLiving("");
									time.cancel();
								}
							}
						}
					}

					@Override
					public void progress(int byteCount, int totalSize) {

					}

					@Override
					public void failed(String exception, String path,
							Bitmap bitmap) {
						// Any single image failure cancels every image task. The synchronized
						// isShow check lets only one toast through, sent via the handler so it
						// runs on the handler's thread.
						progressDialog.cancel();
						tv_next.setClickable(true);
						ispub = false;
						for (int j = 0; j < tasklist.size(); j++) {
							TaskHandler task = tasklist.get(j);
							task.cancel();
						}
						synchronized (this) {
							if (isShow) {
								Message msg = handler.obtainMessage();
								msg.what = UPLOAD_FAIL_ISSHOW;
								handler.sendMessage(msg);
							}
							isShow = false;

						}
					}

					@Override
					public void failed(String exception) {
						progressDialog.cancel();
						ispub = false;
						tv_next.setClickable(true);
						for (int j = 0; j < tasklist.size(); j++) {
							TaskHandler task = tasklist.get(j);
							task.cancel();
						}
					}
				});
		return task;
	}

	/**
	 * 发布朋友圈
	 * */

	private void postLiving(String neturl) {
		// Builds the post body (content, media, type, elder_id) and sends it through LivingUtils.
		// Any exception while building it cancels all uploads and shows a parse-failure toast.
		final JSONObject jsonObject ;
		try {
			jsonObject = new JSONObject();
			if (desc == null) {
				jsonObject.put("content", "");
			} else {
				jsonObject.put("content", desc);
			}
			String u = "";
			// Each photo path gets a leading "/" and commas go between them. With paths a and b
			// and two Bimp.drr entries, media is "/a,/b"; the comma is left out at index
			// Bimp.drr.size()-1.
			if (type != 1) {
				for (int i = 0; i < photourls.size(); i++) {
					if (i == Bimp.drr.size() - 1) {
						u += "/" + photourls.get(i);
					} else {
						u += "/" + photourls.get(i) + ",";
					}
				}
				jsonObject.put("media", u);
			} else {
				jsonObject.put("media", "/" + neturl);
			}

			jsonObject.put("type", type);
			jsonObject.put("elder_id", UserCache.getInstance(BaseApplication.applicationContext)
					.getEldersInfo().getId());
			// The user token goes in the query string, not in the JSON body.
			mothod = "/v1/elderliving/postLiving?token="
					+ UserCache.getInstance(this).getToken();
			// Runs sendPost on the handler's thread with code 2, which is the postLiving case in
			// handleMessage.
			handler.post(new Runnable() {
				@Override
				public void run() {
					LivingUtils.getInstance().sendPost(handler,getApplicationContext(),
							mothod, jsonObject, 2);
				}
			});
		} catch (Exception e) {
			progressDialog.cancel();
			tv_next.setClickable(true);
			for (int j = 0; j < tasklist.size(); j++) {
				TaskHandler task = tasklist.get(j);
				task.cancel();
			}
			if (videotask != null) {
				videotask.cancel();
			}
			ToastUtil.showToast("解析失败", BaseApplication.applicationContext);

			return;
		}
		return;

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Runs only while a publish is still in progress (isShow set and the dialog open). A
			// finished or failed run has already closed the dialog or cancelled the timer.
			if (isShow && progressDialog.isShowing()) {
				for (int j = 0; j < tasklist.size(); j++) {
					TaskHandler task = tasklist.get(j);
					task.cancel();
				}
				if (videotask != null) {
					videotask.cancel();
				}
				progressDialog.cancel();
				// photourls is emptied, so image callbacks that arrive late can't make a full
				// match.
				photourls.clear();

				ispub = false;
				tv_next.setClickable(true);
				showToast("网络环境差,上传失败");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
