// Stand-in for the Umeng push SDK (not served by any reachable registry): result of enable/disable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
