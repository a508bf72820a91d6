// Stand-in for the Umeng push SDK (not served by any reachable registry). There is no push server
// here: messageArrived is where the push service hands a message over, and it reaches the app's
// handler on the main thread only while push is enabled.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler handler = new UmengMessageHandler();
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.handler = handler;
    }

    /**
     * In this stub onSuccess is called at once on the caller's thread, whereas the SDK registers
     * with the push service first and can report onFailure.
     */
    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public void messageArrived(final UMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    handler.dealWithCustomMessage(context, msg);
                }
            }
        });
    }
}
