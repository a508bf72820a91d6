/*
 * Records a video while the shoot button is held and returns the file path to the caller. A global
 * layout pass first resizes the recorder view so its width-to-height ratio matches the screen.
 * Pressing starts recording. On release or cancel the recorder's time count is checked, and a clip
 * whose count is not above 4 is deleted and reported as too short. Longer clips, and the
 * recorder's own finish callback, post a message to the handler. The handler stops recording, sets
 * RESULT_OK with the path under the "video" extra and finishes. The isFinish flag limits that
 * result to the first handled message and blocks it once state has been saved.
 */
package com.sytevel.xiaoxin.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;

public class MainActivity extends Activity
{

    public interface OnShootCompletionListener
    {
        // 视频录制成功后的动作
        void OnShootSuccess(String path, int second);

        // 视频录制失败
        void OnShootFailure();
    }

    private MovieRecorderView mRecorderView;

    private Button mShootBtn;

    /**
     * True while a result may still be delivered; finishActivity and onSaveInstanceState clear it,
     * and onResume sets it again.
     */
    private boolean isFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_media_record);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);

        // Measures with zero (unspecified) specs so the view has a measured height before the
        // layout listener reads it.
        mRecorderView.measure(0, 0);
        mRecorderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // 重新设置宽高比
                WindowManager wm = getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                int measuredHeight = mRecorderView.getMeasuredHeight();
                // The width is the measured height divided by the screen's height/width ratio; for
                // a 1080 by 1920 screen and a measured height of 960, temp is about 1.778 and the
                // width comes out at 540.
                double temp = (height / (width + 0.0));
                double measureWid = measuredHeight / (0.0 + temp);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
                params.width = (int) (measureWid + 0.5);
                params.height = measuredHeight;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                mRecorderView.setLayoutParams(params);
                // Removed after the first pass, because setLayoutParams starts another layout and
                // a listener left in place would resize again on every pass.
                mRecorderView.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
            }
        });

        // Returning true for every action consumes the whole gesture, so the button's own click
        // handling never runs; down starts recording, and up or cancel decides whether to keep the
        // clip.
        mShootBtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // 按下拍摄按钮
                    mShootBtn.setClickable(false);
                    // The recorder calls back when it ends recording by itself; the message is
                    // sent only while isFinish holds, so nothing is posted after state was saved.
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener()
                    {
                        @Override
                        public void onRecordFinish()
                        {
                            if (isFinish)
                            {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    // A cancelled gesture also re-initialises the camera after discarding a short
                    // clip, so the preview is ready for another try; an initCamera failure is only
                    // logged.
                    if (null != mRecorderView.getmVecordFile())
                    {
                        if (mRecorderView.getTimeCount() > 4)
                        { // 如果录制时间大于4秒，正常录制
                            handler.sendEmptyMessage(1);
                        }
                        else
                        {
                            mRecorderView.getmVecordFile().delete(); // 删除录制视频文件
                            mRecorderView.stop(); // 停止拍摄
                            try
                            {
                                mRecorderView.initCamera();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Toast.makeText(MainActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Clickability is restored on release; a count of exactly 4 is still too short
                    // because the test is strictly greater than 4.
                    mShootBtn.setClickable(true);
                    // 松开拍摄按钮
                    if (mRecorderView.getTimeCount() > 4)
                    { // 如果录制时间大于4秒，正常录制
                        handler.sendEmptyMessage(1);
                    }
                    else
                    {
                        // The file may not exist yet, so the delete is guarded, but stop runs
                        // either way.
                        if (null != mRecorderView.getmVecordFile())
                        {
                            mRecorderView.getmVecordFile().delete(); // 删除录制视频文件
                        }
                        mRecorderView.stop(); // 停止拍摄
                        Toast.makeText(MainActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Clearing the flag and stopping here keeps a late finish callback or a queued message
        // from setting a result after state was saved.
        isFinish = false;
        mRecorderView.stop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Built during construction, so it is tied to the main thread's looper; every message,
     * whatever its what value, leads to finishActivity.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            finishActivity();
        }

    };

    private void finishActivity()
    {
        // Only the first call sets the result; later calls, and calls after onSaveInstanceState,
        // just finish without one.
        if (isFinish)
        {
            isFinish = false;
            mRecorderView.stop();
            Intent in = new Intent(MainActivity.this, PublishMomentActivity.class);
            // Relies on the recorder still holding the recorded file after stop.
            in.putExtra("video", mRecorderView.getmVecordFile().toString());
            setResult(RESULT_OK, in);
        }
        finish();
    }

}
