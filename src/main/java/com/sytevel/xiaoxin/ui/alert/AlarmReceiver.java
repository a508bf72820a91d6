/*
 * Turns an alarm broadcast into the reminder screen, passing the "content" extra through
 * AlertDialogActivity's static field.
 */
package com.sytevel.xiaoxin.ui.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent i = new Intent();
		i.setClass(context, AlertDialogActivity.class);
		AlertDialogActivity.content = intent.getStringExtra("content");
		// A receiver's context is not an activity, so starting one from it needs a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		
	}

}
