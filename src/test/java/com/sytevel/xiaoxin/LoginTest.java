/*
 * Covers the way in: the splash screen's choice between the guide and the home page by login
 * status, and the guide pages. It also covers the login form's phone formatting and refusals and
 * the two sign-in outcomes, for accounts with one elder or several. Refusals show as alert
 * dialogs, which dialogMessage checks, and codes come from what the server recorded for the phone.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.ui.login.Activity_HomeIndex;
import com.sytevel.xiaoxin.ui.login.Activity_Lanch;
import com.sytevel.xiaoxin.ui.login.Activity_PhoneTest;
import com.sytevel.xiaoxin.ui.login.Activity_Show;
import com.sytevel.xiaoxin.ui.person.ElderSelectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTest {
    @Test
    public void splashOpensTheGuideWhenSignedOutAndTheHomePageWhenSignedIn() {
        // A fresh app has no login, so the splash finishes into the guide; once the status is set
        // by hand, it finishes into the home page.
        Activity_Lanch splash = start(Activity_Lanch.class);
        await(() -> splash.isFinishing());
        assertStarted(splash, Activity_HomeIndex.class);

        UserCache.getInstance(RuntimeEnvironment.getApplication()).setLoginStatus(true);
        Activity_Lanch again = start(Activity_Lanch.class);
        await(() -> again.isFinishing());
        assertStarted(again, HomePageActivity.class);
    }

    @Test
    public void guideShowsThreePagesWithDotsAndOpensLogin() {
        Activity_HomeIndex guide = start(Activity_HomeIndex.class);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.vp_index)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.vp_dots)).getChildCount());
        guide.findViewById(R.id.index_login).performClick();
        assertStarted(guide, Activity_PhoneTest.class);
    }

    @Test
    public void phoneIsFormattedAsTypedAndWrongNumbersOrCodesAreRefused() {
        Activity_PhoneTest login = start(Activity_PhoneTest.class);
        EditText phone = (EditText) login.findViewById(R.id.test_phone);
        // Typed one character at a time so the formatter spaces the digits as they come: 11 digits
        // become groups of 3, 4 and 4.
        for (char c : "13900000009".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("139 0000 0009", phone.getText().toString());
        login.findViewById(R.id.verfi_bt).performClick();
        // A well-formed number the server does not know is refused by a dialog once the request
        // returns.
        await(() -> dialogMessage("您的手机号码尚未被录入，请联系养老院"));

        // A number that fails the local check is refused at once, so no wait is needed before the
        // assertion.
        phone.setText("123 4567 8901");
        login.findViewById(R.id.verfi_bt).performClick();
        assertTrue(dialogMessage("请填写正确的手机号码，目前只支持中国大陆手机用户"));

        phone.setText("138 0000 0001");
        login.findViewById(R.id.verfi_bt).performClick();
        // The button turns into a countdown once a code has been sent.
        await(() -> text(login, R.id.verfi_bt).endsWith("秒"));
        await(() -> server.smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.test_pass)).setText("000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        login.findViewById(R.id.test_ok).performClick();
        await(() -> dialogMessage("验证码错误"));
        // A wrong code starts no screen.
        assertEquals(null, nextStarted(login));
    }

    @Test
    public void oneElderAccountLandsOnTheHomePageWithTheCacheFilled() {
        Activity_PhoneTest login = signIn(PHONE);
        assertStarted(login, HomePageActivity.class);
        UserCache cache = UserCache.getInstance(login);
        assertTrue(cache.getLoginStatus());
        assertEquals("张伟", cache.getName());
        assertEquals("王秀英", cache.getEldersInfo().getName());
        // The message ids are kept as one comma-joined string.
        assertEquals("11,12,13,14", cache.getMSGID());
    }

    @Test
    public void severalEldersAreOfferedAndTheChosenOneIsFollowed() {
        // This account has two elders, so the login opens the chooser and passes its intent along.
        Activity_PhoneTest login = signIn("13800000002");
        Intent select = nextStarted(login);
        assertEquals(ElderSelectActivity.class.getName(), select.getComponent().getClassName());
        ElderSelectActivity chooser = start(ElderSelectActivity.class, select);
        ListView list = ((PullToRefreshListView) chooser.findViewById(R.id.lv_elder)).getRefreshableView();
        // populateItems makes the shadow list create its child views, so that a row can be
        // clicked.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Clicks the second elder row, after the headers; confirming then follows that elder,
        // stores it and sets the login status.
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        chooser.findViewById(R.id.tv_sure).performClick();
        assertStarted(chooser, HomePageActivity.class);
        assertEquals("赵建国", UserCache.getInstance(chooser).getEldersInfo().getName());
        assertTrue(UserCache.getInstance(chooser).getLoginStatus());
        HomePageActivity home = start(HomePageActivity.class);
        // The home page then shows the chosen elder's photo.
        assertNotNull(((android.widget.ImageView) home.findViewById(R.id.rv_photo)).getDrawable());
    }

    @Test
    public void agreementLinksOpenTheWebPageAndTheAgreementScreenHasItsTitle() {
        Activity_PhoneTest login = start(Activity_PhoneTest.class);
        login.findViewById(R.id.agreement).performClick();
        Intent web = nextStarted(login);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));

        Activity_Show show = start(Activity_Show.class);
        assertEquals("用户协议", text(show, R.id.tv_title));
        assertTrue(shown(show.findViewById(R.id.tv_back)));
    }

    /**
     * True only while the latest alert dialog is showing with exactly this message; it is used
     * inside await so that it gets polled.
     */
    private static boolean dialogMessage(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }
}
