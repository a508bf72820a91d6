/*
 * Shows an elder's living-log history one month at a time in a pull-to-refresh list. On start it
 * asks the server for the months that have entries and takes the last one returned as the active
 * month. It then labels the month checkbox and loads page 1 of that month's records. A popup lists
 * the fetched months, and picking one resets paging and reloads. Each loaded video record gets a
 * background thread that saves a frame as a PNG, and a handler then redraws the list so
 * TimelineAdapter can read those files.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.adapter.HistoryMonthAdapter;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @des:全部日期
 */
public class TheAllDateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Records shown in the list. The same list object is handed to TimelineAdapter, so clearing or
     * appending here changes what the adapter draws once it is notified.
     */
    private List<Model_Living_new> listdata;
    private PullToRefreshListView dlist;
    private CheckBox month;
    private TextView year, history_click;
    private LinearLayout ll_year, ll_month;
    private PopupWindow popupWindow;
    private View view;
    private ListView history_month;
    private HistoryMonthAdapter groupAdapter;
    /**
     * Month timestamps from the history-date request, in server order. Popup row i maps to
     * groups.get(i).
     */
    ArrayList<Long> groups = new ArrayList<>();
    private TimelineAdapter adapter;
    /**
     * page is the next page to request: pull down sets it to 1 and pull up adds 1. maxPage is the
     * server's totalPage from the last response.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Sent as the createtime query parameter to choose the month. It starts as the current time
     * and is replaced by the last month from the date request, or by the month picked in the
     * popup.
     */
    private long createtime = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_all_date;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        listdata = new ArrayList<>();
        // Until the month request answers, a list refresh would query with the current time.
        createtime = System.currentTimeMillis();
        setviews();
        // With false, the month response sets createtime and then calls getdata, instead of only
        // refilling the popup.
        getDateTime(false);
    }

    private void setviews() {
        findviews(0);
        tv_title.setText("历史记录");
        tv_back.setVisibility(View.VISIBLE);
        ll_year = (LinearLayout) findViewById(R.id.ll_date_year);
        ll_month = (LinearLayout) findViewById(R.id.ll_date_month);
        month = (CheckBox) findViewById(R.id.date_month);
        year = (TextView) findViewById(R.id.date_year);
        ll_month.setOnClickListener(this);
        month.setOnClickListener(this);

        try {
            // If DateUtil's text reads like yyyy年M月d日, the cut keeps M月. A format that breaks the
            // index math throws into the catch, leaving the layout's own label.
            String time = DateUtil.getInstance().getStrDate(System.currentTimeMillis());
            //截取年之后到月为止的月份文字
            time = time.substring(time.lastIndexOf("年") + 1, time.lastIndexOf("月") + 1);
            month.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dlist = (PullToRefreshListView) findViewById(R.id.date_list);
        // These labels go on the bottom (pull-from-end) loading layout only, which is the one
        // shown when pulling up for the next page.
        dlist.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        dlist.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        dlist.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");

        adapter = new TimelineAdapter(TheAllDateActivity.this, listdata);
        dlist.setAdapter(adapter);
        dlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getdata();
            }
        });
        //点击查看详情
        dlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent mIntent = new Intent(TheAllDateActivity.this, DetailActivity.class);
                Bundle mBundle = new Bundle();
                // The click position counts one row ahead of listdata because the pull-to-refresh
                // list puts its loading header first, so i - 1 is the matching record.
                mBundle.putSerializable("model", listdata.get(i - 1));
                mBundle.putBoolean("status", false);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        //选择month
        month.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checked state only drives the label colour; the popup is opened and closed
                // in onClick.
                if (b) {
                    month.setTextColor(getResources().getColor(R.color.yellow2));
                } else {
                    month.setTextColor(getResources().getColor(R.color.gray7));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_month:
            case R.id.ll_date_month:
                // Tapping the label or its row toggles the popup. The first tap, and any tap while
                // the popup is hidden, calls showWindow; a tap while it shows dismisses it, and
                // the dismiss listener then unchecks the box.
                month.setChecked(true);
                //显示弹窗
                if (popupWindow == null) {
                    showWindow(month);
                } else if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showWindow(month);
                }
                break;
            // history_click lives inside the popup layout, so this branch can only fire after
            // showWindow has inflated it.
            case R.id.history_click:
                month.setChecked(false);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    //弹窗
    private void showWindow(final View parent) {
        // The popup layout and its list are inflated once and kept in view. Later calls reuse them
        // but build a new PopupWindow around them.
        if (popupWindow == null) {
            view = LayoutInflater.from(this).inflate(R.layout.pop_history_month, null);
            history_month = (ListView) view.findViewById(R.id.history_month);
            history_click = (TextView) view.findViewById(R.id.history_click);
            history_click.setOnClickListener(this);
            history_month.setBackgroundColor(Color.WHITE);
            view.setBackgroundColor(getResources().getColor(R.color.gray3));
        }
        // The adapter is rebuilt on each call with the current label text, so it sees the month
        // now shown.
        groupAdapter = new HistoryMonthAdapter(TheAllDateActivity.this, groups, month.getText().toString());
        history_month.setAdapter(groupAdapter);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        //点击外部可关闭PopupWindow
        popupWindow.setOutsideTouchable(true);
        // 只有setBackgroundDrawable这个函数被调用了，PopupWindow才可以响应系统的BACK键
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops the popup 60 pixels below the month checkbox.
        popupWindow.showAsDropDown(parent, 0, 60);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

        // If the month list is still empty, it is fetched with open set to true. groupAdapter has
        // already been assigned above, so the response only refills this popup and does not reload
        // records.
        if (groups.size() <= 0) {
            getDateTime(true);
        }

        /**
         * 选择月份
         */
        //点击弹窗的操作
        history_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 点击条目后的操作
                try {
                    String time = DateUtil.getInstance().getStrDate(groups.get(i));
                    time = time.substring(time.lastIndexOf("年") + 1, time.lastIndexOf("月") + 1);
                    // The chosen timestamp becomes the month query for every later page request.
                    createtime = groups.get(i);
                    ((CheckBox) parent).setText(time);
                    ((CheckBox) parent).setChecked(false);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Paging restarts and the list is emptied before the request, so the old
                    // month's rows vanish at once rather than when the response arrives.
                    page = 1;
                    listdata.clear();
                    adapter.notifyDataSetChanged();
                    getdata();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //弹窗的关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 关闭弹窗后的操作
                ((CheckBox) parent).setChecked(false);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    /**
     * 获取日志历史记录
     */
    private void getdata() {
        new HttpUtil(this, "v1/elderliving/getlivingHistoryList/" + UserCache.getInstance(this).getEldersInfo().getId()
                + "?token=" + UserCache.getInstance(this).getToken() + "&toPage=" + page + "&pageSize=20" + "&createtime=" + createtime, false, false, false) {
            @Override
            public void onRequestFinish() {
                try {
                    // Page 1 replaces the list, as after a pull down or a new month; every other
                    // page appends.
                    if (page == 1) {
                        listdata.clear();
                    }
                    maxPage = getResultjson().getInt("totalPage");
                    JSONArray data = getResultjson().getJSONArray("data");
                    listdata.addAll(JSON.parseArray(data.toString(), Model_Living_new.class));
                    // The adapter already holds this same list object, so this call mainly
                    // triggers a redraw.
                    adapter.setDataChanged(listdata);
                    //对视频资料进行操作
                    if (listdata.size() > 0) {
                        for (int i = 0; i < listdata.size(); i++) {
                            if (listdata.get(i).type == 1) {
                                if (listdata.get(i).media != null) {
                                    createVideoThumbnail("http://video.eldercare.example/" + listdata.get(i).media, 100, 100);
                                }
                            }
                        }
                    }
                    // At the last page, page is clamped to maxPage. For example, with totalPage 3,
                    // a pull up from page 3 requests page 4 and then sets page back to 3, so each
                    // further pull repeats the end toast.
                    if (maxPage <= page) {
                        showToast("已加载全部");
                        page = maxPage;
                    }
                    // Both this line and the failure path end the refresh, so the pull indicator
                    // stops either way.
                    dlist.onRefreshComplete();
                    setRecentRefreshTime();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure() {
                dlist.onRefreshComplete();
            }
        };
    }


    //获取日志时间月份
    private void getDateTime(final boolean open) {
        new HttpUtil(this, "v1/elderliving/getlivingHistorydate/" + UserCache.getInstance(this).getEldersInfo().getId()
                + "?token=" + UserCache.getInstance(this).getToken(), open, true, true) {
            @Override
            public void onRequestFinish() {
                try {
                    // Cleared first so a repeated request replaces the months rather than
                    // appending them.
                    groups.clear();
                    JSONArray data = getResultjson().getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        groups.add(i, data.getJSONObject(i).getLong("create_time"));
                    }
                    //点击更改数据
                    if (open && groupAdapter != null) {
                        groupAdapter = new HistoryMonthAdapter(TheAllDateActivity.this, groups, month.getText().toString());
                        history_month.setAdapter(groupAdapter);
                    } else {
                        if (groups.size() > 0) {
                            // The last element returned becomes the default month, and its label
                            // replaces the current-month text set in setviews.
                            createtime = groups.get(groups.size() - 1);
                            try {
                                String time = DateUtil.getInstance().getStrDate(createtime);
                                //截取年之后到月为止的月份文字
                                time = time.substring(time.lastIndexOf("年") + 1, time.lastIndexOf("月") + 1);
                                month.setText(time);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //数据生成后调用获取日志列表
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is loaded, and the list stays empty until the user pulls.
            @Override
            public void onRequestFailure() {
            }
        };
    }

    // 异步请求   获取视频缩略图方法
    public void createVideoThumbnail(final String url, final int width, final int height) {
        // Each call starts its own thread. The work touches only files and posts to h, leaving
        // list updates to the handler on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //创建文件保存缩略图的路径
                File fd = new File(BaseFinalNumber.LOCAL_PHOTO);
                if (!fd.exists()) {
                    fd.mkdirs();
                }
                // The file name is the URL text from its last "/" up to its last ".", leading "/"
                // included, plus ".png" under LOCAL_PHOTO. TimelineAdapter rebuilds the same path
                // from media, so the two rules must stay in step.
                int start = url.lastIndexOf("/");
                int end = url.lastIndexOf(".");
                String sname = url.substring(start, end);
                String vpath = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
                File f = new File(vpath);   //查询缩略图是否存在文件中不存在在重新创建
                // An existing PNG counts as done, so each video is fetched at most once while its
                // file remains.
                if (!f.exists()) {
                    Bitmap bitmap = null;
                    try {
                        //获取视频中的一帧图片 初始化MediaMetadataRetriever对象，传视频文件路径
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // Network URLs go through the overload that takes a header map, which is
                        // empty here; any other value is treated as a local path.
                        if (url.contains("http")) {
                            Uri uri = Uri.parse(url);
                            retriever.setDataSource(url, new HashMap());
                        } else {
                            retriever.setDataSource(url);//视频路径
                        }
                        // With no time argument, the retriever picks the frame itself.
                        bitmap = retriever.getFrameAtTime();//获取视频的一帧画面
                        retriever.release();

                        f.createNewFile();
                        FileOutputStream fOut = null;
                        fOut = new FileOutputStream(f);
                        // Quality 100 has no effect for PNG, which is lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No half-made thumbnail is left for later loads to find.
                        f.delete();
                    }
                    if (bitmap != null) {
                        ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                    // Sent after success or failure, so the list redraws either way and its rows
                    // re-read the thumbnail folder.
                    h.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * adapter. Every message just redraws.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 设置PullToRefreshListView最近更新时间
     */
    private void setRecentRefreshTime() {
        // Page 1 comes from a pull down or a new load, so the header's label gets the time; later
        // pages update the footer's label.
        if (page == 1) {
            dlist.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
        } else {
            dlist.getLoadingLayoutProxy(false, true)
                    .setLastUpdatedLabel("最近更新:" + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
        }
    }
}
