/*
 * Exercises the service pages: the meal page with its date dialog, week strip and kitchen photos,
 * the two-pane service catalogue, and the plan detail page with its two ways to order. It also
 * covers the current-service summary and the web page for an elder's services. Lists are filled
 * from server replies, so each read is guarded by an await on the data. Orders placed from a plan
 * stay unpaid and are counted on the server.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevel.xiaoxin.pay.PayActivity;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.ui.cook.Activity_cook_manage;
import com.sytevel.xiaoxin.ui.elderLiving.ViewImageDetailActivity;
import com.sytevel.xiaoxin.ui.service.CurrentServiceActivity;
import com.sytevel.xiaoxin.ui.service.MoreSerivceActivity;
import com.sytevel.xiaoxin.ui.service.ServiceDetialsActivity;
import com.sytevel.xiaoxin.ui.service.ServiceShowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServicesTest extends AppTest {
    /**
     * Opens the date dialog and sets it. The month is given as 1 to 12 and lowered by one because
     * DatePicker counts months from 0, so month 12 becomes 11.
     */
    private static void pickDate(Activity_cook_manage meals, int year, int month, int day) {
        meals.findViewById(R.id.ll_date).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(year, month - 1, day);
        clickPositive();
    }

    /**
     * Returns the day number on the first cell of the week strip, which shows which week is on
     * screen.
     */
    private static String weekStart(Activity_cook_manage meals) {
        LinearLayout week = (LinearLayout) meals.findViewById(R.id.layout_calendar);
        return ((TextView) week.getChildAt(0).findViewById(R.id.btn_date)).getText().toString();
    }

    @Test
    public void mealsFollowTheChosenDayAndOpenKitchenPhotosAndMore() {
        signedIn();
        Activity_cook_manage meals = start(Activity_cook_manage.class);
        // The page opens on today, in the same format that tv_date shows.
        assertEquals(DateUtil.getInstance().getNowTime("yyyy-MM-dd"), text(meals, R.id.tv_date));
        RecyclerView kitchen = (RecyclerView) meals.findViewById(R.id.rv_cookroom);
        await(() -> kitchen.getChildCount() == 2);

        // Day 14 has three lunch dishes, and its week strip starts at day 13, so the pointer marks
        // the second cell.
        pickDate(meals, 2026, 12, 14);
        RecyclerView lunch = (RecyclerView) meals.findViewById(R.id.rv_lunch);
        await(() -> lunch.getChildCount() == 3);
        assertEquals("清蒸鱼", ((TextView) lunch.getChildAt(0).findViewById(R.id.gallery_text)).getText().toString());
        assertEquals("13", weekStart(meals));
        LinearLayout week = (LinearLayout) meals.findViewById(R.id.layout_calendar);
        assertTrue(shown(week.getChildAt(1).findViewById(R.id.iv_pointer)));
        // Each left tap moves the strip back seven days: 13, then 6, then 29 of the month before.
        meals.findViewById(R.id.view_left).performClick();
        assertEquals("6", weekStart(meals));
        meals.findViewById(R.id.view_left).performClick();
        assertEquals("29", weekStart(meals));

        // Day 13 has no meals, so the empty view replaces the container. Tapping the second cell
        // of the same week then picks day 14 and brings the meals back.
        pickDate(meals, 2026, 12, 13);
        await(() -> shown(meals.findViewById(R.id.rl_null)));
        assertFalse(shown(meals.findViewById(R.id.ll_container)));
        ((LinearLayout) meals.findViewById(R.id.layout_calendar)).getChildAt(1).performClick();
        assertEquals("2026-12-14", text(meals, R.id.tv_date));
        await(() -> shown(meals.findViewById(R.id.ll_container)));
        // Right moves the strip one week on, so the second cell is now day 21.
        meals.findViewById(R.id.view_right).performClick();
        ((LinearLayout) meals.findViewById(R.id.layout_calendar)).getChildAt(1).performClick();
        assertEquals("2026-12-21", text(meals, R.id.tv_date));

        meals.findViewById(R.id.ll_date).performClick();
        // Cancelling the dialog does not keep the last picked day, and the page goes back to
        // today.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(DateUtil.getInstance().getNowTime("yyyy-MM-dd"), text(meals, R.id.tv_date));

        // The photo's position is passed as index, so the second photo opens at 1.
        kitchen.getChildAt(1).performClick();
        Intent photos = nextStarted(meals);
        assertEquals(ViewImageDetailActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("index", 0));
        meals.findViewById(R.id.tv_next1).performClick();
        Intent more = nextStarted(meals);
        assertEquals(MoreSerivceActivity.class.getName(), more.getComponent().getClassName());
        MoreSerivceActivity catalogue = start(MoreSerivceActivity.class, more);
        ListView right = (ListView) catalogue.findViewById(R.id.pinnedListView);
        // The catalogue loads after it opens, so both the adapter and its five rows are awaited.
        await(() -> right.getAdapter() != null && right.getAdapter().getCount() == 5);
        assertTrue(shown(catalogue.findViewById(R.id.radio11)));
        assertEquals("特色餐饮", ((TextView) right.getAdapter().getView(0, null, right)).getText().toString());
    }

    @Test
    public void catalogueSectionsPlansAndOrdersEndUnpaid() {
        signedIn();
        MoreSerivceActivity catalogue = start(MoreSerivceActivity.class);
        ListView left = (ListView) catalogue.findViewById(R.id.left_listview);
        ListView right = (ListView) catalogue.findViewById(R.id.pinnedListView);
        await(() -> left.getAdapter() != null && left.getAdapter().getCount() == 2);
        // populateItems makes each ListView build its child views, which getChildAt and the item
        // click below need.
        shadowOf(left).populateItems();
        shadowOf(right).populateItems();
        // Picking the second entry on the left marks that row and must scroll the right list to
        // position 3.
        left.performItemClick(left.getChildAt(1), 1, 1);
        assertTrue(shown(left.getChildAt(1).findViewById(R.id.left_list_show)));
        // Laying the right list out at 400 by 60 gives it a size, so its first visible position
        // reflects the scroll. Drawing then runs its paint path at that scroll.
        right.layout(0, 0, 400, 60);
        assertEquals(3, right.getFirstVisiblePosition());
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(400, 60, android.graphics.Bitmap.Config.ARGB_8888));
        right.draw(canvas);

        // radio1 is clicked only after a non-empty value is stored under add.
        await(() -> com.sytevel.xiaoxin.tools.JsonUtil.getJson("add").length() > 0);
        catalogue.findViewById(R.id.radio1).performClick();
        right.draw(canvas);
        assertTrue(shown(catalogue.findViewById(R.id.radio11)));
        assertEquals("营养餐", ((TextView) right.getAdapter().getView(1, null, right)).getText().toString());
        // This row opens the service detail with its id, 21.
        right.getAdapter().getView(1, null, right).performClick();
        Intent service = nextStarted(catalogue);
        assertEquals(21, service.getIntExtra("id", 0));

        ServiceDetialsActivity plans = start(ServiceDetialsActivity.class, service);
        await(() -> plans.findViewById(R.id.detail_grid) != null);
        assertEquals("营养餐", text(plans, R.id.tv_title));
        GridView grid = (GridView) plans.findViewById(R.id.detail_grid);
        // There are two plans. The first is selected on open and shows 30.0, and picking the
        // second shows 800.0 with its description.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("30.0", text(plans, R.id.detail_times));
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("800.0", text(plans, R.id.detail_times));
        assertEquals("每日午餐营养套餐", text(plans, R.id.detail_desc));
        // Pay later places the order at once, and the server's unpaid count for 1 is then 2.
        plans.findViewById(R.id.pay_later).performClick();
        await(() -> "订单已生成,请到我的订单中查看".equals(toast()));
        assertEquals(2, server.unpaidOrders(1));

        // A fresh detail page starts on the first plan again, so paying now asks for 30.00,
        // written to two decimal places.
        ServiceDetialsActivity again = start(ServiceDetialsActivity.class, service);
        await(() -> again.findViewById(R.id.pay_rightnow) != null);
        again.findViewById(R.id.pay_rightnow).performClick();
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent pay = nextStarted(again);
        assertEquals("30.00", pay.getStringExtra("money"));
        PayActivity payment = start(PayActivity.class, pay);
        // The payment does not complete, and the order it made stays unpaid, which raises the
        // count to 3.
        payment.findViewById(R.id.pay_button).performClick();
        await(() -> text(payment, R.id.pay_result).length() > 0);
        assertEquals("支付未完成，订单仍待付款", text(payment, R.id.pay_result));
        assertEquals(3, server.unpaidOrders(1));
    }

    @Test
    public void currentServiceShowsTheCareLevelAndEnabledServices() {
        signedIn();
        CurrentServiceActivity current = start(CurrentServiceActivity.class);
        GridView level = (GridView) current.findViewById(R.id.service_grid);
        ListView enabled = (ListView) current.findViewById(R.id.service_list);
        // Each adapter is set only once its data arrives, so the test waits for both.
        await(() -> level.getAdapter() != null && enabled.getAdapter() != null);
        assertEquals("半自理护理", text(current, R.id.service_cantext));
        assertEquals(3, level.getAdapter().getCount());
        assertEquals("营养餐", ((TextView) enabled.getAdapter().getView(0, null, enabled)).getText().toString());
        // tv_next leads to the full catalogue.
        current.findViewById(R.id.tv_next).performClick();
        assertStarted(current, MoreSerivceActivity.class);
    }

    @Test
    public void servicePageLoadsTheEldersPageAndBackGoesThroughHistory() {
        // Runs without signing in, and elderId goes into the page address as id.
        ServiceShowActivity page = start(ServiceShowActivity.class, new Intent().putExtra("elderId", 1));
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("baseService?id=1"));
        // Two history entries let the WebView go back, so the back key must be consumed and call
        // goBack once instead of closing the page.
        shadowOf(web).pushEntryToHistory("a");
        shadowOf(web).pushEntryToHistory("b");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
