/*
 * Covers the settings and message pages: cache size and clearing, the update check and download,
 * the about page, and the push toggles. It also covers logout, being signed out by a login on
 * another device, and pushed messages reaching their lists. The tests work against the shared
 * server and the app's stored user data, so several of them seed or reset that data first. Results
 * are read from the screen and from the server's record for 1.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.db.NotYetMsgUtils;
import com.sytevel.xiaoxin.db.SystemMsgDaoUtils;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.ui.elderLiving.DetailActivity;
import com.sytevel.xiaoxin.ui.login.Activity_HomeIndex;
import com.sytevel.xiaoxin.ui.pushmessage.NotYetMessageActivity;
import com.sytevel.xiaoxin.ui.pushmessage.PushMessageSettingActivity;
import com.sytevel.xiaoxin.ui.pushmessage.SystemMessageActivity;
import com.sytevel.xiaoxin.ui.setting.AboutUsActivity;
import com.sytevel.xiaoxin.ui.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class SettingsTest extends AppTest {
    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        signedIn();
        // Writes a 2048-byte file into the cache directory, and 2048 / 1024 gives the 2.00KB shown
        // when the page opens.
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin"));
        out.write(new byte[2048]);
        out.close();
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("2.00KB", text(settings, R.id.tv_size));
        // Clearing deletes the file and sets the label to 0B before the toast is read.
        settings.findViewById(R.id.ll_clear).performClick();
        assertEquals("0B", text(settings, R.id.tv_size));
        assertEquals("清除成功！", toast());
    }

    @Test
    public void updateCheckSaysUpToDateOrDownloadsTheNewerVersion() throws Exception {
        signedIn();
        SettingActivity settings = start(SettingActivity.class);
        // With the server on the same version, the check ends in a toast. After setVersion, the
        // same click shows a dialog titled with the new version.
        settings.findViewById(R.id.tv_checkupdate).performClick();
        await(() -> "已是最新版本".equals(toast()));
        server.setVersion("1.1");
        settings.findViewById(R.id.tv_checkupdate).performClick();
        await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1.1".equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Confirming downloads the package into LOCAL_DATA as xiaoxin.apk, whose bytes must be the
        // served text, and then opens it with ACTION_VIEW.
        clickPositive();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("xiaoxin 1.1", new String(Files.readAllBytes(new File(BaseFinalNumber.LOCAL_DATA, "xiaoxin.apk").toPath()), "UTF-8"));

        // A download that fails for want of the network installs nothing, not even the file from before.
        server.setVersion("1.2");
        settings.findViewById(R.id.tv_checkupdate).performClick();
        await(() -> "发现新版本 1.2".equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The wait ends only once the progress dialog has been dismissed, so the failed download
        // has fully run before the check below.
        withServerDown(() -> {
            clickPositive();
            await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                    && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        });
        // Nothing may be started, even though xiaoxin.apk from the step before is still on disk.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreement() {
        AboutUsActivity about = start(AboutUsActivity.class);
        // The version label is V followed by the version name.
        assertEquals("V1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.tv_agreement).performClick();
        Intent web = nextStarted(about);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
    }

    @Test
    public void pushTogglesAreRestoredStoredAndSent() {
        signedIn();
        // This is stored before the page opens, so the third toggle must start unchecked from the
        // stored value.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).setMSGTALK(false);
        PushMessageSettingActivity page = start(PushMessageSettingActivity.class);
        assertFalse(((ToggleButton) page.findViewById(R.id.tb_msg_on3)).isChecked());
        ((ToggleButton) page.findViewById(R.id.tb_msg_on2)).setChecked(false);
        assertFalse(UserCache.getInstance(page).getMSGNEW());
        assertFalse(shown(page.findViewById(R.id.msg_sound)));
        ((ToggleButton) page.findViewById(R.id.tb_msg_on1)).setChecked(false);
        assertFalse(shown(page.findViewById(R.id.msg_new)));
        assertFalse(UserCache.getInstance(page).getMSGON());
        // The server must end with exactly these four entries in this order. The JSON text is
        // compared as a string, so order and spacing both count.
        await(() -> server.settings(1).toString().equals("[{\"id\":11,\"status\":0},{\"id\":12,\"status\":0},"
                + "{\"id\":13,\"status\":1},{\"id\":14,\"status\":1}]"));
    }

    @Test
    public void logoutAndASecondDeviceEndOnTheGuide() throws Exception {
        signedIn();
        // The token is kept so the test can check afterwards that the server no longer accepts it.
        String token = UserCache.getInstance(RuntimeEnvironment.getApplication()).getToken();
        // One reply row is seeded for 1 so that logout can be seen to delete it.
        new NotYetMsgUtils(RuntimeEnvironment.getApplication()).insert(1, java.util.Collections.singletonList(
                new com.sytevel.xiaoxin.bean.NoYetBean()));
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.tv_exit).performClick();
        clickPositive();
        assertStarted(settings, Activity_HomeIndex.class);
        assertEquals("", UserCache.getInstance(settings).getToken());
        assertFalse(UserCache.getInstance(settings).getLoginStatus());
        assertEquals(0, new NotYetMsgUtils(settings).queryAll(1).size());
        await(() -> !server.signedIn(token));

        // The second part signs in again and gets one unread system message. The same phone then
        // logs in through the API, and the home page opened after that must show the signed-out
        // toast.
        signedIn();
        start(HomePageActivity.class);
        push(MeTest.SYSTEM_MESSAGE);
        assertEquals(1, new SystemMsgDaoUtils(settings).queryUnreadMsg(1, 1).size());
        loginOnAnotherDevice(PHONE);
        HomePageActivity first = start(HomePageActivity.class);
        await(() -> "该账号在其他客户端登录，请重新登录".equals(toast()));
        settle();
        StringBuilder started = new StringBuilder();
        // Every started intent is drained, since the home page may start more than one screen, and
        // the names are kept for the failure message.
        for (Intent next = nextStarted(first); next != null; next = nextStarted(first)) {
            started.append(next.getComponent().getShortClassName()).append(' ');
        }
        // Either Activity_HomeIndex or Activity_Lanch among the started screens counts as ending
        // signed out.
        assertTrue(started.toString(), started.toString().matches(".*(Activity_HomeIndex|Activity_Lanch).*"));
        assertFalse(UserCache.getInstance(first).getLoginStatus());
    }

    /** Logs in to the API directly, as the same account on another phone would. */
    private static void loginOnAnotherDevice(String phone) throws Exception {
        // checkphoneLogin comes first, then login with the code the server issued for that phone.
        post("v1/users/checkphoneLogin", "{\"phone\":\"" + phone + "\"}");
        post("v1/users/login", "{\"phone\":\"" + phone + "\",\"verifyCode\":\"" + server.smsCode(phone) + "\"}");
    }

    /**
     * Posts the body as UTF-8 to api.url plus path, with no separator added, so api.url must end
     * in a slash. getResponseCode sends the request, and any status other than 200 fails the test.
     */
    private static void post(String path, String body) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("api.url") + path).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.getBytes("UTF-8"));
        assertEquals(200, conn.getResponseCode());
    }

    @Test
    public void pushedMessagesReachTheSystemListAndTheRepliesList() {
        signedIn();
        push(MeTest.SYSTEM_MESSAGE);
        SystemMessageActivity messages = start(SystemMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.ptlv_msg);
        // The pushed message is the only row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("院内通知", ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_des)).getText().toString());
        // Opening the detail passes the message's urls and marks the message read, so no unread
        // rows remain.
        row(list, 0).findViewById(R.id.tv_detail).performClick();
        assertEquals("http://127.0.0.1/page/notice", nextStarted(messages).getStringExtra("urls"));
        assertEquals(0, new SystemMsgDaoUtils(messages).queryUnreadMsg(1, 1).size());

        // A message with msgType 1 and livingId 13 belongs in the replies list, not the system
        // list.
        push("{\"msgType\":1,\"livingId\":13,\"elderId\":1,\"type\":1,\"content\":\"赞了你\",\"time\":1,"
                + "\"user\":{\"id\":2,\"name\":\"李娜\",\"avatar\":\"\"}}");
        NotYetMessageActivity replies = start(NotYetMessageActivity.class);
        ListView notices = (ListView) replies.findViewById(R.id.notyet_list);
        assertEquals("李娜", ((android.widget.TextView) row(notices, 0).findViewById(R.id.name)).getText().toString());
        notices.performItemClick(null, 0, 0);
        Intent post = nextStarted(replies);
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(13, post.getIntExtra("livingId", 0));
        // data_array is static and outlives each test, so it is emptied before the detail page
        // opens, whose text must then match the server's post 13.
        Fragment_one.data_array.clear();
        DetailActivity detail = start(DetailActivity.class, post);
        await(() -> text(detail, R.id.detail_desc).length() > 0);
        assertEquals(server.elderPost(13).get("content").getAsString(), text(detail, R.id.detail_desc));
    }
}
