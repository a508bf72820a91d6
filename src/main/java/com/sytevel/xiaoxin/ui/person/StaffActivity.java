/*
 * Shows the nursing staff assigned to the elder currently held in UserCache. On start it sets up
 * the views, shows the elder's name, installs the pull-to-refresh listener, and sends a GET for
 * that elder's staff through LivingUtils. The reply reaches _handler as message 1, whose "data"
 * array is parsed with fastjson into StafBean objects and bound through a fresh MyAdapter. A
 * pull-down rebinds the last fetched list and closes the refresh indicator after about a second
 * without requesting again, and a pull-up does nothing.
 */
package com.sytevel.xiaoxin.ui.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BasicAdapter;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.EldersBean;
import com.sytevel.xiaoxin.bean.StafBean;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffActivity extends BaseActivity {

    private PullToRefreshListView listview;
    private MyAdapter myadapter;
    private TextView staffname;

    /**
     * Read once from UserCache in initData; requestInfo reads the cache again for the id.
     */
    EldersBean eldersInfo;
    /**
     * The message code passed to sendGet; the handler switches on the literal 1, so the two must
     * stay equal.
     */
    final int getLivingList = 1;
    /**
     * The latest parsed staff list. It is shared by the handler, the pull-down listener and
     * MyAdapter.getView, which reads this field rather than the adapter's own copy.
     */
    List<StafBean> list;

    @Override
    public int getLayout() {
        return R.layout.activity_staff;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findviews(0);
        setViews();
        // initData must run after setViews, because it writes to staffname and attaches the
        // listener to listview.
        initData();
        requestInfo();
    }

    private void setViews() {
        tv_title.setText("护理人员");
        tv_back.setVisibility(View.VISIBLE);
        staffname=(TextView)findViewById(R.id.staff_name);
       listview = (PullToRefreshListView) findViewById(R.id.listview);
    }

    private void initData() {
        eldersInfo= UserCache.getInstance(getApplicationContext()).getEldersInfo();
        staffname.setText(eldersInfo.getName());
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Rebinds whatever list the last response produced; no new request is made on
                // pull-down.
                myadapter = new MyAdapter(list);
                listview.setAdapter(myadapter);
                new FinishRefresh()
                        .execute();
                myadapter.notifyDataSetChanged();
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void requestInfo() {
        // The path embeds the elder's id and passes the user token as a query parameter.
        String mothod="/v1/elders/getStaffs/"+UserCache.getInstance(getApplicationContext()).getEldersInfo().getId()+"?token="+UserCache.getInstance(getApplicationContext()).getToken();
        LivingUtils.getInstance().sendGet(_handler,this,mothod,getLivingList,false);
    }

    MyHandler _handler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;
                    JSONArray json = null;
                    try {
                        // A reply without a "data" array throws JSONException, which is printed,
                        // leaving the previous list and adapter in place.
                        json = obj.getJSONArray("data");
                        list = JSON.parseArray(json.toString(), StafBean.class);
                        myadapter=new MyAdapter(list);
                        listview.setAdapter(myadapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The one-second wait keeps the refresh indicator visible; an interruption only
                // shortens it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the list view can be told the refresh is
            // complete.
            listview.onRefreshComplete();
        }
    }

    public class MyAdapter extends BasicAdapter<StafBean> {

        public MyAdapter(List<StafBean> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder;
            // Rows are inflated once and their child views cached in a ViewHolder1 tag, so
            // recycled rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = View.inflate(StaffActivity.this, R.layout.item_staff, null);
                holder.home_avatar = (ImageView) convertView.findViewById(R.id.home_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.adress = (TextView) convertView.findViewById(R.id.adress);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            String ava=list.get(position).getAvatar();
            // A null or empty avatar passes an empty URI instead of the host prefix, leaving the
            // image to avatar_options.
            if(ava==null||ava.equals(""))
            {
                ImageLoader.getInstance().displayImage("",holder.home_avatar,BaseApplication.avatar_options);
            }
            else

            {
                ImageLoader.getInstance().displayImage("http://img2.example/"+list.get(position).getAvatar(), holder.home_avatar, BaseApplication.avatar_options);
            }
            holder.name.setText(list.get(position).getName());
            String adress="";
            // For these generic city-level names the province is shown instead; for example, a
            // city of "市辖区" in province P with home H displays "P H", while any other city shows
            // the city name before the home.
            if("市辖区".equals(list.get(position).getCityName())||"市辖县".equals(list.get(position).getCityName())||"县".equals(list.get(position).getCityName()))
            {
                adress=list.get(position).getProvinceName();
            }
            else
            {
                adress=list.get(position).getCityName();
            }

            holder.adress.setText(adress+" "+list.get(position).getNursinghomeName());
            return convertView;
        }
    }

    class ViewHolder1 {
        ImageView home_avatar;
        TextView name;
        TextView adress;
    }

}
