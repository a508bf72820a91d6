/*
 * Base for the app's screen tests under Robolectric. One ApiServer is started when the class
 * loads, its URL is published through the api.url system property, and it is reset before each
 * test. Tests build screens, click through them, then pump the main looper with await or settle
 * until the server's answers have been delivered. signIn goes through the real login form and
 * reads the SMS code the server recorded, so every signed-in test depends on the server's seeded
 * accounts.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.server.ApiServer;
import com.sytevel.xiaoxin.ui.login.Activity_PhoneTest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens against the API server stand-in, started once and reset before each
 * test. Helpers sign in through the login screen and wait for answers to arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The account signedIn uses; LoginTest expects it to land straight on the home page.
     */
    protected static final String PHONE = "13800000001";
    /**
     * Static and shared by every test; withServerDown replaces it with a new instance on the same
     * port.
     */
    protected static ApiServer server;

    static {
        try {
            // The URL below uses whatever port() reports, so no fixed port number is assumed.
            server = new ApiServer(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set in the static block so that the property is in place before any test's app code
        // reads api.url.
        System.setProperty("api.url", "http://127.0.0.1:" + server.port() + "/user/");
    }

    @Before
    public void resetServer() throws Exception {
        // Gives each test the same server data no matter what earlier tests changed on it.
        server.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until cond holds, letting network answers arrive; fails after 10 s. */
    protected static void await(Callable<Boolean> cond) {
        // Wall-clock deadline, because answers come from real sockets on other threads and not
        // from Robolectric's paused clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!cond.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                // Runs the callbacks posted to the main thread so that answers and UI updates are
                // delivered; the short sleep gives the network threads time to work.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(15);
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception, so it passes this catch
            // unchanged; only exceptions thrown by cond are wrapped here.
            throw new AssertionError(e);
        }
        // One more idle after the condition holds, so that work queued by the same answer also
        // runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets posted work and network answers settle for a moment. */
    protected static void settle() {
        // About 300 ms in all, 20 rounds of idle plus a 15 ms sleep, for steps that have no
        // condition to wait on.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs step with the API server down, as when the network drops, then starts it again. */
    protected static void withServerDown(Runnable step) throws java.io.IOException {
        // Remembered so the new server comes up on the port the app's URL already points at.
        int port = server.port();
        server.stop();
        try {
            step.run();
        } finally {
            // Runs even if step fails, so later tests still find a server.
            server = new ApiServer(port);
        }
    }

    protected static void advance(long millis) {
        // Moves the paused main looper's clock forward, running delayed posts that fall due within
        // millis.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Signs in as phone through the login screen, with the code the SMS stand-in printed. */
    protected static Activity_PhoneTest signIn(String phone) {
        // setup() runs create, start and resume, so the form is live before it is filled.
        final Activity_PhoneTest login = Robolectric.buildActivity(Activity_PhoneTest.class).setup().get();
        ((EditText) login.findViewById(R.id.test_phone)).setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " "
                + phone.substring(7));
        // Asks for a code; the server records one for the phone, and the next wait polls for it.
        login.findViewById(R.id.verfi_bt).performClick();
        // A one-element array lets the lambda store the code it found.
        final String[] code = new String[1];
        await(() -> (code[0] = server.smsCode(phone)) != null);
        // Lets the rest of the send-code answer land before the form is filled further.
        settle();
        ((EditText) login.findViewById(R.id.test_pass)).setText(code[0]);
        login.findViewById(R.id.test_ok).performClick();
        // Done when either the cache reports signed in or a next screen was started; with several
        // elders the chooser opens before the login status is set.
        await(() -> UserCache.getInstance(login).getLoginStatus() || shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Signs in with the one-elder account and forgets the screens the login opened. */
    protected static void signedIn() {
        Activity login = signIn(PHONE);
        // Drains every intent the login queued, so later assertStarted calls see only what the
        // test itself started.
        while (nextStarted(login) != null) {
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the intent, so each started screen can be checked only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStarted(Activity activity, Class<?> type) {
        // Pops the intent like nextStarted does, so it cannot be checked twice.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** The row at position (headers not counted), freshly bound by the list's adapter. */
    protected static View row(ListView list, int position) {
        // The header count is added because the adapter the list holds puts its headers in front
        // of the real rows; a null convertView makes it build a new row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    protected static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // PullToRefreshListView wraps the actual ListView, and that inner list is the one holding
        // the adapter.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    /** Calls the pull-to-refresh listener as a pull down (up false) or a pull up (up true) would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase view, boolean up) {
        try {
            // Reads the listener from the private field and calls it directly, with no gesture;
            // the view must have been given an OnRefreshListener2.
            java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
            if (up) {
                listener.onPullUpToRefresh(view);
            } else {
                listener.onPullDownToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active, connected Wi-Fi network; offline means no active network at all.
        // The server itself keeps running either way.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Hands a pushed message with this JSON payload to the app, as the push service would. */
    protected static void push(String json) {
        // The idle afterwards lets the UI work posted by the push handling run before the caller
        // asserts.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).messageArrived(new UMessage(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog on screen. */
    protected static void clickPositive() {
        // Needs the latest alert dialog to have a positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Whether view and each parent up to root are visible, so that it shows wherever root does. */
    protected static boolean shownIn(View view, View root) {
        // Walks up the parents until it reaches root, so view must sit inside root; for example,
        // an icon inside a hidden frame inside a visible row counts as not shown.
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (!shown(v)) {
                return false;
            }
        }
        return shown(root);
    }
}
