/*
 * Shows a full-screen pager of pictures. The URLs and starting index come from the intent, and a
 * "n/total" indicator follows the page. PictureAdapter builds one ImageView per page and loads it
 * through imageUri, which turns a local path or a host key into an address ImageLoader accepts.
 * ViewImageDetailActivity reuses the adapter and imageUri.
 */
package com.sytevel.xiaoxin.ui.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.tools.LivingUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Pages through pictures, starting at image_index: local files, or image keys on the image host.
 */
public class ImagePagerActivity extends Activity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// EXTRA_IMAGE_URLS must be present, because the array is passed to Arrays.asList and its
		// length is read.
		final String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PictureAdapter(this, Arrays.asList(urls)));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The indicator counts from 1: page index 2 of 5 shows "3/5".
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		pager.setCurrentItem(index);
		// The indicator is set by hand here because onPageSelected does not fire for the page the
		// pager already shows, such as index 0.
		indicator.setText((index + 1) + "/" + urls.length);
	}

	/** One page per picture; a tap on a picture closes its screen. */
	public static class PictureAdapter extends PagerAdapter {
		private final Activity activity;
		private final List<String> paths;

		public PictureAdapter(Activity activity, List<String> paths) {
			this.activity = activity;
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, so this identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is made per page; destroyItem removes it again, so the pager only
			// holds the pages near the current one.
			ImageView image = new ImageView(activity);
			ImageLoader.getInstance().displayImage(imageUri(paths.get(position)), image, BaseApplication.photo_options);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** The address ImageLoader loads a picture from: a local file, or a key on the image host. */
	public static String imageUri(String path) {
		// A path that exists on disk wins. Otherwise an http address is kept as it is and any
		// other string becomes LivingUtils.IMAGE_URL plus the key; for example, "a.jpg" with no
		// such file becomes IMAGE_URL + "a.jpg".
		if (new File(path).exists()) {
			return "file://" + path;
		}
		return path.startsWith("http") ? path : LivingUtils.IMAGE_URL + path;
	}
}
