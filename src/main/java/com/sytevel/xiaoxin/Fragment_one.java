/*
 * Shows the home feed of moments for the cached elder: a header with the elder's name, age and
 * photo, a pull-to-refresh list backed by a local database, an unread-message banner and an
 * optional promotional dialog. Loading always ends in the local database. When online,
 * getLivingList asks the server, and _handler stores new, changed and deleted items through
 * daoUtils. It then reloads the whole table into the shared static data_array that the adapter
 * displays; offline, only the database is read. Newly published items first arrive as placeholders
 * through EventBus and are dropped once the server returns an item with the same media path.
 * EventBus registration happens in onCreate, views are bound in onCreateView, and only then does
 * onActivityCreated run init, which also starts observing PictureAndVideoPublished; onDestroy
 * undoes both registrations.
 */
package com.sytevel.xiaoxin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.adapter.MomentAdapter_new;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.ActivityBean;
import com.sytevel.xiaoxin.bean.NoYetBean;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.db.NotYetMsgUtils;
import com.sytevel.xiaoxin.event.Event;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;
import com.sytevel.xiaoxin.tools.LivingUtils;
import com.sytevel.xiaoxin.tools.MyHandler;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.tools.NetUtils;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.ui.cook.Activity_cook_manage;
import com.sytevel.xiaoxin.ui.elderLiving.CameraManager;
import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;
import com.sytevel.xiaoxin.ui.elderLiving.PictureAndVideoPublished;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;
import com.sytevel.xiaoxin.ui.person.ElderInfoActivity_New;
import com.sytevel.xiaoxin.ui.pushmessage.NotYetMessageActivity;
import com.sytevel.xiaoxin.ui.service.ServiceShowActivity;
import com.sytevel.xiaoxin.views.StickyLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的微孝百分
 *
 */
@SuppressLint("InflateParams")
public class Fragment_one extends Fragment implements Observer {


    /**
     * Reads data_array directly, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread to show up.
     */
    private MomentAdapter_new adapter;

