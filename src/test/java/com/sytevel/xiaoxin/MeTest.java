/*
 * Robolectric tests that drive the Me tab and the screens it opens against the test server
 * inherited from AppTest, checking both what the screens show and what the server stores. Each
 * test signs in and then starts activities and clicks views. The results of screens those
 * activities launch are handed back with shadowOf(...).receiveResult instead of running those
 * screens. Saves go out asynchronously, so the tests wait on server or view state rather than
 * asserting right after a click. The profile test ends by showing that a failed save puts the old
 * value back on screen, and the feedback test shows a server refusal leaving its screen open.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.ui.message.MessageCenterActivity;
import com.sytevel.xiaoxin.ui.message.MessageDetialActivity;
import com.sytevel.xiaoxin.ui.person.PersonModifyActivity;
import com.sytevel.xiaoxin.ui.person.PersonUpdateActivity;
import com.sytevel.xiaoxin.ui.pushmessage.SystemMessageActivity;
import com.sytevel.xiaoxin.ui.setting.PersonFeedBack;
import com.sytevel.xiaoxin.ui.setting.PersonInfoActivity;
import com.sytevel.xiaoxin.ui.setting.PresidentMailBox;
import com.sytevel.xiaoxin.ui.setting.SettingActivity;
import com.sytevel.xiaoxin.tools.PictureCutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MeTest extends AppTest {
    /**
     * One pushed message of msgType 2; pushing it takes the Me tab's unread badge from hidden to
     * showing "1".
     */
    static final String SYSTEM_MESSAGE = "{\"msgType\":2,\"id\":7,\"messageID\":7,\"createTime\":1,\"title\":\"院内通知\","
            + "\"url\":\"http://127.0.0.1/page/notice\",\"cover\":\"\",\"isPush\":1,\"content\":\"通知\"}";

    @Test
    public void meTabShowsTheProfileAndUnreadBadgeAndOpensEachRow() {
        signedIn();
        HomePageActivity home = start(HomePageActivity.class);
        // tab_four is the Me tab; settle() runs before reading the profile views so the tab's
        // first load has filled them.
        home.findViewById(R.id.tab_four).performClick();
        settle();
        assertEquals("张伟", text(home, R.id.user_name_three));
        // Only the prefix is compared, so any last-login time whose year begins with 20 passes.
        assertTrue(text(home, R.id.user_num).startsWith("上次登录时间: 20"));
        // With nothing pushed yet the badge is hidden, which gives the push below a visible change
        // to assert.
        assertFalse(shown(home.findViewById(R.id.tv_red_msg)));
        push(SYSTEM_MESSAGE);
        assertEquals("1", text(home, R.id.tv_red_msg));
        assertTrue(shown(home.findViewById(R.id.tv_red_msg)));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so a new
        // row needs an entry at the same index in both.
        int[] rows = {R.id.person_imgshow, R.id.tv_advice, R.id.tv_mailbox, R.id.tv_message_center, R.id.tv_setting, R.id.tv_msg};
        Class<?>[] screens = {PersonInfoActivity.class, PersonFeedBack.class, PresidentMailBox.class,
                MessageCenterActivity.class, SettingActivity.class, SystemMessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertStarted(home, screens[i]);
        }
    }

    @Test
    public void profileChangesAvatarNameSexAndBirthday() throws Exception {
        signedIn();
        // The screen starts with the "edit" extra set to true; the three fields are read back from
        // the seeded profile.
        PersonInfoActivity info = start(PersonInfoActivity.class, new Intent().putExtra("edit", true));
        assertEquals("张伟", text(info, R.id.person_name));
        assertEquals("男", text(info, R.id.person_sex));
        assertEquals("1968-05-01", text(info, R.id.person_birth));

        info.findViewById(R.id.rl_person_img).performClick();
        // Clicking the avatar row starts PictureCutActivity; its result is faked with a 200x200
        // bitmap under "bitmap" instead of running the crop screen.
        Intent crop = nextStarted(info);
        assertEquals(PictureCutActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap avatar = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("bitmap", avatar));
        // The upload is asynchronous: wait for the server's avatar key to take the user-1 image
        // prefix, then require the local cache to hold the same key.
        await(() -> server.user(1).get("avatar").getAsString().startsWith("img/user/1/"));
        assertEquals(server.user(1).get("avatar").getAsString(), UserCache.getInstance(info).getAvatar());

        info.findViewById(R.id.rl_person_name).performClick();
        Intent modify = nextStarted(info);
        PersonModifyActivity editor = start(PersonModifyActivity.class, modify);
        // With the input empty, Next is not clickable; typing text makes it clickable.
        assertFalse(editor.findViewById(R.id.tv_next).isClickable());
        ((EditText) editor.findViewById(R.id.modify_input)).setText("张伟伟伟伟伟伟伟伟");
        editor.findViewById(R.id.tv_next).performClick();
        assertEquals("名字不能超过八位", toast());
        ((EditText) editor.findViewById(R.id.modify_input)).setText("张大伟");
        assertTrue(editor.findViewById(R.id.tv_next).isClickable());
        editor.findViewById(R.id.tv_next).performClick();
        // The editor's result code and intent are delivered to the info screen by hand, as if the
        // editor had returned to it.
        shadowOf(info).receiveResult(modify, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> "张大伟".equals(server.user(1).get("name").getAsString()));

        info.findViewById(R.id.rl_person_sex).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 reaches the server as "F"; item 0 reaches it as "M", as the first-time profile
        // test shows.
        shadowOf(sex).clickOnItem(1);
        await(() -> "F".equals(server.user(1).get("gender").getAsString()));

        info.findViewById(R.id.rl_person_birth).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1970, 1, 3);
        clickPositive();
        await(() -> "1970-02-03".equals(server.user(1).get("birthday").getAsString()));
        assertEquals("1970-02-03", text(info, R.id.person_birth));

        // A change the server never got goes back on screen.
        withServerDown(() -> {
            // Item 0 is picked while the server is down; the save fails and the sex shown returns
            // to the female value set above rather than keeping the new choice.
            info.findViewById(R.id.rl_person_sex).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            await(() -> "女".equals(text(info, R.id.person_sex)));
        });
    }

    @Test
    public void firstTimeProfileAsksForEachFieldThenSavesAndOpensHome() {
        signedIn();
        // The status is cleared before the form runs; saving the form must set it back to true,
        // which is checked once home has opened.
        UserCache.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setLoginStatus(false);
        PersonUpdateActivity form = start(PersonUpdateActivity.class);
        // Each press of OK with a field missing shows the toast for the first missing field, in
        // the order avatar, name, sex, birthday; the test fills one field per step so each message
        // appears in turn.
        form.findViewById(R.id.person_ok).performClick();
        assertEquals("请选择头像", toast());
        form.findViewById(R.id.person_img).performClick();
        // The pick-photo button starts a picker; its content URI result makes the form start the
        // system crop action, whose result carries the bitmap under "data".
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = nextStarted(form);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        Intent crop = nextStarted(form);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.person_ok).performClick();
        assertEquals("请输入名字", toast());
        form.findViewById(R.id.person_name).performClick();
        // Result code 1 with the name under "str" stands in for the name editor's reply.
        shadowOf(form).receiveResult(nextStarted(form), 1, new Intent().putExtra("str", "张大伟"));
        form.findViewById(R.id.person_ok).performClick();
        assertEquals("请选择性别", toast());
        form.findViewById(R.id.person_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.person_ok).performClick();
        assertEquals("请选择生日", toast());
        form.findViewById(R.id.person_birth).performClick();
        // The birthday is accepted with the dialog's default date.
        clickPositive();
        form.findViewById(R.id.person_ok).performClick();
        await(() -> form.isFinishing());
        assertStarted(form, HomePageActivity.class);
        assertTrue(UserCache.getInstance(form).getLoginStatus());
        assertEquals("张大伟", server.user(1).get("name").getAsString());
        assertEquals("M", server.user(1).get("gender").getAsString());

        // Reopened with "edit" true, the form shows the saved name and the signed-in phone; OK
        // finishes at once because every field is already filled.
        PersonUpdateActivity edit = start(PersonUpdateActivity.class, new Intent().putExtra("edit", true));
        assertEquals("张大伟", text(edit, R.id.person_name));
        assertEquals(PHONE, text(edit, R.id.person_phone));
        edit.findViewById(R.id.person_ok).performClick();
        await(() -> edit.isFinishing());
    }

    @Test
    public void feedbackAndMailboxRefuseEmptyTextAndSendTheirType() {
        signedIn();
        PersonFeedBack feedback = start(PersonFeedBack.class);
        // Empty content is refused on the device with a toast and the screen stays open.
        feedback.findViewById(R.id.feed_ok).performClick();
        assertEquals("内容不能为空", toast());
        ((EditText) feedback.findViewById(R.id.feed_context)).setText("希望增加视频通话");
        feedback.findViewById(R.id.feed_ok).performClick();
        await(() -> feedback.isFinishing());
        assertEquals("提交建议成功", toast());

        PresidentMailBox mailbox = start(PresidentMailBox.class);
        ((EditText) mailbox.findViewById(R.id.feed_context)).setText("感谢院长");
        mailbox.findViewById(R.id.feed_ok).performClick();
        await(() -> mailbox.isFinishing());
        assertEquals("提交成功", toast());
        // Entries are stored in send order: index 0 from the suggestion screen with type 1, index
        // 1 from the mailbox with type 2, although both screens use the same feed_context and
        // feed_ok views.
        assertEquals(1, server.feedback().get(0).get("type").getAsInt());
        assertEquals(2, server.feedback().get(1).get("type").getAsInt());
        assertEquals("感谢院长", server.feedback().get(1).get("content").getAsString());

        // Text that is all stripped characters is refused by the server, and the screen says so.
        PresidentMailBox refused = start(PresidentMailBox.class);
        ((EditText) refused.findViewById(R.id.feed_context)).setText("::");
        refused.findViewById(R.id.feed_ok).performClick();
        await(() -> "提交失败".equals(toast()));
        // Unlike the two successful sends, the failure leaves the screen open so the text can be
        // edited.
        assertFalse(refused.isFinishing());
    }

    @Test
    public void announcementsListAndOpenTheirContent() {
        signedIn();
        MessageCenterActivity center = start(MessageCenterActivity.class);
        ListView list = (ListView) center.findViewById(R.id.lv_message_list);
        // The adapter is set only once the announcements arrive, so the test waits for it before
        // counting the two entries.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The intent the list started is replayed into MessageDetialActivity to check the full
        // announcement text.
        Intent detail = nextStarted(center);
        MessageDetialActivity message = start(MessageDetialActivity.class, detail);
        assertEquals("自下月起，探视时间为每日9:00-17:00。", text(message, R.id.tv_message_content));
    }
}
