/*
 * Shows the elder's current services. init reads the self-ability level from UserCache, picks the
 * matching badge image, and sends two requests: one for the service category of that level and one
 * for the extra regional services already opened for the elder. The first response fills the label
 * and grid from the first returned category, and the second fills the list below. The title-bar
 * button opens MoreSerivceActivity. setviews must run before setImg and both requests, because it
 * looks up the canimg, grid, slist and cantext views that they write to.
 */
package com.sytevel.xiaoxin.ui.service;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.ChildrenBean;
import com.sytevel.xiaoxin.bean.CurrentAddBean;
import com.sytevel.xiaoxin.bean.MoreServiceBean;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;
import com.sytevel.xiaoxin.views.MyGridView;
import com.sytevel.xiaoxin.views.MyListView;

import java.util.ArrayList;

/**
 * ClassName:CurrentServiceActivity
 * PackageName:com.sytevel.xiaoxin.ui.service
 * <p/>
 * 当前服务界面
 */
public class CurrentServiceActivity extends BaseActivity {
    private MyGridView grid;
    private MyListView slist;
    /**
     * Replaced wholesale by the category response; only its first element is ever displayed.
     */
    private ArrayList<MoreServiceBean.MoreData> list = new ArrayList<MoreServiceBean.MoreData>();
    private Intent intent;
    /**
     * Replaced by the extra-service response and handed to a new CurrentServiceAdapter.
     */
    private ArrayList<ChildrenBean> list2 = new ArrayList<ChildrenBean>();
    private ImageView canimg;
    private TextView cantext;

    public int getLayout() {
        return R.layout.activity_current_service;
    }

    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findviews(1);
        setviews();
        setlisteners();
        // The same self-ability value drives both the badge image and the request's categoryId, so
        // the two stay consistent.
        int can = UserCache.getInstance(getApplicationContext())
                .getEldersInfo().getSelf_ability();
        setImg(can);
        getData(can);
        getListData();

    }

    /**
     * Description: 获取当前服务
     */
    private void getData(final int type) {
        // categoryId is the self-ability level and parentId is fixed at 1; the nursing home id and
        // the token come from UserCache.
        new HttpUtil(CurrentServiceActivity.this,
                "v1/nursingservice/getCategory/"
                        + UserCache.getInstance(CurrentServiceActivity.this)
                        .getEldersInfo().getNursingHome().getId() + "?token="
                        + UserCache.getInstance(CurrentServiceActivity.this).getToken()+"&categoryId="+type+"&parentId=1",
                true, true, true) {

            @Override
            public void onRequestFinish() {
                MoreServiceBean data = JsonUtil.parseJsonToBean(getResult(),
                        MoreServiceBean.class);
               list = data.getData();
               // An empty list leaves the label and grid as laid out; a failed request is ignored
               // in the same way.
               if (list.size()>0) {
					MoreServiceBean.MoreData data2 = list.get(0);
					cantext.setText(data2.getName());
					// Only the children of the first category become grid cells.
					CurrentNormalAdapter adapter = new CurrentNormalAdapter(
							getApplicationContext(), data2.getChildren());
					grid.setAdapter(adapter);
					grid.setFocusable(false);
				}
			}

			@Override
			public void onRequestFailure() {
			}
		};
	}

	/**
	 * Description: 获取额外的已开通的区域服务
	 */
	private void getListData() {
		new HttpUtil(CurrentServiceActivity.this,
				"v1/nursingservice/getElderService/"
						+ UserCache.getInstance(CurrentServiceActivity.this)
								.getEldersInfo().getId() + "?token="
						+ UserCache.getInstance(CurrentServiceActivity.this)
								.getToken(), true, true, true) {

			@Override
			public void onRequestFinish() {
				CurrentAddBean data = JsonUtil.parseJsonToBean(getResult(),
						CurrentAddBean.class);
				list2 = data.getData();
				// A new adapter is built on each response rather than an existing one being
				// updated.
				CurrentServiceAdapter adapter2 = new CurrentServiceAdapter(
						getApplicationContext(), list2);
				slist.setAdapter(adapter2);
				slist.setFocusable(false);
			}

			@Override
			public void onRequestFailure() {
			}
		};
	}

	/**
	 * Description: 设置监听
	 */
	private void setlisteners() {
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(),
						MoreSerivceActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Description: 设置控件
	 */
	private void setviews() {
		tv_title.setText("当前服务");
		tv_back.setVisibility(View.VISIBLE);
		tv_next.setText("更多");
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_title_more);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_next.setCompoundDrawables(drawable, null, null, null);
		tv_next.setCompoundDrawablePadding(6);
		tv_next.setVisibility(TextView.VISIBLE);
		grid = (MyGridView) findViewById(R.id.service_grid);
		slist = (MyListView) findViewById(R.id.service_list);
		canimg = (ImageView) findViewById(R.id.service_canimg);
		cantext = (TextView) findViewById(R.id.service_cantext);
	}

	/**
	 * Description: 设置图片
	 *
	 * @param can
	 */
	private void setImg(int can) {
		// Levels 3 to 6 each map to one of four badges; any other level keeps the image set in the
		// layout.
		if (can == 3)
			canimg.setImageResource(R.drawable.icon_cur_canable1);
		if (can == 4)
			canimg.setImageResource(R.drawable.icon_cur_canable2);
		if (can == 5)
			canimg.setImageResource(R.drawable.icon_cur_canable3);
		if (can == 6)
			canimg.setImageResource(R.drawable.icon_cur_canable4);
	}
}
