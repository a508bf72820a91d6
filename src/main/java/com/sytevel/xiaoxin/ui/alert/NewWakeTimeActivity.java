/*
 * A picker list with two modes. With no intent extras it offers nine advance times; with any
 * extras it offers three repeat choices. A tap returns result code 1 and finishes the activity.
 * Advance mode sends "mill" and the row text as "show"; repeat mode sends a "repeat" code and
 * "show". NewKnockActivity starts this activity with request code 1 for advance times and 2 for
 * repeat, and reads these extras.
 */
package com.sytevel.xiaoxin.ui.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;

public class NewWakeTimeActivity extends BaseActivity {

    /**
     * The default nine rows, in the same order as the mill values set for positions 0 to 8 in the
     * click handler.
     */
    String[] items = new String[]{"不提醒", "正点提醒", "提前5分钟", "提前15分钟", "提前30分钟", "提前1小时", "提前1天", "提前2天", "提前3天"};
    private ListView lv_only;
    /**
     * Holds a number of minutes, from 0 up to 4320 (three days), or -1 for the no-reminder row;
     * NewKnockActivity multiplies it by 60*1000.
     */
    long mill = 0;


    @Override
    public int getLayout() {
        return R.layout.only_listview;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        findviews(2);


        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText("提醒设置");


        if (getIntent().getExtras() != null) {
            // Repeat mode swaps in the three-row list before the adapter is built, so the
            // adapter's count reads 3.
            items = new String[]{"不重复", "按年重复", "按月重复"};
        }

        lv_only = (ListView) findViewById(R.id.listview_only);

        Myadapter myadapter = new Myadapter();

        lv_only.setAdapter(myadapter);
        lv_only.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In repeat mode only positions 0 to 2 exist, and the extras check sends them to
                // setReData; positions 3 to 8 occur only in advance mode.
                switch (position) {
                    case 0:
                        if (getIntent().getExtras() != null) {
                            // The repeat codes are 0 for the first row, 3 for the second and 2 for
                            // the third, so a code is not the same as its row position.
                            setReData(0, position);
                        } else {
                            // -1 marks the no-reminder row; NewKnockActivity checks for it and
                            // skips setting an alarm.
                            mill = -1;
                            setData(position);
                        }
                        break;
                    case 1:
                        if (getIntent().getExtras() != null) {
                            setReData(3, position);
                        } else {
                            mill = 0;
                            setData(position);
                        }
                        break;
                    case 2:
                        if (getIntent().getExtras() != null) {
                            setReData(2, position);
                        } else {
                            // Advance minutes are 5 here, then 15, 30 and 60, and 1440, 2880 and
                            // 4320 for one to three days (for example, 2880 = 2 × 24 × 60).
                            mill = 5;
                            setData(position);
                        }
                        break;
                    case 3:
                        mill = 15;
                        setData(position);
                        break;
                    case 4:
                        mill = 30;
                        setData(position);
                        break;
                    case 5:
                        mill = 60;
                        setData(position);
                        break;
                    case 6:
                        mill = 1440;
                        setData(position);
                        break;
                    case 7:
                        mill = 2880;
                        setData(position);
                        break;
                    case 8:
                        mill = 4320;
                        setData(position);
                        break;

                }


            }
        });


    }

    /**
     * Sends back the last mill value set, together with the tapped row's text as the label to
     * show.
     */
    private void setData(int position) {
        Intent data = new Intent();
        data.putExtra("mill", mill);
        data.putExtra("show", items[position]);
        setResult(1, data);
        finish();
    }

    // repeat is the code sent back, position the clicked row whose text is shown
    private void setReData(int repeat, int position) {
        Intent data = new Intent();
        data.putExtra("repeat", repeat);
        data.putExtra("show", items[position]);
        setResult(1, data);
        finish();
    }

    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.only_textview, null);
            TextView tv_only = (TextView) view.findViewById(R.id.textview_only);
            tv_only.setText(items[position]);
            return view;
        }
    }

}
