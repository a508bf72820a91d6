/*
 * Binds a list of feed entries to list rows and handles the row actions. Each row shows the
 * publisher's name and job, the text with long-press copy, a day and month header that is hidden
 * when the previous entry has the same date string, the avatar, a video thumbnail or a one-, two-
 * or three-picture layout, a like counter, a delete button on the user's own posts, and a comment
 * counter. isElderLiving, set through setElderLiving, decides whether the publisher comes from
 * user or staff, which video field is used and which delete endpoint is called. Like and delete
 * requests go through LivingUtils.sendPost with the shared handler, and only the delete reply is
 * acted on there. addCover shows a full-screen dialog of dates fetched from the server, and
 * tapping one scrolls Fragment_one to that day.
 */
package com.sytevel.xiaoxin.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.Fragment_one;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.Liked_list;
import com.sytevel.xiaoxin.bean.Publisher;
import com.sytevel.xiaoxin.bean.UserInfo;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.tools.DialogHelper.OnSureClickListener;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.ImageDisplayHelper;
import com.sytevel.xiaoxin.tools.ImageUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.tools.MyViewDialog;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.StrUtil;
import com.sytevel.xiaoxin.tools.TextChangleStyle;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.elderLiving.DetailActivity;
import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;
import com.sytevel.xiaoxin.ui.elderLiving.TheAllDateActivity;
import com.sytevel.xiaoxin.ui.elderLiving.ViewImageDetailActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MomentAdapter_new extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list object, so removals made in the delete
	 * handler change that same list.
	 */
	private List<Model_Living_new> model_getMoments = new ArrayList<Model_Living_new>();
	private Context m_activity;
	private Drawable like_normal, like_checked;
	private View view_dialog_window;
	/**
	 * One clipboard and one copy dialog serve every row, because both are built once in the
	 * constructor.
	 */
	private ClipboardManager myClipboard;
	private MyViewDialog dialog;
	public UserCache userCache;
	private DaoUtils daoUtils;
	/**
	 * likeDiscover and deleteLiving are request codes passed to sendPost and matched against
	 * msg.what in handler; only deleteLiving has a case there.
	 */
	private final int likeDiscover = 3;
	private final int deleteLiving = 6;
	private ListView recent_list;
	private TextView recent_text;
	private ImageButton recent_cannel;
	private AlertDialog alertDialog;
	/**
	 * Starts as true; true reads publisher, avatar and delete rights from user and the video from
	 * media, false reads them from staff and video.
	 */
	private boolean isElderLiving = true;
	/**
	 * Holds the create_time values loaded by getAddViewdata, in server order, so index i matches
	 * row i of recent_list.
	 */
	private ArrayList<Long> list = new ArrayList<Long>();
	/**
	 * The entry whose delete button was tapped last; the delete reply removes this entry from the
	 * list and the database.
	 */
	private Model_Living_new sup_model_getMoment;

	@SuppressLint("InflateParams")
	public MomentAdapter_new(Context context,
			List<Model_Living_new> model_getMoments) {
		userCache = UserCache.getInstance(context);
		daoUtils = new DaoUtils(m_activity);
		m_activity = context;
		this.model_getMoments = model_getMoments;

		// The two like drawables get their bounds here because setCompoundDrawables draws nothing
		// for a drawable without bounds.
		like_normal = m_activity.getResources().getDrawable(
				R.drawable.discover_like_c);
		like_normal.setBounds(0, 0, like_normal.getMinimumWidth(),
				like_normal.getMinimumHeight());
		like_checked = m_activity.getResources().getDrawable(
				R.drawable.discover_like_normal);
		like_checked.setBounds(0, 0, like_checked.getMinimumWidth(),
				like_checked.getMinimumHeight());

		// A single copy-dialog view is inflated once and reused; each long press rebinds its copy
		// button, so the text copied is always from the row pressed last.
		view_dialog_window = LayoutInflater.from(m_activity).inflate(
				R.layout.dialog_copy_window, null);
		myClipboard = (ClipboardManager) m_activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Builds the dialog now so that a long press can call dialog.show() without a null check.
		showDialogWindow();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView can show nothing before data arrives.
		return model_getMoments == null ? 0 : model_getMoments.size();
	}

	@Override
	public Object getItem(int position) {
		return model_getMoments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Creates the dialog only on the first call, with full width, wrapped height and centred
	 * gravity; later calls do nothing.
	 */
	private void showDialogWindow() {
		if (dialog == null) {
			dialog = new MyViewDialog(m_activity, view_dialog_window);
			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled convertView still shows the previous entry, so the code below resets
		// visibilities, texts and click listeners for the new entry.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(m_activity).inflate(
					R.layout.item_living, null);
			holder.discover_like = (TextView) convertView
					.findViewById(R.id.like_pop);
			holder.user_image = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.home_img1 = (ImageView) convertView
					.findViewById(R.id.home_img1);
			holder.home_img2 = (ImageView) convertView
					.findViewById(R.id.home_img2);
			holder.home_img3 = (ImageView) convertView
					.findViewById(R.id.home_img3);
			holder.home_img4 = (ImageView) convertView
					.findViewById(R.id.home_img4);
			holder.home_img5 = (ImageView) convertView
					.findViewById(R.id.home_img5);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.discover_comment_pop = (TextView) convertView
					.findViewById(R.id.discover_comment_pop);
			holder.detail_desc = (TextView) convertView
					.findViewById(R.id.detail_desc);
			holder.detail_time = (TextView) convertView
					.findViewById(R.id.detail_time);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.home_img = (TextView) convertView.findViewById(R.id.home_img);
			holder.to_history = (RelativeLayout) convertView
					.findViewById(R.id.to_history);
			holder.images = (LinearLayout) convertView
					.findViewById(R.id.images);
			holder.images2 = (LinearLayout) convertView
					.findViewById(R.id.images2);
			holder.homeimg = (RelativeLayout) convertView
					.findViewById(R.id.homeimg);
			holder.recent_t = (TextView) convertView
					.findViewById(R.id.recent_t);
			holder.detail_image = (ImageView) convertView
					.findViewById(R.id.detail_image);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.mplayer = (ImageView) convertView
					.findViewById(R.id.moviePlayerView);
			holder.play = (ImageView) convertView.findViewById(R.id.im_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The entry is final so the click listeners below can capture it, which ties each listener
		// to the entry bound at this call.
		final Model_Living_new model_getMoment = model_getMoments.get(position);
		String job;
		// Platform 1 gets the fixed label. Other platforms show the publisher's job (user, or staff
		// in staff mode), or an empty label when job is null or empty.
		if (model_getMoment.platform == 1) {
			job = "家属";
		} else {
			Publisher publisher = isElderLiving ? model_getMoment.user : model_getMoment.staff;
			if (!TextUtils.isEmpty(publisher.job)) {
				job = publisher.job;
			} else {
				job = "";
			}
		}
		// The name and job are styled together by TextChangleStyle; in staff mode both come from
		// staff.
		if (isElderLiving) {
			holder.user_name.setText(TextChangleStyle.changeUserNameStyle(
					m_activity, model_getMoment.user.name, job));
		} else {
			holder.user_name.setText(TextChangleStyle.changeUserNameStyle(
					m_activity, model_getMoment.staff.name, job));

		}

		// Empty or null content hides the text view; otherwise it is shown with a
		// copy-on-long-press action and a pressed-colour effect.
		if (TextUtils.isEmpty(model_getMoment.content)) {
			holder.detail_desc.setVisibility(View.GONE);
		} else {
			holder.detail_desc.setVisibility(View.VISIBLE);
			holder.detail_desc.setText(model_getMoment.content);
			// 长按复制
			holder.detail_desc.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					dialog.show();
					view_dialog_window.findViewById(R.id.tv_copy)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v2) {
									// v is the pressed row text, not the copy button (that is v2),
									// so its trimmed text is the one put on the clipboard as plain
									// text with an empty label.
									myClipboard.setPrimaryClip(ClipData
											.newPlainText("",
													((TextView) v).getText()
															.toString().trim()));
									dialog.dismiss();
								}
							});
					return false;
				}
			});
			// Only gives visual feedback: gray3 while pressed, back to bg_gray on release or
			// cancel. Returning false leaves the event unconsumed so the long-press listener still
			// gets it.
			holder.detail_desc.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						holder.detail_desc
								.setBackgroundColor(m_activity.getResources()
										.getColor(R.color.gray3));
						break;
					case MotionEvent.ACTION_UP:
						holder.detail_desc
								.setBackgroundColor(m_activity.getResources()
										.getColor(R.color.bg_gray));
						break;

					case MotionEvent.ACTION_CANCEL:
						holder.detail_desc
								.setBackgroundColor(m_activity.getResources()
										.getColor(R.color.bg_gray));
						break;

					default:
						break;
					}
					return false;
				}
			});

		}

		// create_time is read as milliseconds since the epoch.
		Date currentTime = new Date(model_getMoment.create_time);
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		String dayString = formatter.format(currentTime);
		formatter = new SimpleDateFormat("MM");
		String monthString = formatter.format(currentTime);
		// "MM" gives 01 to 12, so parseInt yields 1 to 12 and each value maps to its Chinese
		// numeral month name, e.g. "03" becomes 三 and then 三月.
		switch (Integer.parseInt(monthString)) {
		case 1:
			monthString = "一";
			break;
		case 2:
			monthString = "二";
			break;
		case 3:
			monthString = "三";
			break;
		case 4:
			monthString = "四";
			break;
		case 5:
			monthString = "五";
			break;
		case 6:
			monthString = "六";
			break;
		case 7:
			monthString = "七";
			break;
		case 8:
			monthString = "八";
			break;
		case 9:
			monthString = "九";
			break;
		case 10:
			monthString = "十";
			break;
		case 11:
			monthString = "十一";
			break;
		case 12:
			monthString = "十二";
			break;
		}

		// Pattern "a hh:mm" is the localized AM/PM marker plus a 12-hour time, e.g. 14:05 is shown
		// as the PM marker with 02:05.
		formatter = new SimpleDateFormat("a hh:mm");
		String aString = formatter.format(currentTime);
		// Compares this entry's DateUtil date string with the previous entry's. When they are
		// equal the day and month become INVISIBLE rather than GONE, so the row keeps its layout.
		// Example: rows 3 and 4 on the same day show the header only on row 3. If DateUtil throws,
		// the visibility stays as the recycled view had it.
		if (position != 0) {
			try {
				String time = DateUtil.getInstance().getStrDate(
						(model_getMoments.get(position)).create_time);
				String time2 = DateUtil.getInstance().getStrDate(
						(model_getMoments.get(position - 1)).create_time);

				if (time.equals(time2)) {
					holder.month.setVisibility(View.INVISIBLE);
					holder.day.setVisibility(View.INVISIBLE);
				} else {
					holder.month.setVisibility(View.VISIBLE);
					holder.day.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.month.setVisibility(View.VISIBLE);
			holder.day.setVisibility(View.VISIBLE);
		}
		holder.month.setText(monthString + "月");
		holder.detail_time.setText(aString);
		holder.day.setText(dayString);

		// The tag holds the entry so the avatar path below is read back from it.
		holder.user_image.setTag(model_getMoment);
		if (isElderLiving) {
			if (model_getMoment.user != null) {
				String filePath = ((Model_Living_new) holder.user_image.getTag()).user.avatar;
				// An empty avatar path or a missing user loads null, which leaves the image to
				// whatever avatar_options shows for an empty URI.
				if (!TextUtils.isEmpty(filePath)) {
					ImageLoader.getInstance().displayImage(
							"http://img.app.example/" + filePath,
							holder.user_image, BaseApplication.avatar_options);
				} else {
					ImageLoader.getInstance().displayImage(null,
							holder.user_image, BaseApplication.avatar_options);
				}
			} else {
				ImageLoader.getInstance().displayImage(null,
						holder.user_image, BaseApplication.avatar_options);
			}
		} else {
			if (model_getMoment.staff != null) {
				String filePath = ((Model_Living_new) holder.user_image.getTag()).staff.avatar;
				// Staff mode checks the avatar with StrUtil.isNull instead of TextUtils.isEmpty.
				if (!StrUtil.getInstance().isNull(filePath)) {
					ImageLoader.getInstance().displayImage(
							"http://img.app.example/" + filePath,
							holder.user_image, BaseApplication.avatar_options);
				} else {
					ImageLoader.getInstance().displayImage(null,
							holder.user_image, BaseApplication.avatar_options);
				}
			} else {
				ImageLoader.getInstance().displayImage(null,
						holder.user_image, BaseApplication.avatar_options);
			}
		}
		// Type 1 is a video. With manager set, the thumbnail is made from media and a tap plays
		// manager.localVideoPath. Otherwise a cached PNG is looked for first and a tap plays
		// media.
		if (model_getMoment.type == 1 && isElderLiving) {

			if (model_getMoment.manager != null) {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
						model_getMoment.media, Thumbnails.MINI_KIND);
				holder.mplayer.setImageBitmap(bitmap);
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(m_activity,
								ViewImageDetailActivity.class);
						in.putExtra("video", "video");
						in.putExtra("vpath",
								model_getMoment.manager.localVideoPath);
						m_activity.startActivity(in);
					}
				};
				holder.mplayer.setOnClickListener(listener);
				holder.mplayer.setVisibility(View.VISIBLE);
				holder.play.setVisibility(View.VISIBLE);
			} else {
				// sname keeps the leading slash because substring starts at the last '/'. Example:
				// ".../clip.mp4" gives sname "/clip" and imgurl LOCAL_PHOTO + "//clip.png". The
				// path must contain a '/' followed later by a '.', or substring throws.
				int start = model_getMoment.media.lastIndexOf("/");
				int end = model_getMoment.media.lastIndexOf(".");
				String sname = model_getMoment.media.substring(start, end);
				String imgurl = BaseFinalNumber.LOCAL_PHOTO + "/" + sname
						+ ".png";
				File f = new File(imgurl);
				Bitmap bitmap = null;
				if (f.exists()) {
					try {
						bitmap = BitmapFactory.decodeStream(new FileInputStream(
								imgurl));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// A cached file that exists but does not decode falls back to a thumbnail made
					// from the video path itself.
					if (bitmap == null) {
						bitmap = ThumbnailUtils.createVideoThumbnail(
								model_getMoment.media, Thumbnails.MINI_KIND);
					}
					holder.mplayer.setImageBitmap(bitmap);
				} else {
					bitmap = ThumbnailUtils.createVideoThumbnail(
							model_getMoment.media, Thumbnails.MINI_KIND);
					holder.mplayer.setImageBitmap(bitmap);
				}
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(m_activity,
								ViewImageDetailActivity.class);
						in.putExtra("vpath", model_getMoment.media);
						in.putExtra("video", "video");
						m_activity.startActivity(in);
					}
				};
				holder.mplayer.setOnClickListener(listener);
				holder.mplayer.setVisibility(View.VISIBLE);
				holder.play.setVisibility(View.VISIBLE);
			}
		} else if (model_getMoment.type == 1 && !isElderLiving) {
			int start = model_getMoment.video.lastIndexOf("/");
			int end = model_getMoment.video.lastIndexOf(".");
			String sname = model_getMoment.video.substring(start, end);
			String imgurl = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
			File f = new File(imgurl);
			Bitmap bitmap = null;
			if (f.exists()) {
				try {
					bitmap = BitmapFactory.decodeStream(new FileInputStream(
							imgurl));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				holder.mplayer.setImageBitmap(bitmap);
			} else {
				bitmap = ThumbnailUtils.createVideoThumbnail(
						model_getMoment.video, Thumbnails.MINI_KIND);
				holder.mplayer.setImageBitmap(bitmap);
			}
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetUtils.checkNetworkAvailable(m_activity)) {
						ToastUtil.showToast("请检查您的网络!", m_activity);
					} else {
						Intent in = new Intent(m_activity,
								ViewImageDetailActivity.class);
						in.putExtra("video", "video");
						in.putExtra("vpath", model_getMoment.video);
						m_activity.startActivity(in);
					}
				}
			};
			holder.mplayer.setOnClickListener(listener);
			holder.mplayer.setVisibility(View.VISIBLE);
			holder.play.setVisibility(View.VISIBLE);
		} else {
			holder.mplayer.setVisibility(View.GONE);
			holder.play.setVisibility(View.GONE);
		}

		// Any type other than 0 hides all picture containers, including for videos.
		if (model_getMoment.type != 0) {
			holder.homeimg.setVisibility(View.GONE);
			holder.detail_image.setVisibility(View.GONE);
			holder.images.setVisibility(View.GONE);
			holder.images2.setVisibility(View.GONE);
		} else {
			if (model_getMoment.type == 0) {
				holder.homeimg.setVisibility(View.VISIBLE);
				// media holds picture paths separated by commas. The count is shown with the 张
				// suffix. An empty string splits into one empty element, so it takes the
				// single-picture branch.
				String photos_String = model_getMoment.media;
				List<String> photos = Arrays
						.asList(photos_String.split("\\,"));
				holder.home_img.setText(photos.size() + "张");
				Log.i("size===", photos.size() + "");
				// Three or more paths show only the first three in the images row, while the label
				// gives the total. Example: 5 paths show three thumbnails and "5张".
				if (photos.size() >= 3) {
					holder.images2.setVisibility(View.GONE);
					holder.detail_image.setVisibility(View.GONE);
					holder.images.setVisibility(View.VISIBLE);
					holder.home_img.setVisibility(View.VISIBLE);
					ImageDisplayHelper.getInstance().displayImage(
							m_activity,
							"http://img.app.example/" + photos.get(0),
							holder.home_img1);
					ImageDisplayHelper.getInstance().displayImage(
							m_activity,
							"http://img.app.example/" + photos.get(1),
							holder.home_img2);
					ImageDisplayHelper.getInstance().displayImage(
							m_activity,
							"http://img.app.example/" + photos.get(2),
							holder.home_img3);
					holder.home_img1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each tap splits media again and opens the browser at this
							// thumbnail's index. The network check runs after opening and only
							// shows a toast.
							String[] urls = model_getMoment.media.split(",");
							ImageUtil.imageBrower(m_activity, 0, urls);
							if (!NetUtils.checkNetworkAvailable(m_activity)) {
								ToastUtil.showToast("请检查您的网络!", m_activity);
							}
						}
					});
					holder.home_img2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] urls = model_getMoment.media.split(",");
							ImageUtil.imageBrower(m_activity, 1, urls);
							if (!NetUtils.checkNetworkAvailable(m_activity)) {
								ToastUtil.showToast("请检查您的网络!", m_activity);
							}
						}
					});
					holder.home_img3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] urls = model_getMoment.media.split(",");
							ImageUtil.imageBrower(m_activity, 2, urls);
							if (!NetUtils.checkNetworkAvailable(m_activity)) {
								ToastUtil.showToast("请检查您的网络!", m_activity);
							}
						}
					});
				} else if (photos.size() == 2) {
					holder.home_img.setVisibility(View.VISIBLE);
					holder.images2.setVisibility(View.VISIBLE);
					holder.detail_image.setVisibility(View.GONE);
					holder.images.setVisibility(View.GONE);
					ImageDisplayHelper.getInstance().displayImage(
							m_activity,
							"http://img.app.example/" + photos.get(0),
							holder.home_img4);
					ImageDisplayHelper.getInstance().displayImage(
							m_activity,
							"http://img.app.example/" + photos.get(1),
							holder.home_img5);
					holder.home_img4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] urls = model_getMoment.media.split(",");
							ImageUtil.imageBrower(m_activity, 0, urls);
							if (!NetUtils.checkNetworkAvailable(m_activity)) {
								ToastUtil.showToast("请检查您的网络!", m_activity);
							}
						}
					});
					holder.home_img5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] urls = model_getMoment.media.split(",");
							ImageUtil.imageBrower(m_activity, 1, urls);
							if (!NetUtils.checkNetworkAvailable(m_activity)) {
								ToastUtil.showToast("请检查您的网络!", m_activity);
							}
						}
					});
				} else if (photos.size() == 1) {
					holder.home_img.setVisibility(View.GONE);
					holder.images2.setVisibility(View.GONE);
					holder.images.setVisibility(View.GONE);
					holder.detail_image.setVisibility(View.VISIBLE);
					ImageDisplayHelper.getInstance().displayImage(
							m_activity,
							"http://img.app.example/" + photos.get(0),
							holder.detail_image);
					holder.detail_image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] urls = model_getMoment.media.split(",");
							ImageUtil.imageBrower(m_activity, 0, urls);
							if (!NetUtils.checkNetworkAvailable(m_activity)) {
								ToastUtil.showToast("请检查您的网络!", m_activity);
							}
						}
					});
				}
			}

		}

		holder.discover_like.setText(model_getMoment.like_count + "");
		// is_liked is recomputed on every bind from the likes list: 1 when an entry matches the
		// cached user id with platform 1, else 0. The heart icon follows the same result.
		if (model_getMoment.likes != null) {
			boolean has = false;
			for (int i = 0; i < model_getMoment.likes.size(); i++) {
				if (model_getMoment.likes.get(i).user.id == userCache
						.getUserId()
						&& model_getMoment.likes.get(i).user.getPlatform() == 1) {
					Drawable drawable = m_activity.getResources().getDrawable(
							R.drawable.heart_active);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					holder.discover_like.setCompoundDrawables(drawable, null,
							null, null);
					has = true;
				}
			}
			if (has) {
				model_getMoment.is_liked = 1;
			} else {
				model_getMoment.is_liked = 0;
				Drawable drawable = m_activity.getResources().getDrawable(
						R.drawable.heart_default);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.discover_like.setCompoundDrawables(drawable, null, null,
						null);
			}
		} else {
			Drawable drawable = m_activity.getResources().getDrawable(
					R.drawable.heart_default);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.discover_like.setCompoundDrawables(drawable, null, null,
					null);
			model_getMoment.is_liked = 0;
		}
		// The request's type parameter is read from Fragment_one.data_array at this position
		// before the local state is flipped, so it sends the state from before the tap. The heart,
		// the likes list and the count are then updated at once, without waiting for the reply.
		holder.discover_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e("readonly", model_getMoments.get(position).readonly
						+ "");
				if (!NetUtils.checkNetworkAvailable(m_activity)) {
					ToastUtil.showToast("请检查您的网络!", m_activity);
				} else {
					String mothod = "v1/elderliving/likeLiving/"
							+ model_getMoment.id + "?token="
							+ userCache.getToken() + "&type="
							+ Fragment_one.data_array.get(position).is_liked;
					LivingUtils.getInstance().sendPost(handler, m_activity,
							mothod, null, likeDiscover);
					// When un-liking, every matching entry is removed and like_count goes down
					// once per removal. i-- keeps the loop from skipping the element that moves
					// into the removed slot.
					if (model_getMoment.is_liked == 1) {
						setLikeView(0, holder);
						// If likes was null it is only replaced by an empty list, so the count
						// does not change.
						if (model_getMoment.likes == null) {
							model_getMoment.likes = new ArrayList<Liked_list>();
						} else {
							if (model_getMoment.likes != null) {
								// 取消赞，那么将列表中的removeRecord
								for (int i = 0; i < model_getMoment.likes
										.size(); i++) {
									if (model_getMoment.likes.get(i).user.id == userCache
											.getUserId()
											&& model_getMoment.likes.get(i).user
													.getPlatform() == 1) {
										model_getMoment.likes.remove(i);
										model_getMoment.like_count--;
										model_getMoment.is_liked = 0;
										i--;
									}
								}
							}
						}
					} else {
						// When liking, a local record is added with id 0, platform 1, the cached
						// name and avatar, and the current time.
						setLikeView(1, holder);
						if (model_getMoment.likes == null) {
							model_getMoment.likes = new ArrayList<Liked_list>();
						}
						Liked_list likeBean = new Liked_list();
						likeBean.user = new UserInfo();
						likeBean.user.name = userCache.getName();
						likeBean.user.id = userCache.getUserId();
						likeBean.user.platform = 1;
						likeBean.user.avatar = userCache.getAvatar();
						likeBean.like_time = System.currentTimeMillis();
						likeBean.id = 0;
						model_getMoment.likes.add(likeBean);
						model_getMoment.like_count++;
						model_getMoment.is_liked = 1;
					}
					// Writes the changed entry back into Fragment_one.data_array at the same
					// position so both lists agree.
					Fragment_one.data_array.set(position, model_getMoment);
					if (model_getMoment.likes != null) {
						holder.discover_like.setText(model_getMoment.like_count
								+ "");
					} else {
						holder.discover_like.setText("0");
					}
				}
			}
		});
		// Starts as INVISIBLE so a null publisher leaves the button hidden. It is shown only when
		// the publisher's id and platform both match the cache.
		holder.tv_delete.setVisibility(View.INVISIBLE);
		if (isElderLiving) {
			if (model_getMoment.user != null) {
				if (model_getMoment.user.id == userCache.getUserId()
						&& model_getMoment.user.platform == +userCache
								.getPlatform()) {
					holder.tv_delete.setVisibility(View.VISIBLE);
				} else {
					holder.tv_delete.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (model_getMoment.staff != null) {
				if (model_getMoment.staff.id == userCache.getUserId()
						&& model_getMoment.staff.platform == +userCache
								.getPlatform()) {
					holder.tv_delete.setVisibility(View.VISIBLE);
				} else {
					holder.tv_delete.setVisibility(View.INVISIBLE);
				}
			}
		}
		holder.tv_delete.setTag(model_getMoment);
		holder.tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tag set just above is the same entry as model_getMoment, so the handler
				// removes the entry whose id is sent to deleteLiving.
				sup_model_getMoment = (Model_Living_new) v.getTag();
				DialogHelper.getInstance().showDialog(m_activity, "提示",
						"确定要删除这条动态?", new OnSureClickListener() {

							@Override
							public void onSureClick(View v) {
								if (!NetUtils.checkNetworkAvailable(m_activity)) {
									ToastUtil.showToast("请检查您的网络!", m_activity);
								} else {
									deleteLiving(model_getMoment.id);
								}
							}

						});

			}
		});

		holder.discover_comment_pop.setText(model_getMoment.comment_count + "");
		holder.discover_comment_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// DetailActivity receives only the row position, not the entry.
				Intent i = new Intent(m_activity, DetailActivity.class);
				i.putExtra("position", position);
				m_activity.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one row so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView home_img1, home_img2, home_img3, home_img4, home_img5;
		TextView day, month;
		TextView discover_like;
		ImageView user_image;
		TextView user_name;
		TextView discover_comment_pop;
		TextView detail_desc;
		TextView detail_time;
		TextView home_img;
		TextView recent_t;
		RelativeLayout to_history;
		LinearLayout images;
		LinearLayout images2;
		RelativeLayout homeimg;
		TextView mark;
		ImageView detail_image;

		ImageView mplayer;
		TextView tv_delete;

		ImageView play;

	}

	/**
	 * 统计列表中不同日期的个数
	 */
	private int getDateCount() {
		int cou = 0;
		try {
			for (int i = 0; i < model_getMoments.size(); i++) {
				if (i == 0) {
					cou = 1;
				} else {
					String time = DateUtil.getInstance().getStrDate(
							(model_getMoments.get(i)).create_time);

					String time2 = DateUtil.getInstance().getStrDate(
							(model_getMoments.get(i - 1)).create_time);
					if (!time.equals(time2)) {
						cou++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cou;
	}

	/**
	 * type 1 sets the active heart and any other value sets the default one. Bounds are set so
	 * setCompoundDrawables shows it.
	 */
	private void setLikeView(int type, ViewHolder holder) {
		Drawable drawable;
		if (type == 1) {
			drawable = m_activity.getResources().getDrawable(
					R.drawable.heart_active);
		} else {
			drawable = m_activity.getResources().getDrawable(
					R.drawable.heart_default);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		holder.discover_like.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 删除这条动态
	 * 
	 * @param livingId
	 */

	private void deleteLiving(int livingId) {
		// The endpoint follows the current mode. The reply reaches handler with what equal to
		// deleteLiving, where the removal happens.
		String mothod;
		if (isElderLiving) {
			mothod = "v1/elderliving/deleteLiving/" + livingId + "?token="
					+ userCache.getToken();
		} else {
			mothod = "v1/nursingLiving/deleteLiving/" + livingId + "?token="
					+ userCache.getToken();
		}
		LivingUtils.getInstance().sendPost(handler, m_activity, mothod, null,
				deleteLiving);
	}

	/**
	 * The handler only acts on deleteLiving. Replies to like requests match no case and change
	 * nothing.
	 */
	MyHandler handler = new MyHandler(m_activity) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("TAG", "网络请求成功" + msg.toString());
			switch (msg.what) {
			// 删除动态
			case deleteLiving:
				// The loop breaks right after removing the entry, because going on with a for-each
				// loop over a list that was just changed would throw
				// ConcurrentModificationException. The same entry is also deleted from the local
				// database, and the list is redrawn.
				for (Model_Living_new model : model_getMoments) {
					if (model.id == sup_model_getMoment.id) {
						model_getMoments.remove(sup_model_getMoment);
						daoUtils = new DaoUtils(m_activity);
						daoUtils.deleteOne(1, sup_model_getMoment.id);
						MomentAdapter_new.this.notifyDataSetChanged();
						break;
					}
				}
				break;

			}
		}
	};

	/**
	 * 设置类型
	 * 
	 * */
	public void setElderLiving(boolean mark) {
		// The mode is read while binding rows and while deleting, so a change applies to rows
		// bound afterwards and to later deletes.
		isElderLiving = mark;
	}

	/**
	 * 历史日期
	 */
	public void addCover() {
		// 创建浮动层
		alertDialog = new AlertDialog.Builder(m_activity).create();
		// The dialog is shown before its window content and layout are set, and the views are
		// looked up from that window after setContentView.
		alertDialog.show();

		Window window = alertDialog.getWindow();
		// 设置dialog显示的View
		window.setContentView(R.layout.activity_recent_date);

		// Fresh LayoutParams with MATCH_PARENT on both sides and origin 0,0 make the dialog fill
		// the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(); // 创建Params对象
		params.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		params.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置长度
		params.x = 0; // 设置x坐标
		params.y = 0; // 设置y坐标
		window.setAttributes(params); // 设置生效

		recent_list = (ListView) window.findViewById(R.id.recent_list);
		recent_text = (TextView) window.findViewById(R.id.recent_text);
		recent_cannel = (ImageButton) window.findViewById(R.id.recent_cannel);

		// Row 0 scrolls with "0" and any other row scrolls with its date string. A DateUtil
		// failure is caught after the dialog has already closed, so nothing scrolls.
		recent_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				alertDialog.dismiss();
				String str;
				try {
					str = DateUtil.getInstance().getStrDate(list.get(position));
					if (position == 0) {
						Fragment_one.scrollToDay("0");
					} else {
						Fragment_one.scrollToDay(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		recent_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

				Intent intent = new Intent(m_activity,
						TheAllDateActivity.class);
				m_activity.startActivity(intent);

			}
		});

		recent_cannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		// The list is cleared before the fetch so opening the dialog again does not append
		// duplicate dates.
		list.clear();
		getAddViewdata();
	}

	private void getAddViewdata() {
		// The URL uses the cached elder's id and token. On success each element of data adds its
		// create_time, "all dates" is shown when there are 5 or more dates, and a new
		// RecentDateAdapter fills the list. A failure or a JSON error leaves the list empty.
		new HttpUtil(
				m_activity,
				"v1/elderliving/getlivingdate/"
						+ UserCache.getInstance(m_activity).getEldersInfo()
								.getId() + "?token="
						+ UserCache.getInstance(m_activity).getToken(), true,
				true, true) {
			@Override
			public void onRequestFinish() {

				try {
					JSONArray data = getResultjson().getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						list.add(data.getJSONObject(i).getLong("create_time"));

					}
					if (list.size() >= 5) {
						recent_text.setVisibility(View.VISIBLE);
					} else {
						recent_text.setVisibility(View.GONE);

					}
					RecentDateAdapter ada = new RecentDateAdapter(m_activity,
							list);
					recent_list.setAdapter(ada);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onRequestFailure() {
			}
		};

	}

	private void updateLikeData(int position, int type) {
		model_getMoments.get(position);
	}
}
