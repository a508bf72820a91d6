/*
 * Robolectric tests for the nursing-home tab, the home's detail page, the news tab and the in-app
 * web page, each driven by clicks and checked against the test server. tab() signs in, starts the
 * home activity and switches to the given tab. popup() returns only the newest PopupWindow, which
 * both the feed's action menu and the share panel use, so every popup is read right after the
 * click that opens it. Feed rows are counted without header and footer views, and likes, comments
 * and shares are checked by polling the server because they are sent asynchronously.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.ui.person.AgencyActivity;
import com.sytevel.xiaoxin.ui.photoview.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NursingHomeTest extends AppTest {
    /**
     * settle() after the tab click lets the tab's first load run before the caller reads its
     * views.
     */
    private HomePageActivity tab(int tab) {
        signedIn();
        HomePageActivity home = start(HomePageActivity.class);
        home.findViewById(tab).performClick();
        settle();
        return home;
    }

    private static PopupWindow popup() {
        // Any earlier popup is replaced by the newest one, so a reference kept across two openings
        // points at the stale window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeFeedLikesCommentsDeletesCommentsAndShares() {
        HomePageActivity home = tab(R.id.tab_two);
        assertEquals("幸福里", text(home, R.id.tv_nursing_name));
        ListView feed = list(home, R.id.nursingLiving_listview);
        // Header and footer views are taken off the adapter count: three posts, e.g. 5 entries
        // with one header and one footer.
        await(() -> feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount() == 3);

        // Row 1 holds server post 2; its comment icon opens the action popup, whose like item
        // shows the un-liked label before the click.
        row(feed, 1).findViewById(R.id.iv_comment).performClick();
        TextView like = (TextView) popup().getContentView().findViewById(R.id.discover_like_pop);
        assertEquals("赞", like.getText().toString());
        like.performClick();
        await(() -> server.nursingPost(2).get("likes").toString().contains("user:1"));

        row(feed, 1).findViewById(R.id.iv_comment).performClick();
        popup().getContentView().findViewById(R.id.discover_comment_pop).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with the message box empty adds no comment, so the server count stays 0.
        dialog.findViewById(R.id.send_message_txt).performClick();
        settle();
        assertEquals(0, server.nursingPost(2).getAsJsonArray("comments").size());
        row(feed, 1).findViewById(R.id.iv_comment).performClick();
        popup().getContentView().findViewById(R.id.discover_comment_pop).performClick();
        ((EditText) dialog.findViewById(R.id.message_edt)).setText("讲座很有用");
        dialog.findViewById(R.id.send_message_txt).performClick();
        // A new comment appears as a child of the row's list_layout once the server has accepted
        // it.
        await(() -> ((LinearLayout) row(feed, 1).findViewById(R.id.list_layout)).getChildCount() == 1);
        assertEquals(1, server.nursingPost(2).getAsJsonArray("comments").size());

        LinearLayout comments = (LinearLayout) row(feed, 1).findViewById(R.id.list_layout);
        // Clicking the commenter's name opens the delete dialog; deleting empties the post's
        // comments on the server.
        comments.getChildAt(0).findViewById(R.id.user_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.living_talk_delete).performClick();
        await(() -> "删除成功".equals(toast()));
        assertEquals(0, server.nursingPost(2).getAsJsonArray("comments").size());

        home.findViewById(R.id.tb_share).performClick();
        // This share target reports its app missing and the next one reports failure, yet both
        // attempts still reach the server.
        popup().getContentView().findViewById(R.id.iv_py).performClick();
        assertEquals("请先安装微信！", toast());
        row(feed, 0).findViewById(R.id.iv_comment).performClick();
        popup().getContentView().findViewById(R.id.discover_share_pop).performClick();
        popup().getContentView().findViewById(R.id.iv_qqp).performClick();
        assertEquals("分享失败", toast());
        View video = row(feed, 2);
        // Row 2 is a video post, so its play icon is visible inside the row.
        assertTrue(shownIn(video.findViewById(R.id.im_play), video));
        video.findViewById(R.id.iv_comment).performClick();
        popup().getContentView().findViewById(R.id.discover_share_pop).performClick();
        popup().getContentView().findViewById(R.id.iv_pyq).performClick();
        // Three shares: the toolbar share of the home, row 0 and the video row, including the two
        // that showed failure toasts.
        await(() -> server.shares().size() == 3);
        String shares = server.shares().toString();
        // The toolbar share carries type 1 and livingId 0, row 0 carries type 2 with livingId 1,
        // and the video row carries type 3 with livingId 3.
        assertTrue(shares, shares.contains("{\"type\":1,\"nursingId\":\"1\",\"livingId\":0,\"userId\":1}"));
        assertTrue(shares, shares.contains("{\"type\":3,\"nursingId\":\"1\",\"livingId\":3,\"userId\":1}"));
        assertTrue(shares, shares.contains("{\"type\":2,\"nursingId\":\"1\",\"livingId\":1,\"userId\":1}"));
    }

    @Test
    public void homeDetailsShowAddressPhoneAndPictures() {
        signedIn();
        AgencyActivity agency = start(AgencyActivity.class);
        // The phone text is empty until the home details load, so the test waits on it before
        // reading any field.
        await(() -> text(agency, R.id.phone).length() > 0);
        assertEquals("广州市天河区幸福路18号", text(agency, R.id.adress));
        assertEquals("4张", text(agency, R.id.home_img));
        agency.findViewById(R.id.phone).performClick();
        // Clicking the number starts ACTION_CALL with a tel: URI holding the digits.
        Intent call = nextStarted(agency);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02012345678", call.getDataString());
        agency.findViewById(R.id.home_img3).performClick();
        Intent pictures = nextStarted(agency);
        // home_img3 is the third thumbnail, so the pager opens at zero-based index 2 with all four
        // URLs, matching the "4张" label.
        assertEquals(2, pictures.getIntExtra("image_index", -1));
        assertEquals(4, pictures.getStringArrayExtra("image_urls").length);
    }

    @Test
    public void newsShowsBannerAndPagesAndOpensArticles() throws Exception {
        HomePageActivity home = tab(R.id.tab_three);
        ListView news = (ListView) home.findViewById(R.id.news_list);
        ViewPager banner = (ViewPager) home.findViewById(R.id.vp_news);
        // A first page is 20 rows; the banner adapter is set separately, so both are awaited.
        await(() -> news.getAdapter().getCount() == 20 && banner.getAdapter() != null);
        // A row reused for news without a cover drops the earlier cover's load.
        View reused = row(news, 0);
        // Data item 3 has no cover; drawing it into row 0's view must leave the image loader with
        // no pending URI for that ImageView.
        news.getAdapter().getView(news.getHeaderViewsCount() + 3, reused, news);
        assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) reused.findViewById(R.id.news_img)));
        assertEquals(2, banner.getAdapter().getCount());
        banner.setCurrentItem(1);
        // The last child is taken as the page for item 1, and clicking it opens the pager at index
        // 1.
        View second = banner.getChildAt(banner.getChildCount() - 1);
        second.performClick();
        Intent pictures = nextStarted(home);
        assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(1, pictures.getIntExtra("image_index", -1));

        PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.nh_ptrsv);
        // Pulling up loads the next page (21 rows); a second pull up reports that everything is
        // loaded; pulling down refreshes back to a single page of 20.
        pull(scroll, true);
        await(() -> news.getAdapter().getCount() == 21);
        settle();
        pull(scroll, true);
        await(() -> "已加载全部".equals(toast()));
        pull(scroll, false);
        settle();
        assertEquals(20, news.getAdapter().getCount());
        // A pull up that fails for want of the network asks for the same page the next time.
        withServerDown(() -> {
            pull(scroll, true);
            settle();
        });
        await(() -> {
            // The condition pulls again on every check, retrying until the page request succeeds
            // once the server is back.
            pull(scroll, true);
            return news.getAdapter().getCount() == 21;
        });
        news.performItemClick(null, 0, 0);
        Intent article = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // Item 0 opens WebViewActivity with a "urls" extra ending in news/1.
        assertTrue(article.getStringExtra("urls").endsWith("news/1"));
    }

    @Test
    public void webPageLoadsItsAddressAndBackGoesThroughHistoryFirst() {
        Intent intent = new Intent().putExtra("urls", "http://127.0.0.1/page/a").putExtra("title", "活动");
        WebViewActivity web = start(WebViewActivity.class, intent);
        assertEquals("活动", text(web, R.id.tv_title));
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.web_view)).getChildAt(0);
        // The web view is the first child of the web_view container and loads the "urls" extra
        // unchanged.
        assertEquals("http://127.0.0.1/page/a", shadowOf(view).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/page/a");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/page/b");
        // With two entries in the history, back goes back one page instead of finishing the
        // screen.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second press leaves the goBack count at 1, so it is not handled by going back again.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }
}
