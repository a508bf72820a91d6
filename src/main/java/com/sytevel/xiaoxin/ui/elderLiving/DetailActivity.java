/*
 * Shows one living-feed post in full: author, date, text, photos or video, likes and comments. The
 * current user can like it, comment on it, or delete the post or their own comments. onCreate
 * takes the post from the shared Fragment_one.data_array, from a serialized extra, or by fetching
 * it with getdata; initDate then binds it to the views. Like, comment and delete requests go out
 * through LivingUtils.sendPost with a request code. When the reply arrives, handler switches on
 * that code, edits model_getMoment and writes it back into Fragment_one.data_array so the list
 * screen sees the change.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.Fragment_one;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.Comment_list;
import com.sytevel.xiaoxin.bean.Liked_list;
import com.sytevel.xiaoxin.bean.UserInfo;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.tools.ButtonEnableUtil;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.tools.DialogHelper.OnSureClickListener;
import com.sytevel.xiaoxin.tools.HideSoftInputUtils;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.ImageDisplayHelper;
import com.sytevel.xiaoxin.tools.ImageUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.tools.MyViewDialog;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.StrUtil;
import com.sytevel.xiaoxin.tools.TextChangleStyle;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.views.MyGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity implements OnClickListener {
	/**
	 * Request codes passed to LivingUtils.sendPost and switched on in handler as msg.what.
	 */
	private final int likeDiscover = 3;
	private final int deleteLiving = 6;
	private final int deletes = 5;
	private final int sendComment = 4;
	/**
	 * Copy dialog shown on a long press of the post text. showDialogWindow builds it once, over
	 * view_dialog_window.
	 */
	private MyViewDialog dialog;
	private View view_dialog_window;
	private ClipboardManager myClipboard;

	private ImageView tv_back;
	private ImageView user_image;
	private ImageView mplayer, play;
	LinearLayout like_comment_layout, like_layout, list_layout;
	private TextView day, months;
	private TextView discover_like;
	private TextView detail_desc;
	private TextView detail_time;
	MyGridView detail_image;
	private TextView user_name;
	Comment_list discover_comment;
	private EditText message_edt;
	Model_Living_new model_getMoment;
	private TextView tv_likes;
	private TextView send_message_txt, tv_delete;
	/**
	 * Index of this post in Fragment_one.data_array. objectPosition is set when the screen is
	 * opened by position, msgPosition when the post is found by livingId. When both stay -1, the
	 * handler edits only the local model.
	 */
	private int objectPosition = -1, msgPosition = -1;
	/**
	 * Full-width, one-pixel-high params for divider views.
	 */
	private LayoutParams viewParams;

	private UserCache userCache;
	private DaoUtils daoUtils;

	/**
	 * Built only while null, so a later initDate call reuses the existing adapter instead of
	 * rebuilding the grid.
	 */
	gvAdapter adapter = null;
	/**
	 * Picks between the elderliving and nursingLiving endpoints, and between the user and staff
	 * author fields.
	 */
	private boolean isElderLiving = true;
	/**
	 * Comes from the status extra (default true). False hides the comment box and send button,
	 * blocks liking, and keeps every delete control hidden.
	 */
	private boolean hshow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		// Read before initView, which uses it to hide the comment input.
		hshow = getIntent().getBooleanExtra("status", true);

		initView();
		// The index goes straight into get without a bounds check, so the caller must pass a valid
		// position in the shared list.
		if (getIntent().hasExtra("position")) {
			model_getMoment = Fragment_one.data_array.get(getIntent()
					.getIntExtra("position", 0));
			objectPosition = getIntent().getIntExtra("position", 0);
		}
		// A record handed over whole, as the history screen does, is shown as it is.
		if (getIntent().hasExtra("model")) {
			model_getMoment = (Model_Living_new) getIntent().getSerializableExtra("model");
		}
		// Scans the shared list for the id. The last match wins and its index goes to msgPosition.
		// getdata runs only when no earlier extra supplied a model and nothing matched. onCreate
		// then returns early, and the request callback does the binding and dialog setup itself.
		if (getIntent().hasExtra("livingId")) {

			int id = getIntent().getIntExtra("livingId", 0);
			int eid = getIntent().getIntExtra("elderId", 0);

			for (int i = 0; i < Fragment_one.data_array.size(); i++) {
				if (id == Fragment_one.data_array.get(i).id) {
					model_getMoment = Fragment_one.data_array.get(i);
					msgPosition = i;
				}
			}
			if (model_getMoment == null) {
				getdata(eid, id);
				return;
			}
		}
		// initDate reads model_getMoment fields directly, so one of the extras must have supplied
		// the model by this point.
		initDate();
		// The long-press listener set in initDate reads dialog only when pressed, so building the
		// dialog after initDate still works.
		view_dialog_window = LayoutInflater.from(this).inflate(
				R.layout.dialog_copy_window, null);
		myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		showDialogWindow();
	}

	private void initView() {

		// Placeholder until a comment delete stores the comment being removed. The deletes case of
		// handler removes that object from the shared list.
		discover_comment = new Comment_list();
		userCache = UserCache.getInstance(this);

		like_comment_layout = (LinearLayout) findViewById(R.id.like_comment_layout);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		user_image = (ImageView) findViewById(R.id.user_image);
		mplayer = (ImageView) findViewById(R.id.moviePlayerView);
		play = (ImageView) findViewById(R.id.im_play);
		like_layout = (LinearLayout) findViewById(R.id.like_layout);
		detail_time = (TextView) findViewById(R.id.detail_time);
		day = (TextView) findViewById(R.id.day);
		tv_likes = (TextView) findViewById(R.id.tv_likes);
		list_layout = (LinearLayout) findViewById(R.id.list_layout);
		months = (TextView) findViewById(R.id.month);
		discover_like = (TextView) findViewById(R.id.discover_like_pop);
		detail_desc = (TextView) findViewById(R.id.detail_desc);
		detail_image = (MyGridView) findViewById(R.id.detail_image);
		tv_delete = (TextView) findViewById(R.id.tv_delete);

		user_name = (TextView) findViewById(R.id.user_name);

		// Taking focus here keeps it off message_edt when the screen opens.
		TextView config_hidden = (TextView) findViewById(R.id.config_hidden);
		config_hidden.requestFocus();

		message_edt = (EditText) findViewById(R.id.message);

		discover_like.setOnClickListener(this);

		send_message_txt = (TextView) findViewById(R.id.send_message);
		send_message_txt.setOnClickListener(this);
		viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

		if (!hshow) {
			message_edt.setVisibility(View.GONE);
			send_message_txt.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the dialog only on the first call. view_dialog_window must already be inflated.
	 */
	private void showDialogWindow() {
		if (dialog == null) {
			dialog = new MyViewDialog(this, view_dialog_window);
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Binds every view from model_getMoment and may run more than once. The comment rows are
	 * cleared and rebuilt on each call.
	 */
	private void initDate() {

		// Label shown beside the author's name: a fixed family label when platform is 1, otherwise
		// the author's job if one is set, else empty.
		String str = "";
		if (model_getMoment.platform == 1) {
			str = "家属";
		} else {
			if (!TextUtils.isEmpty(model_getMoment.user.job)) {
				str = model_getMoment.user.job;
			}
		}

		if (isElderLiving) {
			user_name.setText(TextChangleStyle.changeUserNameStyle(this,
					model_getMoment.user.name, str));
		} else {
			user_name.setText(TextChangleStyle.changeUserNameStyle(this,
					model_getMoment.staff.name, str));
		}

		boolean hasLike = model_getMoment.likes != null
				&& model_getMoment.likes.size() != 0;
		boolean hasComment = model_getMoment.comments != null
				&& model_getMoment.comments.size() != 0;
		// list_layout is hidden only when there are likes but no comments. With neither,
		// visibility stays as the layout declares it.
		if (hasLike || hasComment) {
			if (!hasComment) {
				list_layout.setVisibility(View.GONE);
			} else {
				list_layout.setVisibility(View.VISIBLE);
				like_comment_layout.setVisibility(View.VISIBLE);
			}
		}

		// Shows like_count first. When the likes list is non-empty, the block below overwrites it
		// with likes.size().
		discover_like.setText(model_getMoment.like_count + "");

		// The heart is drawn filled when any like has the cached user id and platform 1.
		boolean islike = false;
		if (model_getMoment.likes != null) {
			for (int i = 0; i < model_getMoment.likes.size(); i++) {
				if (model_getMoment.likes.get(i).user.id == userCache
						.getUserId()
						&& model_getMoment.likes.get(i).user.getPlatform() == 1) {
					islike = true;
				}
			}
		}
		setlikeView(islike);

		// Names are joined with two spaces after one leading space. For example, likes by A and B
		// give " A  B".
		if (model_getMoment.likes != null && model_getMoment.likes.size() > 0) {
			discover_like.setText(model_getMoment.likes.size() + "");
			int sum = model_getMoment.likes.size();
			String name = " ";
			for (int i = 0; i < sum; i++) {
				if (i == sum - 1) {
					name += model_getMoment.likes.get(i).user.name;
				} else {
					name += model_getMoment.likes.get(i).user.name + "  ";
				}
			}
			tv_likes.setText(name);
		}

		// Clearing first keeps repeated initDate calls from stacking duplicate comment rows.
		list_layout.removeAllViews();
		if (model_getMoment.comments != null
				&& model_getMoment.comments.size() != 0) {

			for (Comment_list comment_model : model_getMoment.comments) {
				addCommentView(comment_model, list_layout,
						model_getMoment.comments);
			}
		}

		// Starts hidden. It is shown only when the cached user id and platform match the author
		// and hshow is true.
		tv_delete.setVisibility(View.INVISIBLE);

		if (isElderLiving) {
			if (model_getMoment.user != null) {
				if (model_getMoment.user.id == userCache.getUserId()
						&& model_getMoment.user.platform == userCache
								.getPlatform()) {

					if (hshow) {
						tv_delete.setVisibility(View.VISIBLE);
					}
				} else {
					tv_delete.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (model_getMoment.staff != null) {
				if (model_getMoment.staff.id == userCache.getUserId()
						&& model_getMoment.staff.platform == userCache
								.getPlatform()) {

					if (hshow) {
						tv_delete.setVisibility(View.VISIBLE);
					}
				} else {
					tv_delete.setVisibility(View.INVISIBLE);
				}
			}
		}
		// The post is stored on the button, and the click reads it back into model_getMoment
		// before asking for confirmation.
		tv_delete.setTag(model_getMoment);

		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				model_getMoment = (Model_Living_new) v.getTag();

				DialogHelper.getInstance().showDialog(DetailActivity.this,
						"提示", "确定删除吗?", new OnSureClickListener() {

							@Override
							public void onSureClick(View v) {
								deleteLiving(model_getMoment.id);
							}
						});
			}
		});
		OnClickListener listener;
		// Type 1 means video. Elder posts keep the source in media; the other branch reads video.
		if (model_getMoment.type == 1 && isElderLiving) {

			// A bare media name gets the video host prefix. Values that already hold that host,
			// and local /storage/ paths, are left alone, so a second initDate call does not prefix
			// twice.
			if (!model_getMoment.media.contains("http://video.elderapp.example/")
					&& (!model_getMoment.media.contains("/storage/"))) {
				model_getMoment.media = "http://video.elderapp.example/"
						+ model_getMoment.media;
			}

			// With manager set, the thumbnail is decoded synchronously from media, while playback
			// uses manager.localVideoPath instead of media.
			if (model_getMoment.manager != null) {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
						model_getMoment.media,
						Thumbnails.MINI_KIND);

				mplayer.setImageBitmap(bitmap);
				listener = new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!NetUtils
								.checkNetworkAvailable(DetailActivity.this)) {
							ToastUtil.showToast("请检查您的网络!", DetailActivity.this);
						} else {
							Intent in = new Intent(DetailActivity.this,
									ViewImageDetailActivity.class);
							in.putExtra("video", "video");
							in.putExtra("vpath",
									model_getMoment.manager.localVideoPath);
							startActivity(in);
						}
					}
				};

				mplayer.setOnClickListener(listener);
				mplayer.setVisibility(View.VISIBLE);
				play.setVisibility(View.VISIBLE);
			} else {

				// The cache name runs from the last slash up to the last dot, slash included. For
				// example, ".../abc.mp4" gives "/abc", and the PNG path becomes LOCAL_PHOTO +
				// "//abc.png". media must have a dot after its last slash, or substring throws.
				int start = model_getMoment.media.lastIndexOf("/");
				int end = model_getMoment.media.lastIndexOf(".");
				String sname = model_getMoment.media.substring(start, end);
				String imgurl = BaseFinalNumber.LOCAL_PHOTO + "/" + sname
						+ ".png";

				File f = new File(imgurl);

				Bitmap bitmap = null;

				// A cached PNG is used when it exists. Otherwise createVideoThumbnail builds it
				// off the UI thread, and h sets the image later.
				if (f.exists()) {
					try {
						bitmap = BitmapFactory
								.decodeStream(new FileInputStream(imgurl));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					mplayer.setImageBitmap(bitmap);
				} else {
					createVideoThumbnail(model_getMoment.media);
				}

				listener = new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!NetUtils
								.checkNetworkAvailable(DetailActivity.this)) {
							ToastUtil.showToast("请检查您的网络!", DetailActivity.this);
						} else {
							Intent in = new Intent(DetailActivity.this,
									ViewImageDetailActivity.class);
							in.putExtra("video", "video");
							in.putExtra("vpath", model_getMoment.media);
							startActivity(in);
						}
					}
				};
				mplayer.setOnClickListener(listener);
				mplayer.setVisibility(View.VISIBLE);
				play.setVisibility(View.VISIBLE);
			}

		} else if (model_getMoment.type == 1 && !isElderLiving) {

			// Uses the same cache name as the elder branch. A missing PNG is decoded synchronously
			// here and is not saved.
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
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				mplayer.setImageBitmap(bitmap);
			} else {
				bitmap = ThumbnailUtils.createVideoThumbnail(
						model_getMoment.video, Thumbnails.MINI_KIND);
				mplayer.setImageBitmap(bitmap);
			}

			listener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!NetUtils.checkNetworkAvailable(DetailActivity.this)) {
						ToastUtil.showToast("请检查您的网络!", DetailActivity.this);
					} else {
						Intent in = new Intent(DetailActivity.this,
								ViewImageDetailActivity.class);
						in.putExtra("video", "video");
						in.putExtra("vpath", model_getMoment.video);
						startActivity(in);
					}
				}
			};
			mplayer.setOnClickListener(listener);
			mplayer.setVisibility(View.VISIBLE);
			play.setVisibility(View.VISIBLE);

		} else {
			mplayer.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
		}

		// Only type 0 posts show the photo grid. Its source is a comma-separated string of image
		// names or local paths.
		if (model_getMoment.type != 0) {
			detail_image.setVisibility(View.GONE);
		} else {
			MyLog.e("zzw==============");
			if (isElderLiving) {
				detail_image.setVisibility(View.VISIBLE);
				if (adapter == null && model_getMoment.media != null) {
					String photos_String = model_getMoment.media;
					String[] split = photos_String.split(",");
					MyLog.e(split.toString() + "11111111");
					List<String> list = Arrays.asList(split);
					// A post whose id equals Bimp.maxTempID goes through the two-argument
					// constructor, which keeps the list the same way as the other one.
					if(model_getMoment.id == Bimp.maxTempID){
						adapter = new gvAdapter(list,true);
					}else {
						adapter = new gvAdapter(list);
					}
					
				}
				// If media is null the adapter stays null, and the grid is given null.
				detail_image.setAdapter(adapter);
			} else {
				detail_image.setVisibility(View.VISIBLE);
				if (adapter == null && model_getMoment.photos != null) {
					String photos_String = model_getMoment.photos;
					String[] split = photos_String.split(",");
					List<String> list = Arrays.asList(split);
					MyLog.e(split.toString() + "");
					adapter = new gvAdapter(list);
				}
				detail_image.setAdapter(adapter);
			}

		}

		if (TextUtils.isEmpty(model_getMoment.content)) {
			detail_desc.setVisibility(View.GONE);
		} else {
			detail_desc.setVisibility(View.VISIBLE);
			detail_desc.setText(model_getMoment.content);

			// Each long press re-registers the copy button's listener so it copies the pressed
			// view's trimmed text. Returning false leaves the long click unconsumed.
			detail_desc.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {

					dialog.show();

					//剪切板
					view_dialog_window.findViewById(R.id.tv_copy)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View vv) {
									String text;
									text = ((TextView) v).getText().toString()
											.trim();
									ClipData myClip = ClipData.newPlainText(
											"", text);
									myClipboard.setPrimaryClip(myClip);
									dialog.dismiss();
								}
							});
					return false;
				}

			});

		}

		// Highlights the text while pressed and restores it on release or cancel. Returning false
		// lets clicks and long presses still reach the view.
		detail_desc.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下
					detail_desc.setBackgroundColor(getResources().getColor(
							R.color.gray3));
					break;
				case MotionEvent.ACTION_UP:
					// 离开
					detail_desc.setBackgroundColor(getResources().getColor(
							R.color.gray_detail));
					break;
				case MotionEvent.ACTION_MOVE:
					// 移动
					break;
				case MotionEvent.ACTION_CANCEL:
					detail_desc.setBackgroundColor(getResources().getColor(
							R.color.gray_detail));
					break;
				}
				return false;
			}
		});

		// model_getMoment.user is read here in both modes, so it must be non-null even for staff
		// posts. The avatar name is appended to the image host.
		String ava = model_getMoment.user.avatar;
		if (ava != null && !ava.equals("")) {

			ImageLoader.getInstance().displayImage(
					"http://img2.elderapp.example/"
							+ model_getMoment.user.avatar, user_image,
					BaseApplication.avatar_options);
		}

		// create_time is treated as milliseconds since the epoch.
		Date currentTime = new Date(model_getMoment.create_time);
		SimpleDateFormat formatter0 = new SimpleDateFormat("dd");
		String dayString = formatter0.format(currentTime);

		SimpleDateFormat formatter1 = new SimpleDateFormat("MM");
		String month = formatter1.format(currentTime);

		// The two-digit month is parsed and swapped for its Chinese numeral. For example, "03"
		// becomes 三, so the label reads 三月.
		switch (Integer.parseInt(month)) {
		case 1:
			month = "一";
			break;

		case 2:
			month = "二";
			break;
		case 3:
			month = "三";
			break;

		case 4:
			month = "四";
			break;

		case 5:
			month = "五";
			break;
		case 6:
			month = "六";
			break;
		case 7:
			month = "七";
			break;

		case 8:
			month = "八";
			break;

		case 9:
			month = "九";
			break;
		case 10:
			month = "十";
			break;

		case 11:
			month = "十一";
			break;

		case 12:
			month = "十二";
			break;
		}

		// "a hh:mm" gives the default locale's AM/PM marker followed by 12-hour time.
		SimpleDateFormat formatter = new SimpleDateFormat("a hh:mm");
		String timeString = formatter.format(currentTime);

		months.setText(month + "月");
		detail_time.setText(timeString);
		day.setText(dayString);

	}

	/**
	 * Builds the delete URL for the current mode with the token as a query parameter. The
	 * deleteLiving case of handler then drops the post from the shared list and the local store,
	 * and closes the screen.
	 */
	public void deleteLiving(int livingId) {
		String mothod = "";
		if (isElderLiving) {
			mothod = "v1/elderliving/deleteLiving/" + livingId + "?token="
					+ userCache.getToken();
		} else {
			mothod = "v1/nursingLiving/deleteLiving/" + livingId + "?token="
					+ userCache.getToken();
		}
		LivingUtils.getInstance().sendPost(handler, this, mothod, null,
				deleteLiving);
	}

	/**
	 * Lets the anonymous handler close the activity.
	 */
	private void finishthis() {
		this.finish();
	}

	/**
	 * setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
	 * uses the bounds already on the drawable.
	 */
	private void setlikeView(boolean isLike) {
		Drawable drawable = null;
		if (isLike) {
			drawable = getResources()
					.getDrawable(R.drawable.heart_active);
		} else {
			drawable = getResources().getDrawable(
					R.drawable.heart_default);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		discover_like.setCompoundDrawables(null, drawable, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.send_message:
			if (NetUtils.checkNetworkAvailable(this)) {
				sendComment();
			} else {
				ToastUtil.showToast("网络异常", this);

			}
			// Makes the comment list visible whether or not the comment was sent.
			list_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.discover_like_pop:
			// Likes are blocked when the screen was opened with status false.
			if (hshow) {
				likeMoment();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * is_liked is recomputed from the likes list and sent as type, so the request carries the
	 * state before the toggle. The likeDiscover case then removes the user's like when it was 1 and adds
	 * one when it was 0.
	 */
	private void likeMoment() {
		// A null likes list counts as not liked. Any like with the cached id and platform counts
		// as liked.
		if (model_getMoment.likes != null) {
			boolean has = false;
			for (Liked_list likes : model_getMoment.likes) {
				if (likes.user.id == userCache.getUserId()
						&& likes.user.platform == userCache.getPlatform()) {
					has = true;
				}
			}
			if (has) {
				model_getMoment.is_liked = 1;
			} else {
				model_getMoment.is_liked = 0;
			}
		} else {
			model_getMoment.is_liked = 0;
		}
		String mothod = "";
		if (isElderLiving) {
			mothod = "v1/elderliving/likeLiving/" + model_getMoment.id
					+ "?token=" + userCache.getToken() + "&type="
					+ model_getMoment.is_liked;
		} else {
			mothod = "v1/nursingLiving/likeLiving/" + model_getMoment.id
					+ "?token=" + userCache.getToken() + "&type="
					+ model_getMoment.is_liked;
		}
		LivingUtils.getInstance().sendPost(handler, this, mothod, null,
				likeDiscover);
	}

	/**
	 * The text is read before the keyboard closes, and blank text sends nothing. The sendComment
	 * case of handler reads message_edt again to build its local copy, so the box must still hold
	 * the text when the reply arrives.
	 */
	private void sendComment() {
		String commentTxt = message_edt.getText().toString().trim();
		HideSoftInputUtils.softInputClose(this, message_edt);
		Log.i("111111111111评论地址", "11111111"
				+ message_edt.getText().toString().trim());
		if (!StrUtil.getInstance().isNull(commentTxt)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("comment_info", commentTxt);
				String mothod = "";
				if (isElderLiving) {
					mothod = "v1/elderliving/comment/" + model_getMoment.id
							+ "?token=" + userCache.getToken();
					Log.i("dddddddd评论地址", "" + model_getMoment.id);
				} else {
					mothod = "v1/nursingLiving/comment/" + model_getMoment.id
							+ "?token=" + userCache.getToken();
				}

				// The send button stays disabled until the sendComment case of handler enables it
				// again.
				ButtonEnableUtil.setBtnEnable(send_message_txt, false);// 设置不可点击防止多次点击
				LivingUtils.getInstance().sendPost(handler, this, mothod,
						jsonObject, sendComment);
			} catch (Exception e) {
				Log.e("Exception", e.getMessage());
			}
		}
	}

	/**
	 * Sends the delete for one comment. The comment must already be stored in discover_comment so
	 * the deletes case of handler can remove it from the shared list.
	 */
	public void deletes(int livingId, int commentId) {
		String mothod = "";
		if (isElderLiving) {
			mothod = "/v1/elderliving/deleteLivingComment/" + livingId + "/"
					+ commentId + "?token=" + userCache.getToken();
			Log.i("ping lun ID", "" + livingId + commentId);
		} else {
			mothod = "/v1/elderliving/deleteLivingComment/" + livingId + "/"
					+ commentId + "?token=" + userCache.getToken();
		}

		LivingUtils.getInstance().sendPost(handler, this, mothod, null,
				deletes);
	}

	/**
	 * Inflates one comment row with avatar, time and text, and appends it to list_layout.
	 */
	@SuppressLint("InflateParams")
	private void addCommentView(final Comment_list discover_comment,
			final LinearLayout list_layout, List<Comment_list> comment_list) {

		View tempView = new View(this);

		tempView.setBackgroundColor(getResources().getColor(
				R.color.line_divider_bg));

		tempView.setLayoutParams(viewParams);

		final View discover_comment_item = LayoutInflater.from(this).inflate(
				R.layout.activity_detail_comment_item, null);
		final TextView user_name = (TextView) discover_comment_item
				.findViewById(R.id.user_name);
		TextView comment_time = (TextView) discover_comment_item
				.findViewById(R.id.coment_time);

		final TextView delete = (TextView) discover_comment_item
				.findViewById(R.id.delete);
		final LinearLayout pinglun = (LinearLayout) discover_comment_item
				.findViewById(R.id.pinglun);
		ImageView comment_user_image = (ImageView) discover_comment_item
				.findViewById(R.id.comment_user_image);

		String ava = discover_comment.user.avatar;
		if (ava != null && !ava.equals("")) {
			ImageLoader.getInstance().displayImage(
					"http://img2.elderapp.example/"
							+ discover_comment.user.avatar,
					comment_user_image, BaseApplication.avatar_options);
		}

		// The row is tagged with the commenter's user id.
		discover_comment_item.setTag(discover_comment.user.id);

		Date currentTime = new Date(discover_comment.create_time);
		// Comment times use a full date and 24-hour time. Epoch zero would show the 1970 date.
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		String timeString = formatter1.format(currentTime);
		comment_time.setText(timeString);

		// The row text is the author name, a colon, then the comment. A bold span covers the
		// name's length.
		SpannableString sp = new SpannableString(
				discover_comment.user.name + ": "
						+ discover_comment.comment_info.toString());
		sp.setSpan(new StyleSpan(Typeface.BOLD), 0,
				discover_comment.user.name.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		sp.setSpan(new StyleSpan(Typeface.NORMAL), 0,
				discover_comment.comment_info.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		user_name.append(sp);
        // Starts hidden. It is shown only for a comment whose user id and platform match the
        // cache, and the hshow check below hides it again.
        delete.setVisibility(View.INVISIBLE);
		if (isElderLiving && discover_comment.user != null) {
			Log.d("shanchu",
					"discover_comment.user.id"
							+ discover_comment.user.id
							+ "userCache.getUserId()"
							+ userCache.getUserId());
			Log.d("shanchu",
					"discover_comment.user.platform"
							+ discover_comment.user.platform
							+ "userCache.getPlatform()"
							+ userCache.getPlatform());
			if (discover_comment.user.id == userCache.getUserId()
					&& discover_comment.user.platform == userCache
							.getPlatform()) {

				delete.setVisibility(View.VISIBLE);
			} else {
				delete.setVisibility(View.INVISIBLE);
			}
		}
		// The tag holds the model as it was when the row was built, and the click puts it back
		// into model_getMoment.
		delete.setTag(model_getMoment);

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				model_getMoment = (Model_Living_new) v.getTag();
				DialogHelper.getInstance().showDialog(DetailActivity.this,
						"提示", "确定删除这条动态评论吗?", new OnSureClickListener() {

							@Override
							public void onSureClick(View v) {

								if (NetUtils
										.checkNetworkAvailable(DetailActivity.this)) {
									// The comment is stored before the request so the deletes case
									// of handler can find it. The row's inner layout is emptied at
									// once, without waiting for the server.
									DetailActivity.this.discover_comment = discover_comment;
									deletes(model_getMoment.id,
											discover_comment.id);
									pinglun.removeAllViews();
								} else {
									ToastUtil.showToast("请检查您的网络!",
											DetailActivity.this);
								}
							}
						});
			}
		});
		if(!hshow){
			delete.setVisibility(View.INVISIBLE);
		}
		list_layout.addView(discover_comment_item);
	}

	/**
	 * Receives each sendPost reply with msg.what set to the request code given. In the comment
	 * case msg.obj is cast to the JSON reply.
	 */
	MyHandler handler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

            // is_liked holds the state before the toggle, as set by likeMoment. A value of 1
            // removes the cached user's like with platform 1; a value of 0 appends a like built
            // from the cached profile, with id 0.
            case likeDiscover:
                if (isElderLiving) {
                    // 点赞
                    if (model_getMoment.is_liked == 1) {
                        if (model_getMoment.likes == null) {
                            model_getMoment.likes = new ArrayList<Liked_list>();
                        } else {
                            for (int i = 0; i < model_getMoment.likes.size(); i++) {
                                if (model_getMoment.likes.get(i).user.id == userCache
                                        .getUserId()
                                        && model_getMoment.likes.get(i).user
                                        .getPlatform() == 1) {
                                    model_getMoment.likes.remove(i);
                                    model_getMoment.like_count--;
                                    model_getMoment.is_liked = 0;
                                    setlikeView(false);
                                }
                            }
                        }
                    } else {
                        if (model_getMoment.likes == null)
                            model_getMoment.likes = new ArrayList<Liked_list>();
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
                        setlikeView(true);
                    }
                    // Writes the edited model back at the saved index so the list screen shows the
                    // new like state.
                    if (objectPosition != -1) {
                        Fragment_one.data_array.set(objectPosition,
                                model_getMoment);
                    } else if (msgPosition != -1) {
                        Fragment_one.data_array.set(msgPosition, model_getMoment);
                    }

                    // The names line is rebuilt in the same format initDate uses. likes is
                    // non-null here because both branches create it when missing.
                    discover_like.setText(model_getMoment.like_count + "");
                    int sums = model_getMoment.likes.size();
                    String name = " ";
                    for (int i = 0; i < sums; i++) {
                        if (i == sums - 1) {
                            name += model_getMoment.likes.get(i).user.name;
                        } else {
                            name += model_getMoment.likes.get(i).user.name
                                    + "  ";
                        }
                    }
                    tv_likes.setText(name);
                }
                break;
            // Adds a local copy of the new comment, then rebuilds every row. The comment id comes
            // from the reply's data field; if that field is missing, the id keeps its default.
            case sendComment:
                // 开启评论按钮
                ButtonEnableUtil.setBtnEnable(send_message_txt, true);
                model_getMoment.comment_count = model_getMoment.comment_count + 1;
                if (model_getMoment.comments == null) {
                    model_getMoment.comments = new ArrayList<Comment_list>();
                }
                Comment_list commentBean = new Comment_list();
                JSONObject jaon = (JSONObject) msg.obj;
                commentBean.user = new UserInfo();
                try {
                    commentBean.id = jaon.getInt("data");
                } catch (JSONException e) {

                }
                commentBean.comment_info = message_edt.getText().toString()
                        .trim();
                commentBean.user.name = userCache.getName();
                commentBean.user.avatar = userCache.getAvatar();
                commentBean.user.platform = 1;
                commentBean.create_time = System.currentTimeMillis();
                commentBean.user.id = userCache.getUserId();
                model_getMoment.comments.add(commentBean);
                message_edt.getText().clear();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                list_layout.removeAllViews();
                if (model_getMoment.comments != null
                        && model_getMoment.comments.size() != 0) {
                    for (Comment_list comment_model : model_getMoment.comments) {
                        addCommentView(comment_model, list_layout,
                                model_getMoment.comments);
                    }
                }
                break;
            // Removes discover_comment from the shared entry by equals and lowers its count, then
            // deletes the comment from the local database by post id and comment id. The on-screen
            // list is not rebuilt here.
            case deletes:
                if (objectPosition != -1) {
                    Fragment_one.data_array.get(objectPosition).comments
                            .remove(discover_comment);
                    Fragment_one.data_array.get(objectPosition).comment_count--;
                } else if (msgPosition != -1) {

                    Fragment_one.data_array.get(msgPosition).comments
                            .remove(discover_comment);
                    Fragment_one.data_array.get(msgPosition).comment_count--;
                }

                daoUtils = new DaoUtils(DetailActivity.this);
                daoUtils.deleteCommentOne(model_getMoment.id, discover_comment.id);
                break;
            // Removes the first entry with the same id and breaks at once, because continuing a
            // for-each after removing from its list would throw. It then deletes the local copy
            // and closes the screen.
            case deleteLiving:
                for (Model_Living_new model : Fragment_one.data_array) {
                    if (model.id == model_getMoment.id) {
                        Fragment_one.data_array.remove(model);

                        daoUtils = new DaoUtils(DetailActivity.this);
                        daoUtils.deleteOne(1, model_getMoment.id);

                        break;
                    }
                }

                finishthis();
                break;
            default:
                break;
            }
		}
	};

	/**
	 * Fetches the post by elder id and living id. The reply's data object is parsed into
	 * model_getMoment and bound through initDate.
	 */
	private void getdata(int eId, int lId) {
		new HttpUtil(
				DetailActivity.this,
				"v1/elderliving/getliving/"
						+ eId
						+ "/"
						+ lId
						+ "?token="
						+ UserCache.getInstance(getApplicationContext())
								.getToken(), true, true, true) {

			@Override
			public void onRequestFinish() {
				try {
					model_getMoment = JsonUtil.parseJsonToBean(
							getResultjson().getJSONObject("data").toString(),
							Model_Living_new.class);
					initDate();
					// The copy dialog used by the long-press on the text is not set up on this path yet
					if (dialog == null) {
						view_dialog_window = LayoutInflater.from(DetailActivity.this).inflate(
								R.layout.dialog_copy_window, null);
						myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						showDialogWindow();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A code of -2 is treated as a deleted post. The whole layout is swapped for an
				// empty page with its own back button.
				if (getCode() == -2) {
					ToastUtil.showToast("已被删除", DetailActivity.this);
					setContentView(R.layout.activity_null);
					ImageView back = (ImageView) findViewById(R.id.tv_back);
					back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}

			@Override
			public void onRequestFailure() {

			}
		};
	}

	/**
	 * On a new thread, grabs a frame from url and saves it as a PNG under the same LOCAL_PHOTO
	 * name initDate looks for. It then posts a 100x100 thumbnail to h. If that file already
	 * exists, nothing is grabbed or posted.
	 */
	public void createVideoThumbnail(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File fd = new File(BaseFinalNumber.LOCAL_PHOTO);
				if (!fd.exists()) {
					fd.mkdirs();
				}

				int start = url.lastIndexOf("/");
				int end = url.lastIndexOf(".");
				String sname = url.substring(start, end);
				String vpath = BaseFinalNumber.LOCAL_PHOTO + "/" + sname
						+ ".png";

				File f = new File(vpath);

				if (!f.exists()) {

					Bitmap bitmap = null;
					try {
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						// URLs containing http are opened with an empty header map. Anything else
						// is treated as a local path.
						if (url.contains("http")) {
							retriever.setDataSource(String.valueOf(Uri
									.parse(url)), new HashMap<String, String>());

						} else {
							retriever.setDataSource(url);
						}
						bitmap = retriever.getFrameAtTime();
						retriever.release();

						f.createNewFile();
						FileOutputStream fOut = null;
						fOut = new FileOutputStream(f);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
						fOut.close();

					} catch (Exception e) {
						e.printStackTrace();
						// No half-made thumbnail is left for later opens to find.
						f.delete();
					}

					Bitmap b = null;
					if (bitmap != null) {
						// OPTIONS_RECYCLE_INPUT recycles the full frame after scaling; the PNG has
						// already been written from it by then.
						b = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					}
					// h ignores what. Any non-null bitmap is set, so a failed grab posts a null
					// obj and leaves the view unchanged.
					Message m = new Message();
					m.obj = b;
					m.what = 0;
					h.sendMessage(m);
				}
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so its messages run there and can touch
	 * mplayer.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.obj != null) {

				mplayer.setImageBitmap((Bitmap) msg.obj);
			}
		};
	};

	/**
	 * Grid adapter over the split photo entries. Each cell shows a preview, and a tap opens the
	 * image browser.
	 */
	class gvAdapter extends BaseAdapter {

		private List<String> photos;

		public gvAdapter(List<String> photos) {

			this.photos = photos;
		}

		public gvAdapter(List<String> photos, boolean isTemp) {

			this.photos = photos;
		}

		public int getCount() {
			return photos.size();
		}

		public Object getItem(int position) {
			return photos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			View view = contentView;
			ViewHolder holder;
			// Views are inflated only when none is recycled, and the holder stored in the tag
			// saves the lookup on reuse.
			if (null == view) {
				holder = new ViewHolder();
				view = LayoutInflater.from(DetailActivity.this).inflate(
						R.layout.view_photo_tostation1, null);

				holder.broad_img = (ImageView) view
						.findViewById(R.id.iv_photo);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Entries containing "storage" are local files. Others get the image host prefix and a
			// suffix asking for a 200x200 preview.
			if (photos.get(position).contains("storage")) {
				ImageDisplayHelper.getInstance().displayImage(
						DetailActivity.this, photos.get(position),
						holder.broad_img);
			} else {
				ImageDisplayHelper.getInstance().displayImage(
						DetailActivity.this,
						"http://img2.elderapp.example/" + photos.get(position)
								+ "@200w_200h_1e_1o", holder.broad_img);
			}

			// A tap opens the browser at this position over the raw entries, without the host
			// prefix or preview suffix.
			holder.broad_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] urls = new String[photos.size()];
					for (int i = 0; i < photos.size(); i++) {
						urls[i] = photos.get(i);
					}
					ImageUtil.imageBrower(DetailActivity.this, position, urls);
				}
			});

			return view;
		}

		private class ViewHolder {
			ImageView broad_img;
		}

	}
}
