/*
 * Shows a camera preview and records a short video. The camera opens when the surface is created
 * and is released when it is destroyed. record sets up a MediaRecorder on that camera, writing a
 * new file under LOCAL_VIDEO, and posts a ticker to the main thread once per second. After
 * RECORD_MAX_TIME ticks the ticker calls stop and then the listener. stop is shared by the ticker,
 * surface teardown and outside callers, and releases the recorder before the camera.
 */
package com.sytevel.xiaoxin.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sytevel.xiaoxin.base.BaseFinalNumber;

import java.io.File;
import java.io.IOException;

/**
 * The camera preview of the video screen. record() films into a new file under LOCAL_VIDEO and
 * counts the seconds; at the time limit it stops by itself and reports onRecordFinish.
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {
	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	/**
	 * The limit is in seconds, counted by the ticker.
	 */
	private static final int RECORD_MAX_TIME = 10;
	/**
	 * A main-looper Handler runs the ticker and the listener on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Camera camera;
	private MediaRecorder recorder;
	private File mVecordFile;
	private int timeCount;
	private Runnable ticker;

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opening the camera here means the preview starts only once the surface it draws on
			// exists.
			initCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/** Opens the camera and shows its preview. */
	public void initCamera() throws IOException {
		// The guard lets both surfaceCreated and record call this without opening the camera
		// twice.
		if (camera == null) {
			camera = Camera.open();
			// A rotation of 90 shows the back camera upright in portrait; setOrientationHint below
			// uses the same angle for the file.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		}
	}

	public void record(final OnRecordFinishListener listener) {
		try {
			initCamera();
			File folder = new File(BaseFinalNumber.LOCAL_VIDEO);
			folder.mkdirs();
			mVecordFile = new File(folder, "record_" + System.currentTimeMillis() + ".mp4");
			mVecordFile.createNewFile();
			// The camera must be unlocked before MediaRecorder can take it in setCamera.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			// MediaRecorder requires this order: sources, then output format, then encoders, then
			// the output file and prepare, before start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setOrientationHint(90);
			recorder.setOutputFile(mVecordFile.getAbsolutePath());
			recorder.setPreviewDisplay(getHolder().getSurface());
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		timeCount = 0;
		ticker = new Runnable() {
			@Override
			public void run() {
				// Each tick is one second, so the recording stops at about 10 seconds, when
				// timeCount reaches 10.
				timeCount++;
				if (timeCount >= RECORD_MAX_TIME) {
					// stop runs before the listener, so the file is finished when onRecordFinish
					// is called.
					stop();
					listener.onRecordFinish();
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		};
		handler.postDelayed(ticker, 1000);
	}

	/** Ends the recording, if one runs, and lets go of the camera. */
	public void stop() {
		// Removing the ticker first keeps it from firing after an early stop.
		handler.removeCallbacks(ticker);
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
				// such as after a very short recording; it is caught so release still runs.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			// Both fields return to null, so a later initCamera opens the camera again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public File getmVecordFile() {
		return mVecordFile;
	}

	/** Seconds recorded so far. */
	public int getTimeCount() {
		return timeCount;
	}
}
