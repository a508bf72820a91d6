/*
 * Lists the days that have living-log entries for the current elder, fetched once on start, and
 * marks the row whose formatted date equals today's. Tapping the text view opens
 * TheAllDateActivity for the month-by-month history; tapping a day row only toasts its raw
 * timestamp.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @des:最近日期
 */
public class TheRecentDateActivity extends BaseActivity {

    /**
     * Day timestamps in server order; row position i shows list.get(i).
     */
    ArrayList<Long> list = new ArrayList<>();
    private LayoutInflater inflate;
    private ListView recent_list;
    private TextView recent_text;

    @Override
    public int getLayout() {
        return R.layout.activity_recent_date;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Kept for the adapter, which inflates every row from it.
        inflate = LayoutInflater.from(this);

        setviews();
        setlisteners();
        getdata();
    }

    private void setviews() {
        findviews(0);
        tv_title.setText("最近纪录");
        tv_back.setVisibility(View.VISIBLE);
        recent_list = (ListView) findViewById(R.id.recent_list);
        recent_text = (TextView) findViewById(R.id.recent_text);
    }

    private void setlisteners() {
        recent_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Shows the raw millisecond value stored for that row, not a formatted date.
                showToast("" + String.valueOf(list.get(i)));
            }
        });
        recent_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TheRecentDateActivity.this, TheAllDateActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取最近日志日列表
     */
    private void getdata() {
        new HttpUtil(this, "v1/elderliving/getlivingdate/"
                + UserCache.getInstance(this).getEldersInfo().getId() + "?token="
                + UserCache.getInstance(this).getToken(), true, true, true) {
            @Override
            public void onRequestFinish() {
                try {
                    JSONArray data = getResultjson().getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Values are appended in response order, one entry per returned day.
                        list.add(data.getJSONObject(i).getLong("create_time"));
                        // Setting an adapter makes the ListView read list again, so the rows
                        // reflect every value added so far.
                        Adapter ada = new Adapter();
                        recent_list.setAdapter(ada);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure() {

            }
        };
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Every call inflates a new row from item_recent_date, whether or not a recycled view
            // was passed in.
            View view1 = inflate.inflate(R.layout.item_recent_date, null);
            TextView date = (TextView) view1.findViewById(R.id.item_date);
            try {
                // The match is done on the text from the same getStrDate call for both values, not
                // on raw milliseconds, so two timestamps that format alike count as the same day.
                String str = DateUtil.getInstance().getStrDate(list.get(position));

                // Only a row whose date is today's is labelled today.
                if (str.equals(DateUtil.getInstance().getStrDate(System.currentTimeMillis()))){
                    date.setText(str + " （今天）");
                }else {
                    date.setText(str);
                }
            } catch (Exception e) {
                // On a formatting failure the row is returned with the layout's own text.
                e.printStackTrace();
            }
            return view1;
        }
    }
}
