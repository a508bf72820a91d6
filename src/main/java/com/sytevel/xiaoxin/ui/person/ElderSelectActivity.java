/*
 * Lets the user pick one elder from a login reply and completes the login with that choice.
 * initData parses the "dataJson" extra into a LoginInfoBean and lists its elders. Row clicks move
 * the selection flag and update mPosition, which the confirm button later reads. On confirm, the
 * first four notification settings, the account identity and the chosen elder are stored in
 * UserCache. Local database tables are cleared when the account changes, and the home page is
 * opened.
 */
package com.sytevel.xiaoxin.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.EldersBean;
import com.sytevel.xiaoxin.bean.LoginInfoBean;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;
import com.sytevel.xiaoxin.views.RoundImageView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ElderSelectActivity extends Activity {
    private PullToRefreshListView lv_elder;
    private TextView tv_sure;
    /**
     * Account data from the login reply, which also holds the elder list and the notification
     * settings.
     */
    private LoginInfoBean elder;

    /**
     * Index of the chosen elder, shared by the row click handler and the confirm button; it starts
     * at the first row.
     */
    private int mPosition = 0;
    private JSONObject josn;
    private ElderListAdapter mAdapter;
    private ArrayList<EldersBean> elders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elder_select);
        initViews();
    }

    private void initViews() {
        lv_elder = (PullToRefreshListView) findViewById(R.id.lv_elder);
        lv_elder.setMode(PullToRefreshBase.Mode.DISABLED);// 下拉刷新关闭
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        setListener();
        initData();
    }

    private void initData() {
        // The intent must carry "dataJson" with a "data" object. A JSONException is only printed,
        // and the adapter is then not set.
        try {
            String dataJson = getIntent().getStringExtra("dataJson");
            josn = new JSONObject(dataJson);
            JSONObject data = josn.getJSONObject("data");
            elder = JsonUtil.parseJsonToBean(data.toString(), LoginInfoBean.class);
            elders = elder.getElders();
            mAdapter = new ElderListAdapter();
            lv_elder.setAdapter(mAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are read by index: 0 sets MSGON, 1 sets MSGNEW, 2 sets MSGTALK and 3
                // sets MSGSOUND. A status of 0 turns the flag off and any other status turns it
                // on. Indexes 0 through 3 are read whenever the list is non-empty.
                if (elder.getUserSettings() != null && elder.getUserSettings().size() > 0) {

                    if (elder.getUserSettings().get(0).getStatus() == 0) {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGON(false);
                    } else {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGON(true);
                    }
                    if (elder.getUserSettings().get(1).getStatus() == 0) {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGNEW(false);
                    } else {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGNEW(true);
                    }
                    if (elder.getUserSettings().get(2).getStatus() == 0) {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGTALK(false);
                    } else {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGTALK(true);
                    }
                    if (elder.getUserSettings().get(3).getStatus() == 0) {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGSOUND(false);
                    } else {
                        UserCache.getInstance(ElderSelectActivity.this).setMSGSOUND(true);
                    }

                    // The ids are joined with commas in settings order. For example, ids 11, 12,
                    // 13 and 14 are stored as "11,12,13,14".
                    ArrayList<String> idstr = new ArrayList<String>();
                    for(int i=0;i<elder.getUserSettings().size();i++){
                        idstr.add(String.valueOf(elder.getUserSettings().get(i).getId()));
                    }
                    UserCache.getInstance(ElderSelectActivity.this).setMSGID(String.valueOf(idstr.get(0)) + ","
                            +idstr.get(1)+","+idstr.get(2)+","+idstr.get(3));
                }
                // This check compares the stored id with the new account before setUserId below
                // overwrites it. Only a change of account clears tables 1 and 2.
                if (UserCache.getInstance(ElderSelectActivity.this).getUserId()!=elder.getId()){
                    new DaoUtils(getApplicationContext()).delelteAll(1);
                    new DaoUtils(getApplicationContext()).delelteAll(2);
                }
                UserCache.getInstance(ElderSelectActivity.this).setUserId(elder.getId());
                UserCache.getInstance(ElderSelectActivity.this).setToken(elder.getToken());
                UserCache.getInstance(ElderSelectActivity.this).setName(elder.getName());
                // Each optional field is written to the cache only when the selected elder has
                // that field.
                if (!TextUtils.isEmpty(elders.get(mPosition).getGender())) {
                    UserCache.getInstance(ElderSelectActivity.this).setGender(elder.getGender());
                }
                if (elders.get(mPosition).getBirthday() != 0) {
                    UserCache.getInstance(ElderSelectActivity.this).setBirth(elder.getBirthday());
                }
                if (elders.get(mPosition).getPhoto() != null) {
                    UserCache.getInstance(ElderSelectActivity.this).setAvatar(elder.getAvatar());
                }

                if (elders.size() > 0)
                    UserCache.getInstance(getApplicationContext()).setEldersInfo(elders.get(mPosition));// 将老人信息存到个人信息类中
                // Login is marked complete only after the cache is filled, then the home page
                // starts.
                UserCache.getInstance(ElderSelectActivity.this).setLoginStatus(true);
                Intent intent = new Intent(ElderSelectActivity.this, HomePageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds rows straight from the elders list. getItem and getItemId carry no data, because every
     * lookup uses elders by position.
     */
    class ElderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return elders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ElderSelectActivity.this).inflate(R.layout.item_elder_select, null);
                holder.iv_elder_protrait = (RoundImageView) convertView.findViewById(R.id.iv_elder_protrait);
                holder.tv_elder_name = (TextView) convertView.findViewById(R.id.tv_elder_name);
                holder.tv_elder_sex = (TextView) convertView.findViewById(R.id.tv_elder_sex);
                holder.tv_elder_age = (TextView) convertView.findViewById(R.id.tv_elder_age);
                holder.tv_elder_addr = (TextView) convertView.findViewById(R.id.tv_elder_addr);
                holder.v_flag = convertView.findViewById(R.id.v_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check mark follows the bean's isSelect flag and is set on every bind, so
            // recycled rows never show a stale mark.
            if (elders.get(position).isSelect()) {
                holder.v_flag.setVisibility(View.VISIBLE);
            } else {
                holder.v_flag.setVisibility(View.INVISIBLE);
            }
            //头像设置
            if (!TextUtils.isEmpty(elders.get(position).getPhoto())) {
                // A size suffix is appended to the image name for this row avatar.
                ImageLoader.getInstance().displayImage("http://img.example/" + elders.get(position).getPhoto() + "@290w_290h_1e_1c_1o",
                        holder.iv_elder_protrait, BaseApplication.avatar_options);
            } else {
                // An empty photo still triggers a load with an empty URI, so a recycled row does
                // not keep the previous elder's picture.
                ImageLoader.getInstance().displayImage("", holder.iv_elder_protrait, BaseApplication.avatar_options);
            }
            //姓名
            holder.tv_elder_name.setText(elders.get(position).getName());
            //性别
            String sexNum = elders.get(position).getGender();
            // The text is cleared first, so an unknown gender code leaves it blank instead of
            // showing a recycled row's value.
            holder.tv_elder_sex.setText("");
            if ("F".equals(sexNum)) {
                holder.tv_elder_sex.setText("女");
            } else if ("M".equals(sexNum)) {
                holder.tv_elder_sex.setText("男");
            }
            //年龄
            holder.tv_elder_age.setText(DateUtil.getAgeByBirthday(new Date(elders.get(position).getBirthday())) + "岁   ");
            //养老院简称
            holder.tv_elder_addr.setText(elders.get(position).getNursingHome().getAbbreviation());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A tap on a row that already shows the mark does nothing. Otherwise the old
                    // row at mPosition is unmarked, this row is marked and confirm is enabled. For
                    // example, with mPosition 0, tapping row 2 clears elders[0], sets elders[2]
                    // and makes mPosition 2.
                    if (holder.v_flag.getVisibility() != View.VISIBLE) {
                        if (!elders.get(position).isSelect()) {//之前选中的去掉，之后选中的出现对号
                            elders.get(mPosition).setSelect(false);
                            elders.get(position).setSelect(true);
                            tv_sure.setClickable(true);
                            tv_sure.setEnabled(true);

                        }
                        mPosition = position;
                        // Redrawing the list applies the new flags, which moves the visible check
                        // mark.
                        notifyDataSetChanged();
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        RoundImageView iv_elder_protrait;
        TextView tv_elder_name;
        TextView tv_elder_sex;
        TextView tv_elder_age;
        TextView tv_elder_addr;
        View v_flag;
    }


}
