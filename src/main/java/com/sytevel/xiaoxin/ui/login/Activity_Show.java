/*
 * Shows the activity_show layout under the title "用户协议" with the back control visible; init sets
 * up nothing else.
 */
package com.sytevel.xiaoxin.ui.login;

import android.os.Bundle;
import android.view.View;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;

public class Activity_Show extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_show;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findviews(2);
        tv_title.setText("用户协议");
        tv_back.setVisibility(View.VISIBLE);
    }

}
