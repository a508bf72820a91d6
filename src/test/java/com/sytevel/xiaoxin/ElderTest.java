/*
 * Signs in with the one-elder account and checks the elder screens against the server's seeded
 * data. It covers the detail page, with its care home, staff and family grids and the rows that
 * open their lists, and the staff and family lists. It also covers the monthly history, with its
 * month picker, a record's read-only detail and a refresh that fails while the server is down, and
 * the recent-days list.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.ui.elderLiving.DetailActivity;
import com.sytevel.xiaoxin.ui.elderLiving.Model_Living_new;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;
import com.sytevel.xiaoxin.ui.elderLiving.TheAllDateActivity;
import com.sytevel.xiaoxin.ui.elderLiving.TheRecentDateActivity;
import com.sytevel.xiaoxin.ui.elderLiving.TimelineAdapter;
import com.sytevel.xiaoxin.ui.person.AgencyActivity;
import com.sytevel.xiaoxin.ui.person.ElderInfoActivity;
import com.sytevel.xiaoxin.ui.person.ElderInfoActivity_New;
import com.sytevel.xiaoxin.ui.person.StaffActivity;
import com.sytevel.xiaoxin.ui.person.UserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ElderTest extends AppTest {
    @Test
    public void elderDetailsShowTheHomeStaffAndFamilyAndOpenThem() {
        signedIn();
        // Name and sex come from the cached elder at once; the home figures arrive from the
        // server, hence the wait before they are read.
        ElderInfoActivity_New info = start(ElderInfoActivity_New.class);
        assertEquals("王秀英", text(info, R.id.name));
        assertEquals("女", text(info, R.id.sex));
        await(() -> text(info, R.id.organization_name).length() > 0);
        assertEquals("幸福里养老院", text(info, R.id.organization_name));
        assertEquals("3", text(info, R.id.nurseNum));
        assertEquals("2", text(info, R.id.familyNum));
        GridView staff = (GridView) info.findViewById(R.id.gridview);
        // Three staff and two relatives, matching the counts shown above; position 2 checks that
        // the last staff picture got a drawable.
        assertEquals(3, staff.getAdapter().getCount());
        assertNotNull(((android.widget.ImageView) staff.getAdapter().getView(2, null, staff)).getDrawable());
        assertEquals(2, ((GridView) info.findViewById(R.id.gridview1)).getAdapter().getCount());
        // Rows and screens are paired by index, so the first row must open AgencyActivity, the
        // second StaffActivity and the third UserActivity.
        int[] rows = {R.id.one, R.id.two, R.id.three};
        Class<?>[] screens = {AgencyActivity.class, StaffActivity.class, UserActivity.class};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            assertStarted(info, screens[i]);
        }
        info.findViewById(R.id.control).performClick();
        Intent publish = nextStarted(info);
        assertEquals(PublishMomentActivity.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getBooleanExtra("towhere", false));
    }

    @Test
    public void staffAndFamilyListsShowWhoCaresForTheElder() {
        signedIn();
        StaffActivity staff = start(StaffActivity.class);
        ListView staffList = list(staff, R.id.listview);
        // Waits for more than three rows, so the list has been filled from the server and is not
        // just created.
        await(() -> staffList.getAdapter() != null && staffList.getAdapter().getCount() > 3);
        assertEquals("广州市 幸福里养老院", ((TextView) row(staffList, 0).findViewById(R.id.adress)).getText().toString());
        assertEquals("北京市 幸福里养老院", ((TextView) row(staffList, 1).findViewById(R.id.adress)).getText().toString());

        // Held as ElderInfoActivity, so UserActivity is that type or a subclass of it.
        ElderInfoActivity family = start(UserActivity.class);
        ListView relatives = (ListView) family.findViewById(R.id.lv_children);
        await(() -> relatives.getAdapter() != null);
        assertEquals("老人亲属(2)", text(family, R.id.tv_elder_relatives));
        // Only the first relative carries the mark.
        assertTrue(shown(row(relatives, 0).findViewById(R.id.iv_mark)));
        assertFalse(shown(row(relatives, 1).findViewById(R.id.iv_mark)));
    }

    @Test
    public void historyOpensOnTheLatestMonthSwitchesMonthsAndOpensARecordReadOnly() throws Exception {
        signedIn();
        TheAllDateActivity history = start(TheAllDateActivity.class);
        ListView records = list(history, R.id.date_list);
        // Waits for the toast that ends the first load before the month label is read.
        await(() -> "已加载全部".equals(toast()));
        // The month label is the part of a formatted date after 年 up to and including 月; for
        // example, text X年3月5日 gives 3月.
        String now = DateUtil.getInstance().getStrDate(System.currentTimeMillis());
        assertEquals(now.substring(now.indexOf("年") + 1, now.indexOf("月") + 1), text(history, R.id.date_month));

        // Opens the month picker, a popup whose list is found through the latest popup window.
        history.findViewById(R.id.ll_date_month).performClick();
        ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.history_month);
        assertTrue(months.getAdapter().getCount() >= 3);
        // Picks the first month; the records must then hold more than their header and footer
        // rows.
        months.performItemClick(null, 0, 0);
        await(() -> records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
        String month = text(history, R.id.date_month);
        assertFalse(((CheckBox) history.findViewById(R.id.date_month)).isChecked());
        // The first real record sits after the list's headers, and its date must fall in the
        // chosen month.
        Model_Living_new first = (Model_Living_new) records.getAdapter().getItem(records.getHeaderViewsCount());
        String day = DateUtil.getInstance().getStrDate(first.create_time);
        assertEquals(month, day.substring(day.indexOf("年") + 1, day.indexOf("月") + 1));

        // Clicks list position 1, expected to be the record read above; its detail shows that
        // content with no message box.
        records.performItemClick(null, 1, 1);
        Intent open = nextStarted(history);
        DetailActivity detail = start(DetailActivity.class, open);
        assertEquals(first.content, text(detail, R.id.detail_desc));
        assertFalse(shown(detail.findViewById(R.id.message)));

        // A row reused for a video with no thumbnail yet drops the picture it showed.
        Model_Living_new photo = new Model_Living_new(), video = new Model_Living_new();
        // The photo row is bound first, and then the video row is given that same view to reuse.
        photo.media = "img/living/1/a.jpg";
        video.type = 1;
        video.media = "/living/1/none.mp4";
        photo.user = video.user = first.user;
        photo.create_time = video.create_time = first.create_time;
        TimelineAdapter timeline = new TimelineAdapter(history, Arrays.asList(photo, video));
        // After rebinding, no load is pending for the image and its drawable holds no bitmap, so
        // the photo does not linger on the video row.
        ImageView image = (ImageView) timeline.getView(1, timeline.getView(0, null, null), null).findViewById(R.id.image);
        assertNull(ImageLoader.getInstance().getLoadingUriForView(image));
        assertNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());

        // A refresh that fails for want of the network still comes to an end.
        PullToRefreshListView pulled = (PullToRefreshListView) history.findViewById(R.id.date_list);
        withServerDown(() -> {
            // setRefreshing(false) puts the view into its refreshing state without scrolling. The
            // pull then runs the listener with the server stopped, and the wait passes only once
            // the failed request ends the refresh.
            pulled.setRefreshing(false);
            pull(pulled, false);
            await(() -> !pulled.isRefreshing());
        });
    }

    @Test
    public void recentDaysStartWithTodayAndLeadToTheFullHistory() {
        signedIn();
        TheRecentDateActivity recent = start(TheRecentDateActivity.class);
        ListView days = (ListView) recent.findViewById(R.id.recent_list);
        // At least five days must arrive, and the first row, today's, carries the suffix checked
        // below.
        await(() -> days.getAdapter() != null && days.getAdapter().getCount() >= 5);
        assertTrue(((TextView) row(days, 0).findViewById(R.id.item_date)).getText().toString().endsWith(" （今天）"));
        // The link below the list opens the full history.
        recent.findViewById(R.id.recent_text).performClick();
        assertStarted(recent, TheAllDateActivity.class);
    }
}
