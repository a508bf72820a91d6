/*
 * Shows a reminder dialog that turns the screen on and appears past the lock screen. onCreate
 * takes a wake lock, disables the keyguard, plays the default notification sound once and shows a
 * dialog with the static content text. The dialog closes only through its two buttons. Each button
 * stops the sound and finishes the activity, and onDestroy then releases the wake lock and
 * re-enables the keyguard. The positive button also opens PersonKnockActivity first.
 */
package com.sytevel.xiaoxin.ui.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import com.sytevel.xiaoxin.R;

public class AlertDialogActivity extends Activity implements DialogInterface.OnClickListener{
	
	/**
	 * Points to the latest instance; onCreate uses it as the context for the ringtone and for the
	 * dialog builder.
	 */
	public static AlertDialogActivity context = null;
	PowerManager.WakeLock mWakelock;
	KeyguardManager.KeyguardLock kl;
	private MediaPlayer player = new MediaPlayer(); 
	/**
	 * AlarmReceiver writes this just before it starts the activity. Because the field is static,
	 * it keeps the last reminder's text until the next write.
	 */
	public static String content="事件提醒";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
		// acquired, so the reminder shows even while the device sleeps; the lock is held until
		// onDestroy.
		mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|
			PowerManager.ACQUIRE_CAUSES_WAKEUP, "AlertDialog");
		mWakelock.acquire();
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("AlertDialog");
		// The keyguard is disabled so the dialog appears over the lock screen, until onDestroy.
		kl.disableKeyguard();
		
		context = this;
		
		// A sound that fails to play is only logged; the dialog shows all the same.
		try {
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
			if(player!=null && uri!=null){
				player.setDataSource(context, uri);
				player.prepare();
				player.setLooping(false);
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
			// 创建一个AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // 设置标题
            builder.setTitle(R.string.alertName);
            builder.setMessage(content);
            builder.setCancelable(false);//点击其他地方以及回退键不消失
            //给对话框添加确定按钮
            builder.setPositiveButton(R.string.positiveButton,this);
            //给对话框添加取消按钮
            builder.setNegativeButton(R.string.negativeButton,this);
            //创建对话框显示
            builder.show();
         
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWakelock.release();
		kl.reenableKeyguard();
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive and negative codes are handled, because the dialog has just these two
		// buttons.
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent(AlertDialogActivity.this, PersonKnockActivity.class);
			Bundle b = new Bundle();
			intent.putExtra(Intent.EXTRA_INTENT, b);
			startActivity(intent);
			player.stop();
			finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			player.stop();
			finish();
			break;
		}
	}

}
