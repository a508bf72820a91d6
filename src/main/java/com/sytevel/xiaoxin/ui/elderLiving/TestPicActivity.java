/*
 * Lets the user pick pictures from the device gallery. At init, loadBuckets queries MediaStore
 * once and groups the image paths by album. A list shows the albums, and tapping one hides the
 * list and shows that album's pictures in a grid. Each tap on the grid toggles a picture in
 * chosen, and a new tick is refused once the paths already in Bimp.drr plus chosen reach
 * MAX_PHOTOS. Only the finish button writes to Bimp.drr, then returns RESULT_OK.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BasicAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery picker: the device's pictures by album; the user ticks up to as many as the post
 * still has room for (9 in all), and "完成" appends their paths to Bimp.drr.
 */
public class TestPicActivity extends BaseActivity {
	private static final int MAX_PHOTOS = 9;
	/**
	 * Holds the paths ticked during this visit, in tap order. They stay here, apart from Bimp.drr,
	 * until the finish button, so unticking only has to remove them from this list.
	 */
	private final List<String> chosen = new ArrayList<String>();

	@Override
	public int getLayout() {
		return R.layout.activity_test_pic;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		tv_title.setText("相册");
		tv_back.setVisibility(View.VISIBLE);
		tv_next.setVisibility(View.VISIBLE);
		tv_next.setText("完成");
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends rather than replaces, so photos picked on earlier visits are kept. The
				// limit check in the grid keeps the total at or below MAX_PHOTOS.
				Bimp.drr.addAll(chosen);
				setResult(RESULT_OK);
				finish();
			}
		});
		final List<ImageBucket> buckets = loadBuckets();
		final ListView bucketList = (ListView) findViewById(R.id.bucket_list);
		bucketList.setAdapter(new BasicAdapter<ImageBucket>(buckets) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(TestPicActivity.this, R.layout.item_bucket, null);
				}
				ImageBucket bucket = list.get(position);
				// imageList always has at least one item, because loadBuckets creates a bucket
				// only while adding an image to it. That first item is the album's newest picture
				// and serves as its cover.
				show(convertView, bucket.imageList.get(0));
				((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
				((TextView) convertView.findViewById(R.id.count)).setText("(" + bucket.count + ")");
				return convertView;
			}
		});
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The album list and the grid share the screen, so hiding the list is what lets
				// the grid show. Nothing here brings the list back.
				bucketList.setVisibility(View.GONE);
				showImages(buckets.get(position));
			}
		});
	}

	private void showImages(ImageBucket bucket) {
		GridView grid = (GridView) findViewById(R.id.image_grid);
		grid.setVisibility(View.VISIBLE);
		tv_title.setText(bucket.bucketName);
		grid.setAdapter(new BasicAdapter<ImageItem>(bucket.imageList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(TestPicActivity.this, R.layout.item_test_pic, null);
				}
				ImageItem item = list.get(position);
				show(convertView, item);
				// A recycled cell still carries the previous item's tick mark, so the mark is set
				// both ways on every bind.
				convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = (ImageItem) parent.getItemAtPosition(position);
				// The limit is checked only when adding, so unticking still works at the limit.
				// For example, with 6 paths in Bimp.drr and 3 in chosen, 6 + 3 = 9 refuses a
				// fourth pick.
				if (item.isSelected) {
					chosen.remove(item.imagePath);
				} else if (Bimp.drr.size() + chosen.size() >= MAX_PHOTOS) {
					showToast("最多选择" + MAX_PHOTOS + "张图片");
					return;
				} else {
					chosen.add(item.imagePath);
				}
				// The flag lives on the ImageItem rather than on the cell, so getView restores it
				// correctly when cells are recycled.
				item.isSelected = !item.isSelected;
				view.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				// The button label shows only this visit's picks, not the total including
				// Bimp.drr.
				tv_next.setText("完成(" + chosen.size() + ")");
			}
		});
	}

	private void show(View row, ImageItem item) {
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, (ImageView) row.findViewById(R.id.image),
				BaseApplication.photo_options);
	}

	/** The device's pictures grouped by album, newest first. */
	private List<ImageBucket> loadBuckets() {
		// A LinkedHashMap keeps the albums in the order their first picture arrives. Because the
		// query sorts newest first, the album holding the latest picture is listed first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// The query can return null, in which case no albums are shown.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Columns 0 and 1 follow the projection order: 0 is DATA (the path) and 1 is
				// BUCKET_DISPLAY_NAME.
				String name = cursor.getString(1);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
