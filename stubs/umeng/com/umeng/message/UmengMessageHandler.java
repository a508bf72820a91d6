// Stand-in for the Umeng push SDK (not served by any reachable registry): what the app does with a
// pushed message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
