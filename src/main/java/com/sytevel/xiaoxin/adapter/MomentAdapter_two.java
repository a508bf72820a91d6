/*
 * Adapts a list of activity-feed posts (Model_Living_new) into list rows, and handles liking,
 * commenting, deleting and sharing those posts. getView fills each row with its author, text,
 * relative time, video or photo grid, like names and comments, and attaches click handlers. Those
 * handlers store the tapped post in sup_model_getMoment, then send a request through LivingUtils
 * or HttpUtil with a message code. The shared MyHandler receives the reply, edits that stored
 * post's lists in memory and refreshes the list. The isElderLiving flag picks, for every step,
 * either the user/media fields with the elderliving endpoints or the staff/photos/video fields
 * with the nursingLiving endpoints.
 */
package com.sytevel.xiaoxin.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.Comment_list;
import com.sytevel.xiaoxin.bean.Liked_list;
import com.sytevel.xiaoxin.bean.UserInfo;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.tools.DialogHelper.OnSureClickListener;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.ImageUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.tools.MyViewDialog;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.StrUtil;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.elderLiving.Bimp;
import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;
import com.sytevel.xiaoxin.ui.elderLiving.SharePop;
import com.sytevel.xiaoxin.ui.elderLiving.ViewImageDetailActivity;
import com.sytevel.xiaoxin.views.MyGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表 adapter，支持点赞、评论、分享与删除
 */

