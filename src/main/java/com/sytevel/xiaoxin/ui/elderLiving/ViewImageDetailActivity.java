/*
 * Serves two uses from one layout, chosen by whether the intent carries a "video" extra. With it,
 * a VideoView plays once and closes the screen when playback completes. Without it, a ViewPager
 * pages through pictures using ImagePagerActivity.PictureAdapter.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.ui.photoview.ImagePagerActivity;

import java.util.List;

/**
 * Plays a video ("video" extra with its local path or address in "vpath"), or pages through
 * pictures ("List<String>" extra with the image keys, starting at "index").
 */
public class ViewImageDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image_detail);
		if (getIntent().hasExtra("video")) {
			String vpath = getIntent().getStringExtra("vpath");
			VideoView video = (VideoView) findViewById(R.id.video_view);
			video.setVisibility(View.VISIBLE);
			// Absolute paths and http addresses are used as they are; anything else is treated as
			// a key and prefixed with LivingUtils.VIDEO_URL. vpath must be present, because
			// startsWith is called on it.
			video.setVideoPath(vpath.startsWith("/") || vpath.startsWith("http") ? vpath : LivingUtils.VIDEO_URL + vpath);
			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			video.start();
		} else {
			@SuppressWarnings("unchecked")
			List<String> pictures = (List<String>) getIntent().getSerializableExtra("List<String>");
			ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
			pager.setVisibility(View.VISIBLE);
			pager.setAdapter(new ImagePagerActivity.PictureAdapter(this, pictures));
			// Without an "index" extra the pager opens on the first picture.
			pager.setCurrentItem(getIntent().getIntExtra("index", 0));
		}
	}
}
