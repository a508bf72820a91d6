/*
 * Robolectric tests for the order list and the screens it opens: payment, cancellation, order
 * detail and evaluation. rows() counts order rows without the XListView header and footer, and
 * every wait is written against it. Tests that need the list to reload keep the
 * ActivityController, so pause().resume() can refresh it after another screen changes an order on
 * the server. The paging test seeds orders by posting straight to the service API with the
 * signed-in token before the list opens.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.listviewrefresh.XListView;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.pay.PayActivity;
import com.sytevel.xiaoxin.ui.elderLiving.ViewImageDetailActivity;
import com.sytevel.xiaoxin.ui.order.AllOrderActivity;
import com.sytevel.xiaoxin.ui.order.CancelOrderActivity;
import com.sytevel.xiaoxin.ui.order.EvaluationActivity;
import com.sytevel.xiaoxin.ui.order.OrderDetailActivity;
import com.sytevel.xiaoxin.ui.photoview.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

public class OrdersTest extends AppTest {
    private static int rows(ListView list) {
        // For example, 3 adapter entries with one header and one footer give 1 order row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void ordersToPayRefreshOfferPaymentAndCancel() {
        signedIn();
        ActivityController<AllOrderActivity> controller = Robolectric.buildActivity(AllOrderActivity.class).setup();
        AllOrderActivity orders = controller.get();
        XListView list = (XListView) orders.findViewById(R.id.all_list);
        await(() -> rows(list) == 1);

        // A press, a 400-pixel drag down and a release make a pull-down refresh; the header's time
        // label then reads "刚刚" once the header is visible.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        await(() -> shown((View) orders.findViewById(R.id.xlistview_header_time).getParent()));
        assertEquals("刚刚", text(orders, R.id.xlistview_header_time));

        View order = row(list, 0);
        // will_more expands the row so the order detail text can be read.
        order.findViewById(R.id.will_more).performClick();
        assertEquals("一份营养套餐", ((android.widget.TextView) order.findViewById(R.id.order_detail)).getText().toString());
        order.findViewById(R.id.will_buy).performClick();
        Intent pay = nextStarted(orders);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The amount is passed as a string with two decimals.
        assertEquals("30.00", pay.getStringExtra("money"));
        order.findViewById(R.id.order_cancel).performClick();
        Intent cancel = nextStarted(orders);
        CancelOrderActivity reason = start(CancelOrderActivity.class, cancel);
        ((EditText) reason.findViewById(R.id.cannel_sugg)).setText("太贵了");
        // Three characters is below the five-character minimum in the toast; the six-character
        // reason below is accepted.
        reason.findViewById(R.id.ib_right).performClick();
        assertEquals("请输入不少于5个字的评价", toast());
        ((EditText) reason.findViewById(R.id.cannel_sugg)).setText("暂时不需要了");
        reason.findViewById(R.id.ib_right).performClick();
        await(() -> reason.isFinishing());
        // The server already holds no unpaid order, but the list keeps its row until
        // pause().resume() reloads it.
        assertEquals(0, server.unpaidOrders(1));
        controller.pause().resume();
        await(() -> rows(list) == 0);
    }

    @Test
    public void moreThanAPageOfOrdersLoadsTheNextPage() throws Exception {
        signedIn();
        String token = com.sytevel.xiaoxin.base.UserCache.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getToken();
        for (int i = 0; i < 20; i++) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("api.url")
                    + "v1/nursingservice/addService?token=" + token).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("{\"addId\":211,\"elderId\":1}".getBytes("UTF-8"));
            // Reading the response makes HttpURLConnection send the request and wait for it before
            // the next order is posted.
            c.getInputStream().close();
        }
        AllOrderActivity orders = start(AllOrderActivity.class);
        XListView list = (XListView) orders.findViewById(R.id.all_list);
        // With the order already seeded, 21 orders exist: the first page shows 20 and one footer
        // click loads the 21st.
        await(() -> rows(list) == 20);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> rows(list) == 21);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals("已全部加载完", toast());
        // Once everything is loaded, another footer click adds no rows.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals(21, rows(list));
    }

    @Test
    public void otherTabsOpenDetailsAndAnEvaluationMovesTheOrderToDone() throws Exception {
        signedIn();
        ActivityController<AllOrderActivity> controller = Robolectric.buildActivity(AllOrderActivity.class).setup();
        AllOrderActivity orders = controller.get();
        XListView list = (XListView) orders.findViewById(R.id.all_list);
        await(() -> rows(list) == 1);
        // radio1 switches to the to-evaluate orders, which also changes the title.
        orders.findViewById(R.id.radio1).performClick();
        await(() -> rows(list) == 1 && "待评价订单".equals(text(orders, R.id.tv_title)));
        // Position 1 is the first order, as XListView's header takes position 0.
        list.performItemClick(null, 1, 1);
        Intent open = nextStarted(orders);
        // An empty file at the local video path exists before the detail screen starts; with it,
        // clicking the video row starts ViewImageDetailActivity.
        File video = new File(BaseFinalNumber.LOCAL_VIDEO + "elderadio2.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        OrderDetailActivity detail = start(OrderDetailActivity.class, open);
        detail.findViewById(R.id.service_before).performClick();
        Intent photos = nextStarted(detail);
        assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
        // The before-service photos open in the pager with their two URLs.
        assertEquals(2, photos.getStringArrayExtra("image_urls").length);
        detail.findViewById(R.id.service_video).performClick();
        assertStarted(detail, ViewImageDetailActivity.class);
        detail.findViewById(R.id.tv_next).performClick();
        Intent evaluate = nextStarted(detail);

        EvaluationActivity evaluation = start(EvaluationActivity.class, evaluate);
        GridView phrases = (GridView) evaluation.findViewById(R.id.eval_grid);
        await(() -> phrases.getAdapter() != null);
        // The phrase grid stays hidden until a rating is set; five stars shows it and the "非常满意"
        // label.
        assertFalse(shown(phrases));
        ((RatingBar) evaluation.findViewById(R.id.ratingBar1)).setRating(5);
        assertTrue(shown(phrases));
        assertEquals("非常满意", text(evaluation, R.id.rating_text));
        evaluation.findViewById(R.id.sug_comit).performClick();
        // Submitting with no phrase and no text shows this toast.
        assertEquals("请输入评价", toast());
        // Scrolled to the end, the grid's first cell shows the fourth phrase.
        phrases.setSelection(9);
        settle();
        ((CheckBox) phrases.getChildAt(0).findViewById(R.id.eval_text)).setChecked(true);
        ((EditText) evaluation.findViewById(R.id.sug_edit)).setText("很好");
        evaluation.findViewById(R.id.sug_comit).performClick();
        await(() -> "评价成功".equals(toast()));
        assertEquals("专业细致很好", server.order(2).get("comment").getAsString());

        controller.pause().resume();
        await(() -> rows(list) == 0);
        orders.findViewById(R.id.radio2).performClick();
        // After the reload the evaluated order has left this tab, and radio2's tab lists 2 orders.
        await(() -> rows(list) == 2);
    }
}