@SuppressLint("InflateParams")
public class MomentAdapter_two extends BaseAdapter implements
		OnClickListener {

	/**
	 * The rows' data; the constructor replaces this default with the caller's list reference, so
	 * the delete handler's removals also change the caller's list.
	 */
	private List<Model_Living_new> model_getMoments = new ArrayList<Model_Living_new>();
	private Context m_activity;
	private MyViewDialog dialog;
	/**
	 * Bottom dialog holding activity_send_msg. It is created the first time the comment box opens
	 * and reused after that.
	 */
	private MyViewDialog comment_dialog;
	/**
	 * Comment input view inflated once in the constructor. The sendComment handler reads
	 * message_edt from it again when the reply arrives, so the text must stay in place until then.
	 */
	private View activity_send_msg;
	private EditText message_edt;
	/**
	 * Message codes: each is passed to sendPost and comes back as msg.what in handler, which picks
	 * the reply branch.
	 */
	private final int likeDiscover = 3;
	private final int sendComment = 4;
	private final int deleteLiving = 6;
	private UserCache userCache;
	private LinearLayout.LayoutParams viewParams;
	private ClipboardManager myClipboard;
	/**
	 * Copy-text dialog layout shared by every row; each long press re-binds its tv_copy click to
	 * the pressed TextView.
	 */
	private View view_dialog_window;
    /**
     * The post the last comment-button or delete tap came from. The handler and sendComment act on
     * this post, so they work only after such a tap has set it.
     */
    private Model_Living_new sup_model_getMoment;
	private DaoUtils daoUtils;
	private Drawable like_normal;
	private Drawable like_checked;
	/**
	 * true selects the user/media fields and the elderliving endpoints; false selects the
	 * staff/photos/video fields and the nursingLiving endpoints. Defaults to true.
	 */
	private boolean isElderLiving = true;
	/**
	 * Like/unlike label of the popup shown last; the likeDiscover reply sets its text, so a popup
	 * must have been built before a like reply arrives.
	 */
	private TextView discover_like;
	/**
	 * Popup shown by a comment-button tap; null when no popup is showing, which lets the next tap
	 * tell whether to open or close.
	 */
	private PopupWindow pop;
	/**
	 * Share data, bitmap, image URL and post type, kept from the last popup that was built; the
	 * share click passes whatever values these hold at the moment it runs.
	 */
	private Bitmap bitmap;
	private String loadImgUrl;
	private int type = -1;

	@SuppressLint("InflateParams")
	public MomentAdapter_two(Context activity,
			List<Model_Living_new> getMoments) {
		// getInstance receives the constructor argument here, because m_activity is still
		// unassigned at this point.
		userCache = UserCache.getInstance(activity);
		daoUtils = new DaoUtils(m_activity);
		m_activity = activity;
		model_getMoments = getMoments;

		// Bounds are set to each drawable's minimum size, which a drawable needs before it can be
		// used with TextView.setCompoundDrawables.
		like_normal = m_activity.getResources().getDrawable(
				R.drawable.discover_like_c);
		like_normal.setBounds(0, 0, like_normal.getMinimumWidth(),
				like_normal.getMinimumHeight());
		like_checked = m_activity.getResources().getDrawable(
				R.drawable.discover_like_normal);
		like_checked.setBounds(0, 0, like_checked.getMinimumWidth(),
				like_checked.getMinimumHeight());

		// Inflated with a null parent, so the layout's root params are not applied. This one view
		// is handed to the comment dialog and reused every time it opens.
		activity_send_msg = LayoutInflater.from(m_activity).inflate(
				R.layout.activity_send_msg, null);
		message_edt = (EditText) activity_send_msg
				.findViewById(R.id.message_edt);
		TextView send_message_txt = (TextView) activity_send_msg
				.findViewById(R.id.send_message_txt);
		send_message_txt.setOnClickListener(this);
		// Full width and 1 px high.
		viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// The copy dialog is created once here, not in each long-press listener.
		view_dialog_window = LayoutInflater.from(m_activity).inflate(
				R.layout.dialog_copy_window, null);
		myClipboard = (ClipboardManager) m_activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Builds the copy dialog up front so that every long-press listener can call dialog.show()
		// directly.
		showDialogWindow();

	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than throwing.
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
	 * Creates the copy dialog only on the first call, full width and centered; later calls do
	 * nothing.
	 */
	private void showDialogWindow() {
		if (dialog == null) {
			dialog = new MyViewDialog(m_activity, view_dialog_window);
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// ViewHolder pattern: the lookups run only for new rows. Recycled rows reuse the holder,
		// so every field set below must be set again for each row, or old values show through.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(m_activity).inflate(
					R.layout.item_living_two, null);

			holder.user_image = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.detail_desc = (TextView) convertView
					.findViewById(R.id.detail_desc);
			holder.detail_time = (TextView) convertView
					.findViewById(R.id.detail_time);
			holder.list_layout = (LinearLayout) convertView
					.findViewById(R.id.list_layout);
			holder.like_comment_layout = (LinearLayout) convertView
					.findViewById(R.id.like_comment_layout);
			holder.like_layout = (LinearLayout) convertView
					.findViewById(R.id.like_layout);
			holder.tv_likes = (TextView) convertView
					.findViewById(R.id.tv_likes);
			holder.detail_image = (MyGridView) convertView
					.findViewById(R.id.detail_image);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.mplayer = (ImageView) convertView.findViewById(R.id.moviePlayerView);
			holder.play = (ImageView) convertView.findViewById(R.id.im_play);
			holder.tv_meidamessage = (TextView)convertView.findViewById(R.id.tv_meidamessage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's post is captured as final so the listeners below can use it after getView
		// returns.
		final Model_Living_new model_getMoment = model_getMoments.get(position);


		// In either mode, the name is left unchanged when the author object is null, so a recycled
		// row can keep an earlier name.
		if(isElderLiving) {
			if(model_getMoment.user != null) {
				holder.user_name.setText(model_getMoment.user.name);
			}
		}else{
			if(model_getMoment.staff != null) {
				holder.user_name.setText(model_getMoment.staff.name);
			}
		}


		if (TextUtils.isEmpty(model_getMoment.content)) {
			holder.detail_desc.setVisibility(View.GONE);
		} else {
			holder.detail_desc.setVisibility(View.VISIBLE);
			holder.detail_desc.setText(model_getMoment.content);
			// The listener is set only when there is text. Its copy click reads the text from the
			// long-pressed view v, not from the post.
			holder.detail_desc.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					dialog.show();
					view_dialog_window.findViewById(R.id.tv_copy)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View copyView) {
									// 将文本内容放到系统剪贴板里。
									myClipboard
											.setPrimaryClip(ClipData.newPlainText(
													"",
													((TextView) v).getText()
															.toString().trim()));
									dialog.dismiss();
								}
							});
					// Returns false, so the long press is not consumed and other handling of the
					// event continues.
					return false;
				}
			});

		}

		final ViewHolder finalHolder = holder;
		// Shows gray while the text is pressed and white again on release or cancel, acting as
		// press feedback.
		holder.detail_desc.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					finalHolder.detail_desc.setBackgroundColor(m_activity
							.getResources().getColor(R.color.bg_gray));
					break;
				case MotionEvent.ACTION_UP:
					finalHolder.detail_desc.setBackgroundColor(m_activity
							.getResources().getColor(R.color.white));
					break;
				case MotionEvent.ACTION_CANCEL:
					finalHolder.detail_desc.setBackgroundColor(m_activity
							.getResources().getColor(R.color.white));

					break;
				default:
					break;
				}
				// Returns false so that long-press and click detection still receive the events.
				return false;
			}
		});

		// Stays "1分钟前" only if the block below throws; otherwise one of the branches replaces it.
		String timeStr = "1分钟前";
		try {
			Date date = new Date();// 取时间

			long currentTime = date.getTime();
			// Seconds between now and create_time, which is taken to be in milliseconds, like
			// Date.getTime.
			long _ts = (currentTime - model_getMoment.create_time) / 1000;

			// Tries the largest unit first: a year is 31536000 s (365 days), a month 2592000 s (30
			// days), then days, hours and minutes. For example, 7200 s gives 0 years, 0 months and
			// 0 days, then 7200/3600 = 2, so the text is "2小时前".
			long _r = _ts / 31536000;
			if (_r > 0) { // 年
				timeStr = _r + "年前";
			} else {
				_r = _ts / 2592000;
				if (_r > 0) { // 月
					timeStr = _r + "个月前";
				} else {
					_r = _ts / 86400;
					if (_r > 0) { // 天
						timeStr = _r + "天前";
					} else {
						_r = _ts / 3600;
						if (_r > 0) { // 小时
							timeStr = _r + "小时前";
						} else {
							_r = _ts / 60;
							if (_r > 0) { // 分钟
								timeStr = _r + "分钟前";
							} else {
								// Under 60 s, and also for any create_time in the future, because
								// every quotient is then 0 or negative.
								timeStr = "刚刚";
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.detail_time.setText(timeStr);
		String filePath;
		// The post is stored as the tag and read back at once to get the avatar path; the same
		// post is passed to displayImage on each path.
		holder.user_image.setTag(model_getMoment);
		// Loads avatar paths through ImageLoader under the image host prefix. An empty path or a
		// missing author passes null, so the configured avatar_options decide what shows, and the
		// recycled row's old image is replaced.
		if(isElderLiving){
			if(model_getMoment.user!=null) {
				filePath = ((Model_Living_new) holder.user_image.getTag()).user.avatar;
				if (!TextUtils.isEmpty(filePath)) {
					ImageLoader.getInstance().displayImage(
							"http://img.example/" + filePath, holder.user_image, BaseApplication.avatar_options);
				} else {
					ImageLoader.getInstance().displayImage(null, holder.user_image, BaseApplication.avatar_options);
				}
			}else{
				ImageLoader.getInstance().displayImage(null, holder.user_image, BaseApplication.avatar_options);
			}
		}else{
			if(model_getMoment.staff!=null) {
				filePath = ((Model_Living_new) holder.user_image.getTag()).staff.avatar;
				if (!StrUtil.getInstance().isNull(filePath)) {
					ImageLoader.getInstance().displayImage(
							"http://img.example/" + filePath, holder.user_image, BaseApplication.avatar_options);
				} else {
					ImageLoader.getInstance().displayImage(null, holder.user_image, BaseApplication.avatar_options);
				}
			}else{
				ImageLoader.getInstance().displayImage(null, holder.user_image, BaseApplication.avatar_options);
			}
		}

		// Video posts in elder mode: a non-null manager means the post still has local data, so
		// the thumbnail is built from media and a tap plays manager.localVideoPath.
		if(model_getMoment.type == 1 && isElderLiving) {
			if (model_getMoment.manager != null) {
				// createVideoThumbnail decodes frames from the file synchronously on the UI
				// thread, each time the row is bound.
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model_getMoment.media, MediaStore.Images.Thumbnails.MINI_KIND);
				holder.mplayer.setImageBitmap(bitmap);
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(m_activity, ViewImageDetailActivity.class);
						in.putExtra("video", "video");
						in.putExtra("vpath", model_getMoment.manager.localVideoPath);
						m_activity.startActivity(in);
					}
				};
				holder.mplayer.setOnClickListener(listener);
				holder.tv_meidamessage.setOnClickListener(listener);

				holder.mplayer.setVisibility(View.VISIBLE);
				holder.play.setVisibility(View.VISIBLE);
				holder.tv_meidamessage.setVisibility(View.VISIBLE);
			} else {
				// The path must contain a "/" somewhere before a "."; otherwise substring throws.
				// For "/x/abc.mp4", sname is "/abc", with the slash kept.
				int start = model_getMoment.media.lastIndexOf("/");
				int end = model_getMoment.media.lastIndexOf(".");

				// A cached "<name>.png" in LOCAL_PHOTO is used as the thumbnail when it exists;
				// otherwise one is made from the video file.
				String sname = model_getMoment.media.substring(start, end);
				String imgurl = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
				File f = new File(imgurl);

				Bitmap bitmap = null;
				// A decode failure leaves bitmap null, and setImageBitmap(null) clears the view.
				if (f.exists()) {
					try {
						bitmap = BitmapFactory.decodeStream(new FileInputStream(imgurl));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					holder.mplayer.setImageBitmap(bitmap);
				} else {
					bitmap = ThumbnailUtils.createVideoThumbnail(model_getMoment.media, MediaStore.Images.Thumbnails.MINI_KIND);
					holder.mplayer.setImageBitmap(bitmap);
				}


				// The thumbnail and the caption both open ViewImageDetailActivity in video mode
				// with the media path.
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(m_activity, ViewImageDetailActivity.class);
						in.putExtra("video", "video");
						in.putExtra("vpath", model_getMoment.media);
						m_activity.startActivity(in);
					}
				};
				holder.mplayer.setOnClickListener(listener);
				holder.tv_meidamessage.setOnClickListener(listener);

				holder.mplayer.setVisibility(View.VISIBLE);
				holder.play.setVisibility(View.VISIBLE);
				holder.tv_meidamessage.setVisibility(View.VISIBLE);

			}
	}else if(model_getMoment.type == 1 && isElderLiving ==false){

			// Same cache-or-generate thumbnail logic as above, but in staff mode it uses the video
			// field, which must contain "/" and ".".
			int start = model_getMoment.video.lastIndexOf("/");
			int end = model_getMoment.video.lastIndexOf(".");

			String sname = model_getMoment.video.substring(start, end);
			String imgurl = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
			File f = new File(imgurl);

			Bitmap bitmap = null;
			if (f.exists()) {
				try {
					bitmap = BitmapFactory.decodeStream(new FileInputStream(imgurl));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				holder.mplayer.setImageBitmap(bitmap);
			} else {
				bitmap = ThumbnailUtils.createVideoThumbnail(model_getMoment.video, MediaStore.Images.Thumbnails.MINI_KIND);
				holder.mplayer.setImageBitmap(bitmap);
			}


			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(m_activity, ViewImageDetailActivity.class);
					in.putExtra("video", "video");
					in.putExtra("vpath", model_getMoment.video);
					m_activity.startActivity(in);
				}
			};
			holder.mplayer.setOnClickListener(listener);
			holder.tv_meidamessage.setOnClickListener(listener);

			holder.mplayer.setVisibility(View.VISIBLE);
			holder.play.setVisibility(View.VISIBLE);
			holder.tv_meidamessage.setVisibility(View.VISIBLE);
	}else {
			holder.mplayer.setVisibility(View.GONE);
			holder.play.setVisibility(View.GONE);
			holder.tv_meidamessage.setVisibility(View.GONE);

		}

		// Stays null when the post has no photo string, which leaves the grid with no adapter.
		gvAdapter adapter = null;
		// Only type 0 posts show the photo grid; video and other types hide it.
		if(model_getMoment.type!=0){// 没有图片

			holder.detail_image.setVisibility(View.GONE);
		}else{
			if (isElderLiving) {
				holder.detail_image.setVisibility(View.VISIBLE);
				if(model_getMoment.media != null ){
					String photos_String = model_getMoment.media;
					// The photo field is a comma-separated list of relative paths; "a.jpg,b.jpg"
					// gives a grid of two cells.
					List<String> list = Arrays.asList(photos_String.split(","));

					// A post whose id equals Bimp.maxTempID gets the two-argument constructor;
					// both constructors only store the list.
					if (model_getMoment.id == Bimp.maxTempID) {
						adapter = new gvAdapter(list,true);
					} else {
						adapter = new gvAdapter(list);
					}
				}
				// Set on every bind, including to null, so a recycled grid does not keep the
				// previous row's photos.
				holder.detail_image.setAdapter(adapter);
			} else {
				holder.detail_image.setVisibility(View.VISIBLE);
				if(model_getMoment.photos != null ){
					String photos_String = model_getMoment.photos;
					List<String> list = Arrays.asList(photos_String.split(","));
					adapter = new gvAdapter(list);
				}
				holder.detail_image.setAdapter(adapter);
			}
		}


		// The post is carried in the tag so the click reads the row's post rather than a value
		// captured from a later bind.
		holder.iv_comment.setTag(model_getMoment);
		holder.iv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// This sets the post that likeMoment, showCommentDialogWindow, sendComment and the
				// handler replies will use.
				sup_model_getMoment = (Model_Living_new) view.getTag();
				View popView;

				// Staff mode builds pop_item with like, comment and share actions; elder mode
				// builds pop_new_item with the like action only.
				if (!isElderLiving) {
					popView = LayoutInflater.from(m_activity).inflate(R.layout.pop_item, null);
					discover_like = (TextView) popView.findViewById(R.id.discover_like_pop);
					// The label is "取消" when the current user (same id and platform) is among the
					// likers, and "赞" otherwise; an empty list leaves the layout's own text.
					if (sup_model_getMoment.likes == null) {
						discover_like.setText("赞");
					} else if (sup_model_getMoment.likes != null) {
						for (Liked_list bean : sup_model_getMoment.likes) {
							if (bean.user.id == userCache.getUserId() && bean.user.platform == userCache.getPlatform()) {
								discover_like.setText("取消");
								break;
							} else {
								discover_like.setText("赞");
							}
						}
					}
					// Closes the popup and then sends the like or unlike request; the label and
					// the data change only when the handler gets the reply.
					discover_like.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pop.isShowing())
								pop.dismiss();
							likeMoment(sup_model_getMoment);
						}
					});
					TextView discover_comment = (TextView) popView.findViewById(R.id.discover_comment_pop);
					discover_comment.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pop.isShowing())
								pop.dismiss();
							showCommentDialogWindow();
						}
					});
					// Prepares the share data now, when the popup opens, because the share click
					// passes the fields as they are at click time.
					if (model_getMoment.type == 1) {//视频

						type = model_getMoment.type;
						bitmap = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.share_user_loge);
						// The thumbnail replaces the decoded share_user_loge bitmap at once.
						bitmap = ThumbnailUtils.createVideoThumbnail(model_getMoment.video, MediaStore.Images.Thumbnails.MINI_KIND);
						int start = model_getMoment.video.lastIndexOf("/");
						int end = model_getMoment.video.lastIndexOf(".");

						String sname = model_getMoment.video.substring(start, end);
						// A cached png path is shared if the file exists; otherwise the URL is the
						// empty string.
						String imgUrl = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
						File f = new File(imgUrl);

						if (f.exists()) {
							loadImgUrl = imgUrl;
						} else {
							loadImgUrl = "";
						}

						MyLog.e("视频" + loadImgUrl);
						MyLog.e("视频" );
					} else {
						type = model_getMoment.type;
						if (model_getMoment.type != 0) {// 没有图片
							finalHolder.detail_image.setVisibility(View.GONE);
						} else {
							MyLog.e("照片");
							// Loads the first photo with the fixed size suffix. This requires
							// photos to be non-null for type 0.
							loadImgUrl = "http://img.example/" + model_getMoment.photos.split(",")[0] + "@200w_200h_1e_1c_1o";
							MyLog.e("缓存==" + loadImgUrl);
							// Loads asynchronously: the placeholder is set when loading starts and
							// replaced by the loaded bitmap on completion. A share tapped before
							// completion sends the placeholder.
							ImageLoader.getInstance().loadImage(loadImgUrl, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View imageView) {
									bitmap = BitmapFactory.decodeResource(m_activity.getResources(), R.drawable.share_user_loge);
								}

								@Override
								public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
									bitmap = loadedImage;
								}

								@Override
								public void onLoadingCancelled(String imageUri, View imageView) {

								}
							});
						}
					}

					TextView discover_share = (TextView) popView.findViewById(R.id.discover_share_pop);
					discover_share.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pop.isShowing())
								pop.dismiss();

							// The share needs a nursing home id from the cached elder info, the
							// post id, the text, and the prepared bitmap, URL and type.
							new SharePop(m_activity, String.valueOf(userCache.getEldersInfo().getNursingHome().getId())
									, String.valueOf(model_getMoment.id), model_getMoment.content, bitmap, loadImgUrl, type);
						}
					});
				} else {
					popView = LayoutInflater.from(m_activity).inflate(R.layout.pop_new_item, null);
					discover_like = (TextView) popView.findViewById(R.id.discover_like_pop);
					if (sup_model_getMoment.likes == null) {
						discover_like.setText("赞");
					} else if (sup_model_getMoment.likes != null) {
						for (Liked_list bean : sup_model_getMoment.likes) {
							if (bean.user.id == userCache.getUserId() && bean.user.platform == userCache.getPlatform()) {
								discover_like.setText("取消");
								break;
							} else {
								discover_like.setText("赞");
							}
						}
					}
					// Unlike the staff branch, the popup is not closed here; the likeDiscover
					// reply dismisses it.
					discover_like.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							likeMoment(sup_model_getMoment);
						}
					});
				}
			// Toggles: with no popup, it creates and shows one; if one is still showing, it closes
			// it instead, and the popView just inflated is not shown.
			if (pop == null) {
					int width = LayoutParams.WRAP_CONTENT;
					int height = LayoutParams.WRAP_CONTENT;
					pop = new PopupWindow(popView, width, height);

					int[] location = new int[2];
					finalHolder.iv_comment.getLocationInWindow(location);

					// Anchored to the top right of the window; the x offset is measured from the
					// right edge.
					int flag_gravity = Gravity.TOP | Gravity.RIGHT;

					pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					pop.setFocusable(true);
					pop.setOutsideTouchable(true);
					// Clearing pop on every dismiss, including outside touches, lets the next tap
					// open a new popup.
					pop.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							pop.dismiss();
							pop = null;
						}
					});
					// The x offset from the right is the button width plus two-thirds of it (width
					// 90 gives 90 + 60 = 150). The y offset is the button's window top minus a
					// sixth of its height (top 400 and height 60 give 390).
					pop.showAtLocation(finalHolder.iv_comment, flag_gravity, finalHolder.iv_comment.getMeasuredWidth() * 1 + finalHolder.iv_comment.getMeasuredWidth() / 3 * 2, location[1] - finalHolder.iv_comment.getMeasuredHeight() / 6);
				} else {
					// A second tap while the popup shows closes it; the dismiss listener also runs
					// and clears pop.
					pop.dismiss();
					pop = null;
				}
			}
		});

		// Chooses among four layouts: neither likes nor comments hides the whole block; only one
		// kind hides just the empty section; both shows everything.
		boolean hasLike = true, hasComment = true;
		if ((model_getMoment.likes == null || model_getMoment.likes.size() == 0))
			hasLike = false;
		if ((model_getMoment.comments == null
				|| model_getMoment.comments.size() == 0))
			hasComment = false;

		if (hasLike == false && hasComment == false) {
			holder.like_comment_layout.setVisibility(View.GONE);
		} else if (hasLike == false) {
			holder.like_layout.setVisibility(View.GONE);
			holder.list_layout.setVisibility(View.VISIBLE);
			holder.like_comment_layout.setVisibility(View.VISIBLE);
		} else if (hasComment == false) {
			holder.list_layout.setVisibility(View.GONE);
			holder.like_layout.setVisibility(View.VISIBLE);
			holder.like_comment_layout.setVisibility(View.VISIBLE);
		} else {
			holder.list_layout.setVisibility(View.VISIBLE);
			holder.like_layout.setVisibility(View.VISIBLE);
			holder.like_comment_layout.setVisibility(View.VISIBLE);
		}

		// Joins liker names with ", ". Entries with a null user are skipped, and no separator
		// follows the last index. With no likes, tv_likes keeps its old text but like_layout is
		// hidden.
		if (model_getMoment.likes != null && model_getMoment.likes.size() > 0) {
			int sum = model_getMoment.likes.size();
			String str = "";

			for (int j = 0; j < sum; j++) {
				if (model_getMoment.likes.get(j).user != null) {
					if (j == sum - 1) {
						str += model_getMoment.likes.get(j).user.name;
					} else {
						str += model_getMoment.likes.get(j).user.name + ", ";
					}
				}
			}
			holder.tv_likes.setText(str);
		}

		// Clears the recycled comments before adding this post's comments, one inflated view per
		// comment, in list order.
		holder.list_layout.removeAllViews();
		int j = 0;
		if (model_getMoment.comments != null) {// 没有评论的不管
			int sum = model_getMoment.comments.size();
			// The comment views keep the comment list's order; deleting a comment depends on this,
			// because it removes by index.
			for (j = 0; j < sum; j++) {
				addCommentView(model_getMoment.comments.get(j),
						holder.list_layout, model_getMoment, position, holder.like_comment_layout);
			}
		}

		// The delete button shows only when the author (user or staff) has the same id and
		// platform as the logged-in user; a null author leaves it invisible.
		holder.tv_delete.setVisibility(View.INVISIBLE);
		if(isElderLiving){
			if(model_getMoment.user!=null){
				if (model_getMoment.user.id == userCache.getUserId()&&model_getMoment.user.platform==userCache.getPlatform()) {
					holder.tv_delete.setVisibility(View.VISIBLE);
				}else{
					holder.tv_delete.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			if(model_getMoment.staff!=null){
				if (model_getMoment.staff.id == userCache.getUserId()&&model_getMoment.staff.platform==userCache.getPlatform()) {
					holder.tv_delete.setVisibility(View.VISIBLE);
				}else{
					holder.tv_delete.setVisibility(View.INVISIBLE);
				}
			}
		}

		// The click records the tagged post in sup_model_getMoment, which the delete reply uses to
		// find the item to remove.
		holder.tv_delete.setTag(model_getMoment);
		holder.tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sup_model_getMoment = (Model_Living_new) v.getTag();
				// Nothing is deleted until the confirm dialog is accepted.
				DialogHelper.getInstance().showDialog(m_activity, "提示", "确定删除吗?", new OnSureClickListener() {

					@Override
					public void onSureClick(View v) {
						// Uses the id of the post captured at bind time; the handler then matches
						// on sup_model_getMoment, which the same click has just set.
						deleteLiving(model_getMoment.id);
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Builds the elder or staff delete endpoint with the token as a query parameter and posts it
	 * with no body. The reply comes back to handler as deleteLiving.
	 */
	private void deleteLiving(int livingId) {
		String mothod;
		if(isElderLiving) {
			mothod = "v1/elderliving/deleteLiving/" + livingId + "?token="
					+ userCache.getToken();
		}else{
			mothod = "v1/nursingLiving/deleteLiving/" + livingId + "?token="
					+ userCache.getToken();
		}

		LivingUtils.getInstance().sendPost(handler, m_activity, mothod, null,
				deleteLiving);
	}

	/**
	 * The handler receives replies for the like, comment and delete requests. Every branch acts on
	 * sup_model_getMoment, so it depends on the tap that sent the request.
	 */
	MyHandler handler = new MyHandler(m_activity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Removes the post whose id matches sup_model_getMoment, deletes its local copy from
			// table 1, and refreshes. The break right after remove ends the loop before the
			// iterator would see the change.
			case deleteLiving:
				boolean flag = true;
				for (Model_Living_new bean : model_getMoments) {
					if (bean == null) {
						Log.e("model", "null");
					}
					if(sup_model_getMoment==null){
						Log.e("sup_model_getMoment", "null");
					}
					if (bean.id == sup_model_getMoment.id) {
						model_getMoments.remove(sup_model_getMoment);
						flag = true;
						daoUtils = new DaoUtils(m_activity);
						// 1: 动态表
						daoUtils.deleteOne(1, sup_model_getMoment.id);
						break;
					}
				}
				if (flag) {
					notifyDataSetChanged();
				}
				break;
			// The like reply toggles the local list: if the current user is already a liker, that
			// entry is removed and the label becomes "赞"; otherwise a new entry is added and the
			// label becomes "取消".
			case likeDiscover:
				// Both mode branches run the same logic.
				if (isElderLiving) {
					if (sup_model_getMoment.likes == null) {
						sup_model_getMoment.likes = new ArrayList<Liked_list>();
					}
					// 判断是否在点赞名单中，在=取消赞，不在=赞
					else if (sup_model_getMoment.likes != null
							&& sup_model_getMoment.likes.size() > 0) {
						// sum is read before the loop, but the method returns right after the only
						// remove, so the index never goes out of range.
						int sum = sup_model_getMoment.likes.size();
						for (int i = 0; i < sum; i++) {
							Liked_list bean = sup_model_getMoment.likes
							.get(i);
							if (bean.user.id == userCache.getUserId() && bean.user.platform == userCache.getPlatform()) {// 已点赞返回
								sup_model_getMoment.likes.remove(bean);
								discover_like.setText("赞");
								if (pop != null)
									pop.dismiss();
								notifyDataSetChanged();
								return;
							}
						}
					}
				} else {
					if (sup_model_getMoment.likes == null) {
						sup_model_getMoment.likes = new ArrayList<Liked_list>();
					}
					// 判断是否在点赞名单中，在=取消赞，不在=赞
					else if (sup_model_getMoment.likes != null
							&& sup_model_getMoment.likes.size() > 0) {
						int sum = sup_model_getMoment.likes.size();
						for (int i = 0; i < sum; i++) {
							Liked_list bean = sup_model_getMoment.likes
							.get(i);
							if (bean.user.id == userCache.getUserId() && bean.user.platform == userCache.getPlatform()) {// 已点赞返回
								sup_model_getMoment.likes.remove(bean);
								discover_like.setText("赞");
								if (pop != null)
									pop.dismiss();
								notifyDataSetChanged();
								return;
							}
						}
					}
				}


				// Reached when the list was null and has just been created, or the user was not
				// found. The new entry carries the cached name, id and platform so that the
				// like-state checks will match it.
				Liked_list likeBean = new Liked_list();
				likeBean.user = new UserInfo();
				likeBean.user.name = userCache.getName();
				likeBean.user.id = userCache.getUserId();
				likeBean.user.platform = userCache.getPlatform();
				sup_model_getMoment.likes.add(likeBean);
				discover_like.setText("取消");
				if (pop != null)
					pop.dismiss();
				notifyDataSetChanged();
				break;
			// Reads the text from message_edt when the reply arrives, so the comment box must not
			// be cleared between sending and this reply.
			case sendComment:
				JSONObject json = (JSONObject) msg.obj;
				// Counts the comment locally instead of reloading the post.
				sup_model_getMoment.comment_count += 1;
				if (comment_dialog != null)
					comment_dialog.dismiss();

				if (sup_model_getMoment.comments == null) {
					sup_model_getMoment.comments = new ArrayList<Comment_list>();
				}
				Comment_list commentBean = new Comment_list();
				commentBean.user = new UserInfo();
				commentBean.comment_info = message_edt.getText().toString()
						.trim();
				commentBean.user.name = userCache.getName();
				commentBean.user.id = userCache.getUserId();
				try {
					// The server's new comment id is read from "data". If it is missing, the id
					// keeps its default value, and deleting this comment later will use that
					// value.
					commentBean.id = json.getInt("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sup_model_getMoment.comments.add(commentBean);
				notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Sends type 1 (unlike) when the current user's id and platform match an existing liker, and
	 * type 0 (like) otherwise. The state is read from sup_model_getMoment, not from bean.
	 */
	private void likeMoment(Model_Living_new bean) {

		int type = 0; // 0=赞，1=取消赞
		if (sup_model_getMoment.likes != null) {

			for (Liked_list likes : sup_model_getMoment.likes) {
				if (likes.user.id == userCache.getUserId() && likes.user.platform == userCache.getPlatform()) {
					type = 1;

				}
			}
		}
		String mothod;

		if (isElderLiving) {
			// Only bean.id goes into the path; the token and the type are query parameters.
			mothod = "v1/elderliving/likeLiving/" + bean.id + "?token=" + userCache.getToken() + "&type=" + type;
			Log.i("333333333333333333333333333333333", bean.id + "");
		} else {
			mothod = "v1/nursingLiving/likeLiving/" + bean.id + "?token=" + userCache.getToken() + "&type=" + type;
		}


		// The reply goes to handler as likeDiscover; the local list changes only there.
		LivingUtils.getInstance().sendPost(handler, m_activity, mothod, null,
				likeDiscover);
	}

	/**
	 * Posts the trimmed text as comment_info for sup_model_getMoment. Blank input returns without
	 * a request, and by then the dialog has already been closed.
	 */
	private void sendComment() {
		String commentTxt = message_edt.getText().toString().trim();
		if (StrUtil.getInstance().isNull(commentTxt)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("comment_info", commentTxt);
			String mothod;

			if(isElderLiving) {
				mothod = "v1/elderliving/comment/"
						+ sup_model_getMoment.id + "?token=" + userCache.getToken();
			}
			else{
				mothod = "v1/nursingLiving/comment/"
						+ sup_model_getMoment.id + "?token=" + userCache.getToken();
			}
			// The JSON body is sent with the sendComment code, so the handler's sendComment branch
			// adds the comment locally.
			LivingUtils.getInstance().sendPost(handler, m_activity,
					mothod, jsonObject, sendComment);

		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}

	/**
	 * The only view registered is send_message_txt: with no network it shows a toast and keeps the
	 * dialog open; otherwise it closes the dialog and sends.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_message_txt:
			if (!NetUtils.checkNetworkAvailable(m_activity)) {
				ToastUtil.showToast("网络异常", m_activity);
				break;
			}
			if (comment_dialog != null)
				comment_dialog.dismiss();
			sendComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 展示发表评论的 DIALOG
	 */
	private void showCommentDialogWindow() {
		// Clears the previous text on every open; this is safe for the handler because a reply
		// only arrives after sending.
		message_edt.setText("");
		// Created on first use, full width and at the bottom, then reused.
		if (comment_dialog == null) {
			comment_dialog = new MyViewDialog(m_activity,R.style.MyDialog,
					activity_send_msg);
			Window window = comment_dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}

		comment_dialog.show();

		// Shows the keyboard 300 ms after the dialog opens, which gives the dialog window time to
		// come up before the input is focused. The task runs on the Timer's background thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) message_edt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(message_edt, 0);
			}
		}, 300);
	}

	/**
	 * Adds one view per comment to list_layout. If the comment is by the current user, tapping it
	 * offers a delete that updates the server, this list, the layout and the local database.
	 */
	@SuppressLint("InflateParams")
	private void addCommentView(final Comment_list discover_comment,
			final LinearLayout list_layout,
			final Model_Living_new comment_list, final int posi,
			final LinearLayout like_comment_layout) {
		View tempView = new View(m_activity);
		tempView.setBackgroundColor(m_activity.getResources().getColor(
				R.color.line_divider_bg));
		tempView.setLayoutParams(viewParams);
		View discover_comment_item = LayoutInflater.from(m_activity).inflate(
				R.layout.activity_discover_comment_item, null);
		TextView user_name = (TextView) discover_comment_item
				.findViewById(R.id.user_name);
		// The comment id is kept as the item's tag.
		discover_comment_item.setTag(discover_comment.id);
		if (discover_comment.user != null) {

			// The text is "name: comment". A null comment_info would throw here, and with a null
			// name no text is appended.
			SpannableString sp = new SpannableString(discover_comment.user.name
					+ ": " + discover_comment.comment_info.toString());
			if (discover_comment.user.name != null) {
				// Colors the name and the colon in the first color, and the space and comment text
				// in the second. For a 3-character name and 5-character comment (length 10), the
				// spans cover 0–4 and 4–10.
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#6a6646")),
						0, discover_comment.user.name.length() + 1,
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色

				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#a5a087")),
						discover_comment.user.name.length() + 1,
						discover_comment.comment_info.length()
								+ discover_comment.user.name.length() + 2,
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


				user_name.append(sp);
			}

			// Only the user id is compared here, not the platform as well, unlike the like and
			// delete checks elsewhere.
			if (discover_comment.user.id == userCache.getUserId()) {
				user_name.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						View view = View.inflate(m_activity,
								R.layout.activity_talk_delete, null);
						TextView deletetalk = (TextView) view
								.findViewById(R.id.living_talk_delete);
						TextView canneltalk = (TextView) view
								.findViewById(R.id.living_talk_cannel);
						@SuppressWarnings("deprecation")
						final MyViewDialog dialog = new MyViewDialog(
								m_activity, view);
						dialog.setCanceledOnTouchOutside(true);
						Window window = dialog.getWindow();
						window.setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						window.setGravity(Gravity.BOTTOM);
						deletetalk.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 删除评论
								JSONObject jsonObject = new JSONObject();
								// The delete path holds both the post id, taken from
								// model_getMoments at posi, and the comment id. The request is
								// made only through this HttpUtil subclass; its callbacks handle
								// the result.
								new HttpUtil(
										m_activity,
										(isElderLiving ? "v1/elderliving/" : "v1/nursingLiving/") + "deleteLivingComment/"
												+ model_getMoments.get(posi).id
												+ "/"
												+ discover_comment.id
												+ "?token="
												+ userCache.getToken(),
										jsonObject, false, false, false) {

									@Override
									public void onRequestFinish() {
										// A code of 0 counts as success; any other code, or a
										// failed request, shows "删除失败" and leaves the data
										// unchanged.
										if (getCode() == 0) {
											for (int i = 0; i < comment_list.comments
													.size(); i++) {
												// Removes the comment with the same index from both
												// the list and list_layout. This works only while
												// the views are in comment order with nothing else
												// added.
												if (comment_list.comments
														.get(i).id == discover_comment.id) {
													comment_list.comments
															.remove(i);
													list_layout.removeViewAt(i);

													// When the last comment is gone and there are no
													// likes, the whole like/comment block is hidden,
													// matching getView's rule.
													if (list_layout
															.getChildCount() <= 0) {// 没有评论时候，去除间距

														List<Liked_list> l = comment_list.likes;
														if (l != null) {
															if (l != null && l.size() <= 0) {
																like_comment_layout
																		.setVisibility(View.GONE);
															}
														} else {
															like_comment_layout
																	.setVisibility(View.GONE);
														}

													}

												}
											}
											// Writes the edited list back to the post at posi and
											// saves that post through DaoUtils.
											model_getMoments.get(posi).comments  = comment_list.comments;

											daoUtils = new DaoUtils(m_activity);
											daoUtils.updateLivingOne(2, model_getMoments.get(posi));

											dialog.cancel();
											ToastUtil.showToast("删除成功",
													m_activity);
										} else {
											ToastUtil.showToast("删除失败",
													m_activity);
										}
									}

									@Override
									public void onRequestFailure() {
										ToastUtil.showToast("删除失败",
												m_activity);
									}
								};

							}
						});
						canneltalk.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});

						dialog.show();
					}
				});
			}
		}
		list_layout.addView(discover_comment_item);
	}

	/**
	 * Photo grid adapter: each cell loads a thumbnail through ImageLoader, and a tap opens every
	 * photo of the post in the browser, starting at the tapped one.
	 */
	class gvAdapter extends BaseAdapter {

		private List<String> photos;

		public gvAdapter(List<String> photos) {
			this.photos = photos;
		}

		public gvAdapter(List<String> photos, boolean flag) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			// The list is never null here, because getView creates this adapter only when the
			// photo string is non-null.
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(m_activity).inflate(
						R.layout.view_photo_tostation, null);
				holder.broad_img = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Thumbnail URL: host prefix, relative path, then the same fixed size suffix used for
			// sharing.
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + photos.get(position)+"@200w_200h_1e_1c_1o", holder.broad_img,
					BaseApplication.photo_options);
			holder.broad_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the paths into an array so the browser can page through all of them;
					// position picks the first one shown.
					String[] url = new String[photos.size()];
					for (int i = 0; i < photos.size(); i++) {
						url[i] = photos.get(i);
					}
					ImageUtil.imageBrower(m_activity, position, url);
				}
			});

			return convertView;
		}

		/**
		 * Holds the single image view of a grid cell.
		 */
		private class ViewHolder {
			ImageView broad_img;
		}
	}

	/**
	 * Row view cache filled once per inflated row in getView and reused through the row's tag.
	 */
	private class ViewHolder {
		ImageView user_image;
		TextView user_name;
		TextView detail_desc, detail_time, tv_likes,tv_meidamessage;
		LinearLayout list_layout, like_comment_layout, like_layout;
		MyGridView detail_image;
		ImageView iv_comment;
		TextView tv_delete;
		ImageView mplayer,play;
	}


		/**
		 * Sets which mode's fields and endpoints the adapter uses; set it before the list is
		 * bound, since rows already shown are not refreshed here.
		 */
		public void setElderLiving(boolean mark){
		this.isElderLiving = mark;
	}
}
