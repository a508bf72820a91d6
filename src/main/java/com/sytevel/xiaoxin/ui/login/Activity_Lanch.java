/*
 * Splash screen that waits one second on a background thread and then routes by the cached login
 * flag. It opens HomePageActivity if UserCache reports a prior login, and otherwise the welcome
 * carousel in Activity_HomeIndex. In both cases it then finishes itself, so Back does not return
 * to it.
 */
package com.sytevel.xiaoxin.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.StrUtil;

public class Activity_Lanch extends Activity {
	private String ver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lauch);
        ver=StrUtil.getVersionName(this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    Thread.sleep(1000);
                    // A splash left or replaced meanwhile opens nothing.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // Activity_PhoneTest sets this flag to true after a single-elder login, so a
                    // returning user skips both login screens.
                    if (UserCache.getInstance(Activity_Lanch.this).getLoginStatus()) {
                            Intent intent = new Intent(Activity_Lanch.this, HomePageActivity.class);
                            startActivity(intent);
                    } else {
                        Intent intent = new Intent(Activity_Lanch.this, Activity_HomeIndex.class);
                        startActivity(intent);
                    }
                    finish();
                } catch (Exception e) {
                    // An interrupted sleep or a failure while starting either screen is only
                    // logged, and the splash then stays open.
                    e.printStackTrace();
                }
            }
        }).start();
	}
	
}