    /**
     * Static, so the list outlives this fragment and is the one scrollToDay searches; the handler
     * clears and refills it in place rather than replacing it, which keeps the adapter's reference
     * valid.
     */
    public static List<Model_Living_new> data_array = new ArrayList<>();
    private Context context;
    private TextView tv_name, tv_age, cook, service, recent_text;
    private ImageView rv_photo, tv_back;
    private LinearLayout empty_page;
    /**
     * Smallest and largest stored ids in the type 1 table, sent with each request; both are sent
     * as zero once, on the very first load.
     */
    private int maxID, minID;
    private List<Model_Living_new> localList;
    /**
     * Placeholders for freshly published moments keyed by media path, kept in insertion order; an
     * entry is removed when the server returns an item whose media equals its key.
     */
    private Map<String, Model_Living_new> temp_array = new LinkedHashMap<>();
    /**
     * Static so that the static scrollToDay can move the list's selection.
     */
    private static PullToRefreshListView pullToRefreshListView;
    /**
     * page is the page number last reported by the server as pageNo, or 1 after a database load;
     * page_size is how many items each request asks for.
     */
    private int page = 1, page_size = 10;
    /**
     * Total page count from the last pull-up response; -1 means unknown, so the first pull-up
     * after a reset always goes to the server.
     */
    private int max_page = -1;
    /**
     * True while the current load was started by pulling up; it decides which label gets the
     * refresh time, whether totalPage is recorded and what an offline load does.
     */
    private boolean isUp = false;
    /**
     * Holds the result of the last network availability check, so it is true when the network was
     * reachable.
     */
    private boolean noNet = true;
    /**
     * Message codes for _handler: 1 carries a server JSON response, 77 a list read from the
     * database, or no list after an offline pull-up.
     */
    final int getLivingList = 1;
    final int getLocalList = 77; //操作本地数据库
    /**
     * Static views of the unread-message banner in the list header, reachable from other classes
     * without a fragment instance.
     */
    public static LinearLayout not_msg;
    public static ImageView msg_img;
    public static TextView msg_text,tv_title;
    private StickyLayout stickyLayout;
    private DaoUtils daoUtils;
    private UserCache userCache;
    private Intent intent;
    private ImageButton ib_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists so ModelEvent posts are collected from creation
        // onward; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with addObserver in init so the singleton stops calling update on a destroyed
        // fragment.
        PictureAndVideoPublished.getInstance().removeObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies layout parameters for the root.
        View view = inflater.inflate(R.layout.fragment_one, null);
        // The application context, not the activity, is used for network checks, toasts and the
        // database.
        context = BaseApplication.applicationContext;
        daoUtils = new DaoUtils(context);
        daoUtils.setElderLiving(true);
        userCache = UserCache.getInstance(getActivity());
        setviews(view);
        return view;
    }

    /**
     * Puts a just-published moment at the top of data_array before the server returns it. Images
     * (type 0) are keyed by manager.netUrls, videos (type 1) by netVideoPath with a leading slash;
     * the key is later compared with media of server items, and an already present key keeps its
     * first bean. This method does not notify the adapter; onResume calls notifyDataSetChanged.
     */
    @Subscribe
    public void onEventMainThread(Event.ModelEvent event) {
        if (data_array != null && temp_array != null) {
            if (event.bean.type == 0) {
                if (!temp_array.containsKey(event.bean.manager.netUrls)) {
                    temp_array.put(event.bean.manager.netUrls, event.bean);
                }
            } else if (event.bean.type == 1) {
                if (!temp_array.containsKey("/" + event.bean.manager.netVideoPath)) {
                    temp_array.put("/" + event.bean.manager.netVideoPath, event.bean);
                }
            }
            Collection<Model_Living_new> values = temp_array.values();
            // All placeholders are removed and then re-added at index 0 one by one, so each
            // appears once even after repeated events, and with A then B in temp_array the list
            // starts B, A.
            data_array.removeAll(values);
            for (Model_Living_new model : values) {
                data_array.add(0, model);
            }
        }
    }

    /**
     * Redraws the list for placeholders added while away. BaseApplication.pub forces a full reload
     * from page 1 with the page limit reset, while userCache init1 forces a reload without
     * resetting page or max_page. Each flag is cleared right after its reload starts, so it fires
     * only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        context = BaseApplication.applicationContext;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (BaseApplication.pub) {
            isUp = false;
            page = 1;
            max_page = -1;
            getLivingList(0);
            BaseApplication.pub = false;
        }
        if(userCache.getInit1())
        {
            isUp = false;
            getLivingList(0);
            userCache.setInit1(false);
        }
    }

    /**
     * Binds views and click handlers, adds the banner as a list header, attaches the adapter over
     * data_array, starts the promotion request and fills the unread banner; it runs from
     * onCreateView, before initView and init use these views.
     */
    private void setviews(View view) {
        tv_back = (ImageView) view.findViewById(R.id.tv_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ib_right = (ImageButton) view.findViewById(R.id.tb_ib_right);
        recent_text = (TextView) view.findViewById(R.id.recent_text);  //更新时间
        tv_title.setText("微孝百分");

        //发表评论
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CameraManager is cleared through clearAll before the network check, so it is
                // cleared even when the publish screen then does not open.
                CameraManager.getInstance().clearAll();

                if (!NetUtils.checkNetworkAvailable(getActivity())) {
                    ToastUtil.showToast("请检查您的网络!", getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), PublishMomentActivity.class);
                    startActivity(intent);
                }
            }
        });

        cook = (TextView) view.findViewById(R.id.tv_cook);
        service = (TextView) view.findViewById(R.id.tv_service);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        rv_photo = (ImageView) view.findViewById(R.id.rv_photo);
        // 生活圈
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.elderliving_listview);
        // Only the pull-up end, the second argument, gets these labels; the pull-down end keeps
        // its defaults.
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新...");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");

        stickyLayout = (StickyLayout) view.findViewById(R.id.sticky_layout);
        stickyLayout.setPullDownTemplateView(pullToRefreshListView);

        ListView innerListView = pullToRefreshListView.getRefreshableView();
        View fview = View.inflate(getActivity(), R.layout.black_view, null);
        not_msg = (LinearLayout) fview.findViewById(R.id.tv_not_yet);
        msg_img = (ImageView) fview.findViewById(R.id.msg_img);
        msg_text = (TextView) fview.findViewById(R.id.msg_text);

        // Added before setAdapter with isSelectable false, so the banner is the first row ahead of
        // the data items and is not a selectable list item; its own click listener still works.
        innerListView.addHeaderView(fview, null, false);
        empty_page = (LinearLayout) view.findViewById(R.id.empty_page);
        TextView send = (TextView) empty_page.findViewById(R.id.tv_send_moment);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPublish();
            }
        });
        adapter = new MomentAdapter_new(getActivity(), data_array);
        adapter.setElderLiving(true);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Pull-down resets to page 1 with an unknown page count and asks for type 0.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                isUp = false;
                page = 1;
                max_page = -1;

                getLivingList(0);
            }

            // Pull-up asks for type 1 unless page already equals the recorded totalPage. In that
            // case code 99 is sent: it matches no case, but handleMessage calls onRefreshComplete
            // first, which ends the spinner. Example: totalPage 3 and pageNo 3 stop further
            // pull-up loads until a reset sets max_page to -1.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                MyLog.e("7777777777");
                isUp = true;
                if (max_page != page) {
                    getLivingList(1);
                } else {
                    ToastUtil.showToast("暂无更多内容", getActivity());
                    _handler.sendEmptyMessage(99);
                }
            }
        });

        //入口点击事件
        not_msg.setOnClickListener(new View.OnClickListener() {

            // Marks messages read through updateStatus, hides the banner, clears
            // HomePageActivity.reply and hides the red dot unless HomePageActivity.msg is still
            // set, then opens the list and reloads the feed from page 1.
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), NotYetMessageActivity.class);
                NotYetMsgUtils msgUtil = new NotYetMsgUtils(getActivity());
                msgUtil.updateStatus();
                not_msg.setVisibility(View.GONE);
                HomePageActivity.reply = false;
                // 隐藏消息提醒小红点
                if (!HomePageActivity.msg) {
                    HomePageActivity.red_msg.setVisibility(View.GONE);
                }
                startActivity(i);
                isUp = false;
                page = 1;
                max_page = -1;
                getLivingList(0);
            }
        });

        service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceShowActivity.class);
                intent.putExtra("elderId", userCache.getEldersInfo().getId());
                startActivity(intent);
            }
        });

        //伪系统级弹窗
        mengcengDialog();

        readNoYetMsg(); //读取消息
    }

    /**
     * Runs after onCreateView, so initView and the listeners find the views that setviews bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setlisteners();
        init();
    }

    /**
     * Age comes from DateUtil.getAgeByBirthday on the stored birthday, which the Date constructor
     * takes as epoch milliseconds; the photo loads only when a non-empty photo name is stored.
     */
    private void initView() {
        tv_name.setText(userCache.getEldersInfo().getName());
        tv_age.setText(DateUtil.getAgeByBirthday(new Date(userCache.getEldersInfo().getBirthday())) + "岁 ");

        String ava = userCache.getEldersInfo().getPhoto();
        if(ava != null && !ava.equals(""))
        {
            //设置头像
            ImageLoader.getInstance().displayImage("http://img.app.example/" + userCache.getEldersInfo().getPhoto(), rv_photo,
                    BaseApplication.avatar_options);
        }

    }

    /**
     * Starts observing PictureAndVideoPublished and runs the first load; the minID and maxID read
     * here are read again in getNetLivingList before each request.
     */
    public void init() {
        PictureAndVideoPublished.getInstance().addObserver(this);
        isUp = false;
        page = 1;
        minID = daoUtils.getMinID(1);
        maxID = daoUtils.getMaxID(1);
        getLivingList(0);
    }

    /**
     * type is 0 from the pull-down paths and 1 from pull-up. Online, the request goes to the
     * server and its reply reaches _handler. Offline, a pull-down reads the whole table, while a
     * pull-up posts getLocalList with no list, which the handler reports as no more content.
     */
    public void getLivingList(int type) {
        // isUp==true说明是上拉加载
        if (noNet = NetUtils.checkNetworkAvailable(context)) {
            getNetLivingList(type);
        } else {
            ToastUtil.showToast("网络异常", context);
            if (!isUp) {
                getLocalLivingList();
            } else {
                _handler.sendEmptyMessage(getLocalList);
            }
        }
    }

    /**
     * The query runs on the calling thread and the list is handed to _handler, so data_array is
     * only changed inside handleMessage.
     */
    private void getLocalLivingList() {
        ArrayList<Model_Living_new> queryElderLiving = daoUtils.queryLiving(1);
        Message msg = Message.obtain();
        msg.obj = queryElderLiving;
        msg.what = getLocalList;
        _handler.sendMessage(msg);
    }

    /**
     * On the very first load the first flag is cleared and both ids are sent as 0, so the request
     * carries no stored id range. The 1 passed to sendGet is the same value as the getLivingList
     * case that _handler switches on.
     */
    private void getNetLivingList(int type) {
        minID = daoUtils.getMinID(1);
        maxID = daoUtils.getMaxID(1);
        if (userCache.getFirst()) {
            userCache.setFirst(false);
            minID = 0;
            maxID = 0;
        }
        MyLog.e(minID + "--------" + maxID);
        // The query carries the token, page size, the pull direction as type, the stored id range
        // and the last update time from daoUtils.
        String mothod = "v1/elderliving/getlivingListIncr/" + "v2/" + userCache.getEldersInfo().getId()
                + "?token=" + userCache.getToken() + "&pageSize=" + page_size + "&type=" + type
                + "&maxId=" + maxID + "&minId=" + minID + "&updatetime=" + daoUtils.getUpdateTime(1);
        LivingUtils.getInstance().sendGet(_handler, context, mothod, 1, false);
    }

    /**
     * Every message first ends the pull-to-refresh animation, so even unmatched codes such as 99
     * stop the spinner. Code 100 comes from GetNetVideo's background thread after a thumbnail is
     * written and only redraws the list.
     */
    MyHandler _handler = new MyHandler(this.getActivity()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case getLivingList:
                    // 设置刷新时间
                    setRecentRefreshTime();
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        // Only a pull-up records totalPage, which the pull-up listener compares
                        // with page.
                        if (isUp) {
                            max_page = jsonObject.getInt("totalPage");
                        }

                        List<Model_Living_new> temp = JSON.parseArray(
                                jsonObject.getJSONArray("data").toString(), Model_Living_new.class);
                        List<Model_Living_new> update = JSON.parseArray(
                                jsonObject.getJSONArray("updates").toString(),
                                Model_Living_new.class);

                        //没有回复时不显示消息提醒（小红点）
                        if(!HomePageActivity.reply)
                        {
                            HomePageActivity.red_msg.setVisibility(View.GONE);
                        }

                        // Items with status 0 are deleted from the database and removed from
                        // update, and i steps back so the element that shifts into slot i is not
                        // skipped; the rest are written as updates. Example: statuses [1, 0, 0, 1]
                        // delete the two middle items and update the first and last.
                        if (update != null && update.size() > 0) {
                            for (int i = 0; i < update.size(); i++) {
                                if (update.get(i).status == 0) {
                                    daoUtils.deleteOne(1, update.get(i).id);
                                    update.remove(i);
                                    i--;
                                }
                            }
                            daoUtils.update(1, update);
                        }

                        // New items are stored before getLocalLivingList reads the table, so the
                        // message it posts replaces data_array with the merged database content;
                        // that message is handled only after this one finishes.
                        daoUtils.insert(1, temp);
                        getLocalLivingList();

                        for (int i = 0; i < temp.size(); i++) {
                            Model_Living_new bean = temp.get(i);

                            String path = bean.media;
                            // A server item whose media equals a placeholder key replaces that
                            // placeholder: it leaves both data_array and temp_array, so later
                            // events cannot bring it back.
                            if (temp_array.containsKey(path)) {
                                data_array.remove(temp_array.get(path));
                                temp_array.remove(path);
                            }
                            // For a video, the file name from the last slash on, slash included,
                            // is placed under BaseFinalNumber.LOCAL_VIDEO. For media a/clip.mp4
                            // this gives LOCAL_VIDEO + "//clip.mp4", which File reads as a single
                            // separator. A missing file is downloaded in the background, and media
                            // is pointed at the local path.
                            if (bean.type == 1) {

                                // 设置下载地址
                                File fd = new File(BaseFinalNumber.LOCAL_VIDEO);
                                if (!fd.exists()) {
                                    fd.mkdirs();
                                }
                                int start = bean.media.lastIndexOf("/");
                                String sname = bean.media.substring(start);
                                String vpath = BaseFinalNumber.LOCAL_VIDEO + "/" + sname;
                                File f = new File(vpath);
                                if (!f.exists()) {
                                    GetNetVideo(vpath, bean.media);
                                }
                                bean.media = vpath;
                            }
                        }
                        // page follows the server's pageNo, the value the pull-up listener
                        // compares with max_page.
                        page = jsonObject.getInt("pageNo");
                        // An empty pull-up page only shows the toast; otherwise the list is
                        // redrawn and HomePageActivity.msg and the notice bar are cleared.
                        if (temp.size() == 0 && isUp) {
                            ToastUtil.showToast("暂无更多内容", getActivity());
                        } else {

                            adapter.notifyDataSetChanged();
                            HomePageActivity.msg = false;
                            BaseActivity.rl_notice.setVisibility(View.GONE);
                            if(!HomePageActivity.reply)
                            {
                                HomePageActivity.red_msg.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case getLocalList:
                    // 设置刷新时间
                    setRecentRefreshTime();
                    // obj is null when an offline pull-up posted the bare code.
                    List<Model_Living_new> temp = (List<Model_Living_new>) msg.obj;
                    localList = temp;
                    // Only the null-list case is caught here; an empty list falls through and
                    // shows the empty page.
                    if (isUp && (temp == null)) {
                        ToastUtil.showToast("无更多内容", getActivity());
                    } else {

                        // Same local-path rewrite as for server items, so rows read from the
                        // database point at local video files and missing ones are fetched.
                        for (int i = 0; i < temp.size(); i++) {
                            Model_Living_new bean = temp.get(i);
                            if (bean.type == 1) {
                                // 设置下载地址
                                File fd = new File(BaseFinalNumber.LOCAL_VIDEO);
                                if (!fd.exists()) {
                                    fd.mkdirs();
                                }
                                int start = bean.media.lastIndexOf("/");
                                String sname = bean.media.substring(start);
                                String vpath = BaseFinalNumber.LOCAL_VIDEO + "/" + sname;
                                File f = new File(vpath);
                                if (!f.exists()) {
                                    GetNetVideo(vpath, bean.media);
                                }
                                bean.media = vpath;
                            }
                        }
                        // A database load always resets page to 1, and data_array is refilled in
                        // place because the adapter and scrollToDay share this list object.
                        page = 1;
                        data_array.clear();
                        data_array.addAll(temp);
                        // An empty result swaps the list for empty_page, whose button opens the
                        // publish screen through startPublish.
                        if (data_array.size() < 1) {
                            pullToRefreshListView.setVisibility(View.GONE);
                            empty_page.setVisibility(View.VISIBLE);
                        } else {
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            empty_page.setVisibility(View.GONE);
                        }
                        if (isUp && (data_array.size() < 1) && !noNet) {
                            ToastUtil.showToast("生活圈暂无内容", getActivity());
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 100:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes the current time onto the header label after a pull-down and onto the footer label
     * after a pull-up, chosen by isUp.
     */
    private void setRecentRefreshTime() {
        if (!isUp)
            pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                    "最近更新:"
                            + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
        else
            pullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                    "最近更新:"
                            + DateUtil.getInstance().getNowTime("yyyy年MM月dd日 HH:mm"));
    }

    // 从后台下载视频并生成缩略图
    private void GetNetVideo(final String localpath, final String netpath) {
        // Runs on its own thread because it does network and file I/O; it touches no views and
        // reports back only by sending code 100 to _handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 取得视频的网络路径
                    URL myURL = new URL("http://video.app.example/" + netpath);
                    // 下载视频
                    URLConnection conn = myURL.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    int numread;
                    // Written under another name until complete, so a broken download is never
                    // taken for the video.
                    File file = new File(localpath + ".tmp");
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    byte buf[] = new byte[1024];
                    do {
                        numread = is.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (true);
                    fos.flush();
                    fos.close();
                    is.close();
                    // The rename comes after both streams are closed, so the final name exists
                    // only for a fully written copy.
                    file.renameTo(new File(localpath));

                    // 生成视频指定帧图片
                    File fd = new File(BaseFinalNumber.LOCAL_PHOTO);
                    if (!fd.exists()) {
                        fd.mkdirs();
                    }
                    // The thumbnail name runs from the last slash to the last dot: a/clip.mp4
                    // gives /clip and a thumbnail at LOCAL_PHOTO + "//clip.png".
                    int start = netpath.lastIndexOf("/");
                    int end = netpath.lastIndexOf(".");
                    String sname = netpath.substring(start, end);
                    String vpath = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
                    // The frame is read from the finished local file, so this step has to follow
                    // the rename.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(localpath, MediaStore.Video.Thumbnails.MINI_KIND);
                    File f = new File(vpath);
                    f.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(f);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    _handler.sendEmptyMessage(100);
                } catch (Exception e) {
                    // Any failure, including a broken download, is only printed, and code 100 is
                    // then not sent.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setlisteners() {
        // These handlers are set in onActivityCreated, after setviews has bound cook and rv_photo.
        cook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), Activity_cook_manage.class);
                startActivity(intent);
            }
        });

        rv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ElderInfoActivity_New.class));
            }
        });
    }

    /**
     * Called by PictureAndVideoPublished once init has registered this observer; it resets paging
     * and reloads from the server or database like a pull-down.
     */
    @Override
    public void update(Observable observable, Object data) {
        isUp = false;
        page = 1;
        max_page = -1;
        getLivingList(0);
    }

    /**
     * Shows the banner only when the unread query returns entries, using the first entry's sender
     * avatar or a default picture; counts above 99 are shown as 99. It also sets
     * HomePageActivity.reply and shows the red dot, which the handler leaves visible while reply
     * is true.
     */
    private void readNoYetMsg() {
        NotYetMsgUtils msgUtil = new NotYetMsgUtils(getActivity());
        ArrayList<NoYetBean> list = msgUtil.queryNoYet(1, 0);
        if (list.size() > 0) {

            String ava = list.get(0).getUser().getAvatar();
            if(ava != null && !ava.equals(""))
            {
                ImageLoader.getInstance().displayImage("http://img.app.example/" + list.get(0).getUser().getAvatar(), msg_img,
                        BaseApplication.options);
            }else
            {
                msg_img.setImageResource(R.drawable.ic_docotor_manage_default_photo);
            }

            if (list.size() > 99) {
                msg_text.setText("99条新消息");
            } else {
                msg_text.setText(list.size() + "条新消息");
            }
            not_msg.setVisibility(View.VISIBLE);
            HomePageActivity.reply = true;
            HomePageActivity.red_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same network gate as the title-bar button, but without clearing CameraManager first.
     */
    private void startPublish() {
        if (!NetUtils.checkNetworkAvailable(context)) {
            ToastUtil.showToast("请检查您的网络", context);
        } else {
            Intent intent = new Intent(getActivity(), PublishMomentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Selects the first item whose create_time formats to str through DateUtil.getStrDate. The
     * list position is i + 2 because rows precede the first item, the banner header added in
     * setviews among them. For "0" the top is selected first, but the loop still runs and a
     * matching date moves the selection. An item whose date cannot be formatted is skipped after
     * its exception is printed.
     */
    public static void scrollToDay(String str) {
        if (str.equals("0"))
            pullToRefreshListView.getRefreshableView().setSelection(0);
        for (int i = 0; i < data_array.size(); i++) {
            try {
                if (str.equals(DateUtil.getInstance().getStrDate(data_array.get(i).create_time))) {
                    pullToRefreshListView.getRefreshableView().setSelection(i + 2);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Promotion dialog and its data, kept as fields so the click listeners and onActivityResult
     * can reach them.
     */
    private Dialog dialog;
    private ActivityBean.ActInfo info;

    /**
     * The HttpUtil subclass receives the answer in onRequestFinish. Code 0 with status 1 stores
     * the promotion flag and link in UserCache and shows the dialog. Any other status clears the
     * flag; other codes, or an answer that parses to no data, change nothing.
     */
    public void mengcengDialog() {
        /**获取活动信息*/
        new HttpUtil(getActivity(), "v1/common/getAdvertisementPopup" + "?token="+ UserCache.getInstance(getActivity()).getToken(),
                false,true, false) {

            @Override
            public void onRequestFinish() {
                int code = getCode();
                if (code == 0){
                    ActivityBean result = JsonUtil.parseJsonToBean(getResult(), ActivityBean.class);
                    if (result != null) {

                        info = result.getData();
                        if (info != null) {
                            MyLog.e("act", info.toString());
                            if (info.getStatus() == 1) {
                                UserCache.getInstance(getActivity()).setActStatus(true);
                                UserCache.getInstance(getActivity()).setActHtml(info.getLink());

                                dialog = new Dialog(getActivity(), R.style.custom_dialog);
                                dialog.setContentView(R.layout.dialog_mongolia);
                                ImageView iv_act = (ImageView) dialog.findViewById(R.id.iv_activity);
                                ImageLoader.getInstance().displayImage(info.getPath(), iv_act);

                                /**点击图片跳转到链接*/
                                iv_act.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opened for result with code 99 so that onActivityResult
                                        // can close the dialog on return.
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("urls", info.getLink());
                                        startActivityForResult(intent, 99);
                                    }
                                });

                                dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.findViewById(R.id.rl_root_act).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                // The image is sized to half the screen height and two thirds of
                                // its width, so 720 wide by 960 tall on a 1080 by 1920 screen. The
                                // dialog window spans the whole screen, letting the root area
                                // around the image take the tap that dismisses it.
                                ViewGroup.LayoutParams layoutParams = iv_act.getLayoutParams();
                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                int width = dm.widthPixels;
                                int height = dm.heightPixels;
                                layoutParams.height = height/2;
                                layoutParams.width = width*2/3;
                                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                lp.width=width;
                                lp.height=height;
                                dialog.getWindow().setAttributes(lp);
                                iv_act.setLayoutParams(layoutParams);
                                dialog.show();
                            } else {
                                UserCache.getInstance(getActivity()).setActStatus(false);
                            }

                        }
                    }
                }
            }

            @Override
            public void onRequestFailure() {
                MyLog.e("act","请求异常");
            }
        };
    }

    /**
     * Request code 99 is the promotion link; coming back from it dismisses the dialog if it is
     * still showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MyLog.e("tag= requestCode=" + requestCode + ":resultCode=" + resultCode);
        if (requestCode == 99) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }
}
