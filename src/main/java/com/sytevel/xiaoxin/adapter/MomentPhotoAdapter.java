/*
 * Runs the photo grid of a post editor, where strs holds chosen image paths plus a "-1" entry for
 * the add cell, and the static Bimp lists hold the same paths (drr), their decoded bitmaps (bmp)
 * and how many are decoded (max). Tapping the add cell opens a bottom dialog for camera, gallery
 * picker or video recording, and tapping a photo opens a full-screen viewer. Picker results reach
 * onActivityResult only if the host passes them on; it updates strs and Bimp.drr, grows the grid
 * height and calls loading. loading decodes the paths not yet in bmp on a background thread and
 * posts refreshes back through the handler. Deletions are forwarded to the host, which must be a
 * PublishMomentActivity.
 */
package com.sytevel.xiaoxin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.tools.BitmapUtil;
import com.sytevel.xiaoxin.tools.MyViewDialog;
import com.sytevel.xiaoxin.ui.elderLiving.Bimp;
import com.sytevel.xiaoxin.ui.elderLiving.Constans;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;
import com.sytevel.xiaoxin.ui.elderLiving.TestPicActivity;
import com.sytevel.xiaoxin.video.MainActivity;
import com.sytevel.xiaoxin.views.ImageShowActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressLint({ "NewApi", "InflateParams", "HandlerLeak" })
public class MomentPhotoAdapter extends BaseAdapter implements
		OnClickListener, PreferenceManager.OnActivityResultListener {

	private BaseActivity activity;
	// -1 means the dialog was opened from the add cell; any other value is the index of the tapped
	// photo that delete and camera replacement act on.
	private int base_position = -1;
	// Shared with the caller and changed in place. The add code keeps "-1" as the last entry.
	private List<String> strs;
	private BitmapUtil bitmapUtil;

	private TextView camare_phone;
	private TextView choice_phone;
	private TextView add_vidio;
	private TextView delete_phone;
	private TextView cancle_txt;
	private View view_dialog_window;
	private MyViewDialog dialog;
	private GridView gridView;
	private View temp_view;
	private View temp_view_camera;
	private View temp_view_choice;
	// Target of the latest camera capture, read back when the camera result arrives.
	private File file;
	private final int max_photo = 9;// 最多9张图片
	// Taken from the grid's layout height the first time the grid must grow, then used as the
	// height of one row.
	private int oneHeight = 0;// gridview中单个cell的高度

	public MomentPhotoAdapter(BaseActivity activity, List<String> strs,
			GridView gridView) {
		this.activity = activity;
		this.strs = strs;
		bitmapUtil = BitmapUtil.getInstance();
		view_dialog_window = LayoutInflater.from(activity).inflate(
				R.layout.dialog_camare_del_window, null);
		camare_phone = (TextView) view_dialog_window
				.findViewById(R.id.camare_phone2);
		choice_phone = (TextView) view_dialog_window
				.findViewById(R.id.choice_phone2);
		delete_phone = (TextView) view_dialog_window
				.findViewById(R.id.delete_phone);
		add_vidio = (TextView) view_dialog_window
				.findViewById(R.id.add_vidio);
		cancle_txt = (TextView) view_dialog_window
				.findViewById(R.id.cancle_txt2);

		camare_phone.setOnClickListener(this);
		choice_phone.setOnClickListener(this);
		delete_phone.setOnClickListener(this);
		add_vidio.setOnClickListener(this);
		cancle_txt.setOnClickListener(this);

		temp_view = view_dialog_window.findViewById(R.id.temp_view);
		temp_view_camera = view_dialog_window.findViewById(R.id.temp_view_camera);
		temp_view_choice = view_dialog_window.findViewById(R.id.temp_view_choice);

		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		return strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_my_center_item, null);
			holder.broad_img = (ImageView) convertView
					.findViewById(R.id.broad_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With nine photos plus the "-1" entry the add cell is drawn blank instead of the add
		// icon, and onClick ignores it.
		if (strs.get(position).equals("-1")) {
			if (strs.size() >= max_photo + 1) {
				holder.broad_img.setImageBitmap(BitmapFactory
						.decodeResource(activity.getResources(),
								R.color.white));
				holder.broad_img.setTag("-1");
			} else {
				holder.broad_img.setImageResource(R.drawable.add_item);
				holder.broad_img.setTag("-1");
			}
		} else {
			bitmapUtil.getBitmapThumbnail(strs.get(position).trim(), 250, 250);
			// A photo cell shows the bitmap at the same index in Bimp.bmp, which loading fills in
			// the background. Until it catches up, the cell keeps the image and tag of the
			// recycled view. The tag carries the index as text for onClick.
			if (position < Bimp.bmp.size()) {
				holder.broad_img.setImageBitmap(Bimp.bmp.get(position));
				holder.broad_img.setTag(position + "");
			}
		}
		// Clicks are wired only to cells that currently show an image.
		if (holder.broad_img.getDrawable() != null) {
			holder.broad_img.setOnClickListener(this);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView broad_img;
	}

	private void showDialogWindow(int type) {
		// The dialog is built once, full width at the bottom. Each call first makes every item
		// visible, then hides by type: 1 leaves camera, gallery and video; 2 leaves only delete; 3
		// leaves camera and gallery.
		if (dialog == null) {
			dialog = new MyViewDialog(activity, view_dialog_window);
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}
		camare_phone.setVisibility(View.VISIBLE);
		choice_phone.setVisibility(View.VISIBLE);
		add_vidio.setVisibility(View.VISIBLE);
		delete_phone.setVisibility(View.VISIBLE);
		temp_view.setVisibility(View.VISIBLE);
		temp_view_camera.setVisibility(View.VISIBLE);
		temp_view_choice.setVisibility(View.VISIBLE);
		if (type == 1) {
			temp_view.setVisibility(View.GONE);
			delete_phone.setVisibility(View.GONE);
		} else if (type == 2) {
			camare_phone.setVisibility(View.GONE);
			choice_phone.setVisibility(View.GONE);
			add_vidio.setVisibility(View.GONE);
			temp_view.setVisibility(View.GONE);
			temp_view_choice.setVisibility(View.GONE);
			temp_view_camera.setVisibility(View.GONE);
		} else if (type == 3) {
			temp_view.setVisibility(View.GONE);
			delete_phone.setVisibility(View.GONE);
			add_vidio.setVisibility(View.GONE);
			temp_view_choice.setVisibility(View.GONE);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broad_img:
			// "-1" parses to -1, so the add cell passes this parse too.
			int position = Integer.parseInt(v.getTag().toString());
			if (v.getTag().equals("-1")) {
				// The add cell reacts only below nine photos. With no photos (strs is just ["-1"])
				// type 1 also offers video; once any photo exists, as in [a, "-1"], type 3 offers
				// camera and gallery only.
				if (strs.size() < max_photo + 1) {
					if (strs.size() > 1) {
						base_position = -1;
						showDialogWindow(3);
					} else {
						base_position = -1;
						showDialogWindow(1);
					}
				}
			} else {
				// A photo tap records its index and opens the viewer at that index.
				base_position = position;
				Intent intent = new Intent(activity,
						ImageShowActivity.class);
				intent.putExtra("index", base_position);
				activity.startActivity(intent);
			}
			break;
		case R.id.camare_phone2:
			// Each option first requires mounted external storage and otherwise only shows a
			// toast, leaving the dialog open.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				activity.showToast("手机没有SD卡,请插入后重试");
				return;
			}
			String PATH = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getPath();
			File f = new File(PATH);
			if (!f.exists()) {
				f.mkdirs();
			}
			// The file name comes from the current time in milliseconds. The field is kept so that
			// request CAMARE_PHONE2 in onActivityResult knows where the photo was written.
			file = new File(PATH + "/" + System.currentTimeMillis()
					+ ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(intent, Constans.CAMARE_PHONE2);
			// The dialog closes once the camera is launched; the photo is added only when the
			// result comes back.
			dialog.dismiss();
			break;
		case R.id.choice_phone2:
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				activity.showToast("手机没有SD卡,请插入后重试");
				return;
			}
			Intent intent1 = new Intent(activity, TestPicActivity.class);
			activity.startActivityForResult(intent1, Constans.CHOICE_PHONE2);
			dialog.dismiss();
			break;
		case R.id.add_vidio:
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				activity.showToast("手机没有SD卡,请插入后重试");
				return;
			}
			Intent intent3 = new Intent(activity, MainActivity.class);
			activity.startActivityForResult(intent3, PublishMomentActivity.REQUEST_CODE_RECORD_VIDIO);
			dialog.dismiss();
			break;
		case R.id.delete_phone:
			// Removes the same index from strs, the host, Bimp.drr and Bimp.bmp, and lowers
			// Bimp.max so that loading's count still matches drr's size.
			if (base_position != -1) {
				strs.remove(base_position);
				deletePhoto(base_position);
				Bimp.drr.remove(base_position);
				Bimp.bmp.remove(base_position);
				Bimp.max--;
				notifyDataSetChanged();
			}
			dialog.dismiss();
			break;
		case R.id.cancle_txt2:
			dialog.dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constans.CAMARE_PHONE2:
			// Cancelled, so nothing is added.
			if (resultCode == Activity.RESULT_CANCELED) {
				// Returns before touching the lists, so a cancelled capture adds nothing.
				return false;
			}
			String file_path = file.getPath();
			MediaScannerConnection.scanFile(activity,
					new String[] { file.getPath() }, null, null);
			// From the add cell the path is appended and "-1" moved back to the end, e.g. [a,
			// "-1"] becomes [a, b, "-1"]. From a photo, the path replaces the entry at that index.
			// Either way, the path is then appended to Bimp.drr.
			if (base_position == -1) {
				strs.remove("-1");
				strs.add(file_path);
				strs.add("-1");
			} else {
				strs.remove(base_position);
				strs.add(base_position, file_path);
			}
			Bimp.drr.add(Bimp.drr.size(), file_path);

			// 动态修改gridview的高度
			int numColumns2 = gridView.getNumColumns();
			// Rows are count/columns + 1 once count exceeds the column count. With 4 columns and 6
			// entries, 6/4 = 1, so 2 rows make the grid 2 × oneHeight tall. With no more entries
			// than columns the height is left alone.
			int count2 = strs.size();
			int pixes2 = count2 / numColumns2;
			if (pixes2 >= 1 && count2 > numColumns2) {
				pixes2 = pixes2 + 1;
				LayoutParams params = gridView.getLayoutParams();
				if (oneHeight == 0) {
					oneHeight = params.height;
				}
				params.height = (oneHeight * pixes2);
				gridView.setLayoutParams(params);
			}
			loading();
			break;
		case Constans.CHOICE_PHONE2:
			// The picker fills Bimp.drr itself; an empty drr leaves strs untouched.
			loading();
			if (Bimp.drr.size() == 0) {
				return false;
			} else {
				int count = Bimp.drr.size();
				// strs is rebuilt from drr. Starting from base_position -1, the first path is
				// added with "-1" after it, and later paths are inserted before "-1", so [a, b]
				// gives [a, b, "-1"].
				strs.clear();
				for (int i = 0; i < count; i++) {
					if (base_position == -1) {
						strs.remove("-1");
						strs.add(Bimp.drr.get(i));
						strs.add("-1");
						base_position = i;
					} else {
						strs.add(i, Bimp.drr.get(i));
						base_position = i;
					}
				}

				// 动态修改gridview的高度
				int numColumns = gridView.getNumColumns();
				// Same row arithmetic as for the camera result.
				int count1 = strs.size();
				int pixes = count1 / numColumns;
				if (pixes >= 1 && count1 > numColumns) {
					pixes = pixes + 1;
					LayoutParams params = gridView.getLayoutParams();
					if (oneHeight == 0) {
						oneHeight = params.height;
					}
					params.height = (oneHeight * pixes);
					gridView.setLayoutParams(params);
				}
			}
			break;
		}
		// False is returned in every case.
		return false;
	}

	// Casting the host throws ClassCastException if it is not a PublishMomentActivity.
	void deletePhoto(int position) {
		((PublishMomentActivity) activity).deletePhoto(position);
	}

	public void update() {
		loading();
	}

	// Handler() binds to the looper of the thread that builds the adapter, so notifyDataSetChanged
	// runs there and not on the loader thread.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			}
		}
	};

	// Each call starts a thread that decodes entries of Bimp.drr from index Bimp.max to the end
	// and appends them to Bimp.bmp, keeping bmp's indexes aligned with drr. A refresh is posted
	// after each bitmap and once more at the end.
	public void loading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (Bimp.max != Bimp.drr.size()) {
					try {
						String path = Bimp.drr.get(Bimp.max);
						Bitmap bm = Bimp.revitionImageSize(path);
						int degree = getBitmapDegree(path);
						// A nonzero EXIF angle means a rotated copy is stored instead of the
						// decoded bitmap.
						if (degree == 0) {
							Bimp.bmp.add(bm);
						} else {
							Bimp.bmp.add(rotateBitmapByDegree(bm, degree));
						}
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
						// An unreadable entry counts as one holding no picture, so the loop goes on.
						Bimp.bmp.add(null);
						Bimp.max += 1;
					}
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 旋转Bitmap
	 * 
	 * @param bm
	 * @param degree
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// If the rotated copy runs out of memory, the input is returned unrotated. Otherwise the
		// input is recycled, so callers must use only the returned bitmap.
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int getBitmapDegree(String path) {
		// Only the 90, 180 and 270 orientation tags map to an angle. Normal, flipped or missing
		// tags and a failed read all give 0.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 图片旋转90度
	public static Bitmap rotateBitMap(Bitmap bp) {
		// Builds a filtered copy rotated 90 degrees clockwise with createBitmap.
		Bitmap nowBp = null;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(90);
		nowBp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(),
				matrix, true);
		if (bp.isRecycled()) {
			bp.recycle();
		}
		return nowBp;
	}

	// 图片逆时针旋转90度，就是顺时针旋转270度
	public static Bitmap anticlockwiseRotateBitMap(Bitmap bp) {
		// Same as rotateBitMap with 270 degrees, i.e. a quarter turn anticlockwise.
		Bitmap nowBp = null;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(270);
		nowBp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(),
				matrix, true);
		if (bp.isRecycled()) {
			bp.recycle();
		}
		return nowBp;
	}

	public void deleteImage(int posi) {
		// Unlike the delete button, this removes the entry from strs and the host only, leaving
		// the Bimp lists and Bimp.max as they are.
		strs.remove(posi);
		deletePhoto(posi);

	}
}
