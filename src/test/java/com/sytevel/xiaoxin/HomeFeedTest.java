/*
 * Drives the home page's feed, tabs and shortcuts and the detail and viewer screens against the
 * server's seeded posts for the signed-in elder. The feed's items live in the static
 * Fragment_one.data_array. The tests read it to wait for loads and paging, and detail screens look
 * posts up in it by position. A pushed reply raises the unread dot. Likes, comments and deletions
 * are then checked on the stored post through elderPost, so each test both clicks the UI and
 * inspects the server.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.ui.cook.Activity_cook_manage;
import com.sytevel.xiaoxin.ui.elderLiving.DetailActivity;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;
import com.sytevel.xiaoxin.ui.elderLiving.ViewImageDetailActivity;
import com.sytevel.xiaoxin.ui.person.ElderInfoActivity_New;
import com.sytevel.xiaoxin.ui.photoview.ImagePagerActivity;
import com.sytevel.xiaoxin.ui.pushmessage.NotYetMessageActivity;
import com.sytevel.xiaoxin.ui.service.ServiceShowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeFeedTest extends AppTest {
    /**
     * Payload of a pushed reply on post 12 of elder 1, pushed before the home page opens so that
     * the unread dot starts out shown.
     */
    private static final String REPLY = "{\"msgType\":1,\"livingId\":12,\"elderId\":1,\"type\":1,\"content\":\"奶奶真棒\","
            + "\"time\":1,\"user\":{\"id\":2,\"name\":\"李娜\",\"avatar\":\"\"}}";

    /**
     * Signs in, opens the home page and waits until the first feed page has filled the shared
     * static list.
     */
    private HomePageActivity home() {
        signedIn();
        HomePageActivity home = start(HomePageActivity.class);
        await(() -> Fragment_one.data_array.size() > 0);
        return home;
    }

    @Test
    public void tabsSwitchAndTheRedDotShowsWhileRepliesAreUnread() {
        signedIn();
        push(REPLY);
        HomePageActivity home = start(HomePageActivity.class);
        // red_msg is a static view of HomePageActivity, so it is read without going through the
        // screen.
        assertTrue(shown(HomePageActivity.red_msg));
        home.findViewById(R.id.tab_two).performClick();
        settle();
        // isShown also checks the ancestors, so this proves that the second tab's list is on
        // screen and the first tab's header is not.
        assertTrue(home.findViewById(R.id.nursingLiving_listview).isShown());
        assertFalse(home.findViewById(R.id.sticky_layout).isShown());
        home.findViewById(R.id.tab_four).performClick();
        settle();
        assertTrue(home.findViewById(R.id.person_imgshow).isShown());
        home.findViewById(R.id.tab_one).performClick();
        settle();
        // Opening the unread messages also clears the dot.
        home.findViewById(R.id.tv_not_yet).performClick();
        assertStarted(home, NotYetMessageActivity.class);
        assertFalse(shown(HomePageActivity.red_msg));
    }

    @Test
    public void feedPagesDownToItsEndAndFallsBackToTheCacheOffline() {
        HomePageActivity home = home();
        assertEquals("王秀英", text(home, R.id.tv_name));
        // The first page holds ten posts, with post 13 first.
        assertEquals(10, Fragment_one.data_array.size());
        assertEquals(13, Fragment_one.data_array.get(0).id);
        PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.elderliving_listview);
        // A pull up fetches the next page, and two more posts make twelve; a second pull up finds
        // nothing more and says so in a toast.
        pull(ptr, true);
        await(() -> Fragment_one.data_array.size() == 12);
        pull(ptr, true);
        await(() -> "暂无更多内容".equals(toast()));

        // With no active network the pull down shows a network error toast, and the feed keeps the
        // twelve posts it already held.
        setOnline(false);
        pull(ptr, false);
        settle();
        assertEquals("网络异常", toast());
        assertEquals(12, Fragment_one.data_array.size());
    }

    @Test
    public void adPopupAndShortcutsOpenTheirScreens() {
        HomePageActivity home = home();
        // The promotion dialog shows as the home page opens, and its picture opens a web page
        // whose URL ends in page/activity.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.iv_activity).performClick();
        Intent web = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("urls").endsWith("page/activity"));
        home.findViewById(R.id.tv_cook).performClick();
        assertStarted(home, Activity_cook_manage.class);
        home.findViewById(R.id.tv_service).performClick();
        // The service shortcut passes elderId 1, the signed-in elder.
        assertEquals(1, nextStarted(home).getIntExtra("elderId", 0));
        home.findViewById(R.id.tb_ib_right).performClick();
        assertStarted(home, PublishMomentActivity.class);
        // Tapping the elder's photo opens the elder details.
        home.findViewById(R.id.rv_photo).performClick();
        assertStarted(home, ElderInfoActivity_New.class);
    }

    @Test
    public void rowLikesCopiesDeletesAndOpens() {
        HomePageActivity home = home();
        ListView feed = list(home, R.id.elderliving_listview);
        TextView like = (TextView) row(feed, 0).findViewById(R.id.like_pop);
        // The first row shows one like; a click raises it to two at once, and the server then
        // records user 1's like on post 13.
        assertEquals("1", like.getText().toString());
        like.performClick();
        assertEquals("2", like.getText().toString());
        await(() -> server.elderPost(13).get("likes").toString().contains("user:1"));

        TextView desc = (TextView) row(feed, 0).findViewById(R.id.detail_desc);
        // A long press on the text offers a copy action, which puts that text on the clipboard.
        desc.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(desc.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The comment button opens the detail for feed position 0.
        row(feed, 0).findViewById(R.id.discover_comment_pop).performClick();
        assertEquals(0, nextStarted(home).getIntExtra("position", -1));
        row(feed, 0).findViewById(R.id.home_img1).performClick();
        assertStarted(home, ImagePagerActivity.class);
        // Row 2 is a video post; its play icon must show through every parent, and a click opens
        // the viewer in video mode.
        android.view.View videoRow = row(feed, 2);
        assertTrue(shownIn(videoRow.findViewById(R.id.im_play), videoRow));
        videoRow.findViewById(R.id.moviePlayerView).performClick();
        Intent video = nextStarted(home);
        assertEquals(ViewImageDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("video", video.getStringExtra("video"));

        // Row 1, post 12, offers delete; confirming it drops one post from the feed and sets
        // status 0 on the server.
        TextView delete = (TextView) row(feed, 1).findViewById(R.id.tv_delete);
        assertTrue(shown(delete));
        delete.performClick();
        clickPositive();
        await(() -> Fragment_one.data_array.size() == 9);
        assertEquals(0, server.elderPost(12).get("status").getAsInt());
    }

    @Test
    public void detailLikesCommentsAndDeletes() {
        home();
        // The detail is looked up by position in the shared feed list that home() filled; position
        // 2 is the video post.
        DetailActivity video = start(DetailActivity.class, new Intent().putExtra("position", 2));
        assertTrue(video.findViewById(R.id.im_play).isShown());
        video.findViewById(R.id.moviePlayerView).performClick();
        assertStarted(video, ViewImageDetailActivity.class);

        Intent byPosition = new Intent().putExtra("position", 1);
        DetailActivity detail = start(DetailActivity.class, byPosition);
        // Position 1 is post 12, whose likes, comments and status are checked on the server below.
        assertEquals("周末来看妈妈，她气色很好。", text(detail, R.id.detail_desc));
        detail.findViewById(R.id.discover_like_pop).performClick();
        // The like count changes only after the server answers, so it is awaited.
        await(() -> "1".equals(text(detail, R.id.discover_like_pop)));
        assertTrue(detail.findViewById(R.id.tv_likes).isShown());

        // Sending with an empty box stores no comment.
        detail.findViewById(R.id.send_message).performClick();
        settle();
        assertEquals(0, server.elderPost(12).getAsJsonArray("comments").size());
        // The message box is focused and filled before the second send; the comment then appears
        // in the list and is stored.
        shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.message));
        ((android.widget.EditText) detail.findViewById(R.id.message)).setText("妈妈加油");
        detail.findViewById(R.id.send_message).performClick();
        android.widget.LinearLayout comments = (android.widget.LinearLayout) detail.findViewById(R.id.list_layout);
        await(() -> comments.getChildCount() == 1);
        assertTrue(comments.isShown());
        assertEquals(1, server.elderPost(12).getAsJsonArray("comments").size());
        // Deleting the comment asks for confirmation, then removes it on the server.
        comments.getChildAt(0).findViewById(R.id.delete).performClick();
        clickPositive();
        await(() -> server.elderPost(12).getAsJsonArray("comments").size() == 0);

        // Deleting the post from the detail asks for confirmation, closes the screen and sets
        // status 0.
        detail.findViewById(R.id.tv_delete).performClick();
        clickPositive();
        await(() -> detail.isFinishing());
        assertEquals(0, server.elderPost(12).get("status").getAsInt());

        // Opened by id while the feed list is empty, the detail has to fetch the post itself; it
        // finds the post deleted but still offers a back button.
        Intent byId = new Intent().putExtra("livingId", 12).putExtra("elderId", 1);
        Fragment_one.data_array.clear();
        DetailActivity deleted = start(DetailActivity.class, byId);
        await(() -> "已被删除".equals(toast()));
        assertTrue(shown(deleted.findViewById(R.id.tv_back)));
    }

    @Test
    public void viewersOpenOnTheGivenPictureOrVideo() {
        // image_index 2 of three pictures opens the pager on its last page, labelled 3/3.
        Intent pictures = new Intent().putExtra("image_urls", new String[]{"/img/a.jpg", "/img/b.jpg", "/img/c.jpg"})
                .putExtra("image_index", 2);
        ImagePagerActivity pager = start(ImagePagerActivity.class, pictures);
        assertEquals(2, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("3/3", text(pager, R.id.indicator));

        // The video extra selects the player, and vpath is appended to LivingUtils.VIDEO_URL to
        // form the path played.
        Intent video = new Intent().putExtra("video", "video").putExtra("vpath", "living/1/a.mp4");
        ViewImageDetailActivity player = start(ViewImageDetailActivity.class, video);
        android.widget.VideoView view = (android.widget.VideoView) player.findViewById(R.id.video_view);
        assertTrue(shown(view));
        assertEquals(com.sytevel.xiaoxin.tools.LivingUtils.VIDEO_URL + "living/1/a.mp4", shadowOf(view).getVideoPath());

        // A list of names under the List<String> key, with index 1, opens the image pager on its
        // second page.
        Intent list = new Intent().putExtra("List<String>", new java.util.ArrayList<>(java.util.Arrays.asList("a.jpg", "b.jpg")))
                .putExtra("index", 1);
        ViewImageDetailActivity images = start(ViewImageDetailActivity.class, list);
        assertEquals(1, ((android.support.v4.view.ViewPager) images.findViewById(R.id.image_pager)).getCurrentItem());
    }
}
