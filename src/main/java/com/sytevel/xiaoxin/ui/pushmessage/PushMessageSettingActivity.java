/*
 * Shows four notification switches (main, new, talk, sound), loads their states and server-side
 * setting ids from UserCache, and on each user toggle sends the change to the server and writes it
 * back to the cache. init fills ids before setviews runs, and setviews sets every switch and row
 * visibility before attaching the listener, so restoring the saved states sends no requests. The
 * sub-rows are shown only while the main switch is on, and the sound row with its divider only
 * while new or talk is on. OnLineSync posts one id with status 1 or 0 through HttpUtil and ignores
 * the outcome.
 */
package com.sytevel.xiaoxin.ui.pushmessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageSettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    private LinearLayout msg_on,msg_new,msg_talk,msg_sound;
    private ToggleButton tbMsg1,tbMsg2,tbMsg3,tbMsg4;
    private View line1,line2,line3;
    private UserCache userCache;
    /**
     * Server setting ids for the four switches by index (0 main, 1 new, 2 talk, 3 sound); each
     * entry is passed to Integer.parseInt when its switch changes, so it must be a decimal
     * integer.
     */
    private String[] ids = { "1", "1", "1", "1" };

    @Override
    public int getLayout() {
        return R.layout.activity_message_setting;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        userCache = UserCache.getInstance(PushMessageSettingActivity.this);
        // A cached value such as "5,6,7,8" replaces the defaults, giving ids[0] = "5" for the main
        // switch and ids[3] = "8" for sound.
        if (!TextUtils.isEmpty(userCache.getMSGID())) {
            ids = userCache.getMSGID().split(",");
        }
        setviews();
    }

    private void setviews() {
        tv_title.setText("消息提醒设置");
        tv_back.setVisibility(View.VISIBLE);
        msg_on = (LinearLayout) findViewById(R.id.msg_on);
        msg_new = (LinearLayout) findViewById(R.id.msg_new);
        msg_talk = (LinearLayout) findViewById(R.id.msg_talk);
        msg_sound = (LinearLayout) findViewById(R.id.msg_sound);
        tbMsg1 = (ToggleButton)findViewById(R.id.tb_msg_on1);
        tbMsg2 = (ToggleButton)findViewById(R.id.tb_msg_on2);
        tbMsg3 = (ToggleButton)findViewById(R.id.tb_msg_on3);
        tbMsg4 = (ToggleButton)findViewById(R.id.tb_msg_on4);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        // With the main switch off, all three sub-rows and all three dividers start hidden,
        // whatever the other saved flags are.
        if(userCache.getMSGON()){//消息通知
            tbMsg1.setChecked(true);
        }else{
            tbMsg1.setChecked(false);
            msg_new.setVisibility(View.GONE);
            msg_talk.setVisibility(View.GONE);
            msg_sound.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
        if(userCache.getMSGNEW()){

            tbMsg2.setChecked(true);
        }else{
            tbMsg2.setChecked(false);
            // The sound row is hidden only when both new and talk are off; the same test is
            // repeated in the talk branch below, so the order of these two blocks does not matter.
            if(!userCache.getMSGTALK()){
                msg_sound.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }
        }
        if(userCache.getMSGTALK()){

            tbMsg3.setChecked(true);
        }else{
            tbMsg3.setChecked(false);
            if(!userCache.getMSGNEW()){
                msg_sound.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }
        }
        if(userCache.getMSGSOUND()){
            tbMsg4.setChecked(true);
        }else{
            tbMsg4.setChecked(false);
        }

        // Attached last, so the setChecked calls above fire no callback and send no sync request.
        tbMsg1.setOnCheckedChangeListener(this);
        tbMsg2.setOnCheckedChangeListener(this);
        tbMsg3.setOnCheckedChangeListener(this);
        tbMsg4.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case sends that switch's id with 1 or 0 and then stores the new state in UserCache,
        // so the cache follows the switches even if the request fails.
        switch (buttonView.getId()) {
            case R.id.tb_msg_on1:{//消息通知开关
                if (buttonView.isChecked()) {   //开关打开，显示小栏目
                    OnLineSync(Integer.parseInt(ids[0]), 1);
                    // Turning the main switch on shows the sub-rows; sound only while new or talk
                    // is on.
                    msg_new.setVisibility(View.VISIBLE);
                    msg_talk.setVisibility(View.VISIBLE);
                    msg_sound.setVisibility(tbMsg2.isChecked() || tbMsg3.isChecked() ? View.VISIBLE : View.GONE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(tbMsg2.isChecked() || tbMsg3.isChecked() ? View.VISIBLE : View.GONE);
                    userCache.setMSGON(true);
                }else{//开关关闭，关闭小栏目
                    OnLineSync(Integer.parseInt(ids[0]), 0);
                    msg_new.setVisibility(View.GONE);
                    msg_talk.setVisibility(View.GONE);
                    msg_sound.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    userCache.setMSGON(false);
                }
                break;
            }
            case R.id.tb_msg_on2:{
                if (buttonView.isChecked()) {
                    OnLineSync(Integer.parseInt(ids[1]), 1);
                    userCache.setMSGNEW(true);
                    // Turning new on shows the sound row only if it was hidden; if talk was
                    // already on, the row is already visible and nothing changes.
                    if(msg_sound.getVisibility() == View.GONE){
                        msg_sound.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.VISIBLE);
                    }
                }else{
                    OnLineSync(Integer.parseInt(ids[1]), 0);
                    userCache.setMSGNEW(false);
                    // Turning new off hides sound only when talk is also off, e.g. new off with
                    // talk on keeps the sound row visible.
                    if(!tbMsg3.isChecked()){
                        msg_sound.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case R.id.tb_msg_on3:{
                if (buttonView.isChecked()) {
                    OnLineSync(Integer.parseInt(ids[2]), 1);
                    userCache.setMSGTALK(true);
                    if(msg_sound.getVisibility() == View.GONE){
                        msg_sound.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.VISIBLE);
                    }
                }else{
                    OnLineSync(Integer.parseInt(ids[2]), 0);
                    userCache.setMSGTALK(false);
                    // Mirror of the new-switch rule: the sound row stays while new is still
                    // checked.
                    if(!tbMsg2.isChecked()){
                        msg_sound.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case R.id.tb_msg_on4:{
                // The sound switch changes only its own setting and no row visibility.
                if (buttonView.isChecked()) {
                    OnLineSync(Integer.parseInt(ids[3]), 1);
                    userCache.setMSGSOUND(true);
                }else{
                    OnLineSync(Integer.parseInt(ids[3]), 0);
                    userCache.setMSGSOUND(false);
                }
                break;
            }
        }

    }
    /**
     * Sends one setting change; for id 5 and status 1 the body holds jData as the string
     * [{"id":5,"status":1}], a JSON array serialized to text rather than a nested array.
     */
    private void OnLineSync(int id, int status){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray ja= new JSONArray();
            JSONObject jo = new JSONObject();
            jo.put("id",id);
            jo.put("status",status);
            ja.put(jo);
            jsonObject.put("jData",ja.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The request goes out through the HttpUtil constructor with the token in the query
        // string; the empty callbacks mean neither success nor failure changes a switch, a row or
        // the cache.
        new HttpUtil(PushMessageSettingActivity.this, "user/updSetting?token="+  userCache.getToken(), jsonObject, false, false, false) {

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onRequestFailure() {

            }
        };
    }


}
