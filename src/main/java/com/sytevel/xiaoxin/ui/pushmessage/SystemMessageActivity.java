/*
 * Lists the current user's system messages from the local database, marks them read locally and on
 * the server, and reloads when a SysMsgNumBean event arrives. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, and posts a "status" string event each time it stops.
 * Opening the screen and each event both query the DAO, refresh the list, scroll to the end, mark
 * the messages read in the database and call the server read endpoint. The adapter reads
 * allSysyteMsg directly, so replacing that field and notifying the adapter is enough to show the
 * new rows.
 */
package com.sytevel.xiaoxin.ui.pushmessage;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.SysMsgNumBean;
import com.sytevel.xiaoxin.bean.SystemNotYetMsgBean;
import com.sytevel.xiaoxin.db.SystemMsgDaoUtils;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.views.OvalImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity {
    private ListView ptlv_msg;
    private SystemMsgAdapter systemMsgAdapter;
    /**
     * Shared by the adapter and the refresh handler; it is replaced, not changed in place, on each
     * reload.
     */
    private ArrayList<SystemNotYetMsgBean> allSysyteMsg;
    private SystemMsgDaoUtils sysMsgDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole life
        // of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_system_msg;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initViews();
    }

    private void initViews() {
        tv_title.setText("系统消息");
        tv_back.setVisibility(View.VISIBLE);
        ptlv_msg = (ListView) findViewById(R.id.ptlv_msg);
        getLocalLivingList();

        // Called after the local list is built; the server read request does not wait for or
        // change the local data.
        setReadMsg();

    }
    private void setReadMsg(){
        JSONObject jsonObject = new JSONObject();
        // Marks messages of msgType 2 read for this token with an empty JSON body; the result is
        // only logged.
        new HttpUtil(SystemMessageActivity.this, "v1/push/readMessage?msgType=2" + "&token=" + UserCache.getInstance(SystemMessageActivity.this.getApplicationContext()).getToken(), jsonObject, false, true, false) {
            @Override
            public void onRequestFinish() {
                // Only a code of 0 is logged as success; other codes are not logged.
                if(getCode() == 0){
                    MyLog.e("已读接口请求成功");
                }
            }

            @Override
            public void onRequestFailure() {
                MyLog.e("已读接口请求失败");
            }
        };
    }
    private void getLocalLivingList() {
        sysMsgDao = new SystemMsgDaoUtils(SystemMessageActivity.this);
        allSysyteMsg = sysMsgDao.queryAllSysyteMsg(UserCache.getInstance(SystemMessageActivity.this).getUserId());
        systemMsgAdapter = new SystemMsgAdapter();
        ptlv_msg.setAdapter(systemMsgAdapter);
        ptlv_msg.setSelection(systemMsgAdapter.getCount()); //跳到最后一条
        // Runs after the query, so the list shown was read before this status change.
        sysMsgDao.updateSysMsgStatus(UserCache.getInstance(SystemMessageActivity.this).getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SysMsgNumBean event) {
        setReadMsg();
        allSysyteMsg = sysMsgDao.queryAllSysyteMsg(UserCache.getInstance(SystemMessageActivity.this).getUserId());
        //新数据接收进adapter 刷新
        systemMsgAdapter.notifyDataSetChanged();
        ptlv_msg.setSelection(systemMsgAdapter.getCount()); //跳到最后一条
        //更新 状态  但没读的刚添加到LocalLiving 里面的 未读数字 清零
        sysMsgDao.updateSysMsgStatus(UserCache.getInstance(SystemMessageActivity.this).getUserId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts a plain String event on each stop; only subscribers taking a String receive it.
        EventBus.getDefault().post("status");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class SystemMsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allSysyteMsg.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every position; getView reads
         * allSysyteMsg by position instead.
         */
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
            // New rows inflate the layout and store a ViewHolder in the tag; recycled rows reuse
            // it and skip the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SystemMessageActivity.this, R.layout.item_system_msg, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_pic = (OvalImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SystemNotYetMsgBean bean = allSysyteMsg.get(position);
            // createTime is shown in the "yyyy-MM-dd HH:mm" pattern.
            holder.tv_time.setText(DateUtil.getInstance().getTimeByLongTime("yyyy-MM-dd HH:mm", bean.getCreateTime()));
            ImageLoader.getInstance().displayImage(bean.getCover(), holder.iv_pic, BaseApplication.photo_options);
            holder.tv_des.setText(bean.getTitle());
            holder.tv_detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The listeners are set again on every bind and capture the final bean, so a recycled
            // row opens the URL of the message it now shows.
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SystemMessageActivity.this, WebViewActivity.class);
                    intent.putExtra("urls", bean.getUrl());
                    SystemMessageActivity.this.startActivity(intent);
                }
            });
            // The image opens the same page as the detail link, passing the URL under the "urls"
            // extra.
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SystemMessageActivity.this, WebViewActivity.class);
                    intent.putExtra("urls", bean.getUrl());
                    SystemMessageActivity.this.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the row's four views so recycled rows are rebound without new lookups.
     */
    class ViewHolder {
        public TextView tv_time;
        public OvalImageView iv_pic;
        public TextView tv_des, tv_detail;
    }


}
