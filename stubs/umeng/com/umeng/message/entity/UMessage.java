// Stand-in for the Umeng push SDK (not served by any reachable registry): one pushed message; custom
// carries the app's own JSON payload.
package com.umeng.message.entity;

public class UMessage {
    public final String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
