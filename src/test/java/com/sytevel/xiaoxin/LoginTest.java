package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.ui.login.Activity_HomeIndex;
import com.sytevel.xiaoxin.ui.login.Activity_Lanch;
import com.sytevel.xiaoxin.ui.login.Activity_PhoneTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {
    @Test
    public void splashOpensTheGuideWhenSignedOutAndTheHomePageWhenSignedIn() {
        Activity_Lanch splash = start(Activity_Lanch.class);
        await(() -> splash.isFinishing());
        assertStarted(splash, Activity_HomeIndex.class);

        UserCache.getInstance(RuntimeEnvironment.getApplication()).setLoginStatus(true);
        Activity_Lanch again = start(Activity_Lanch.class);
        await(() -> again.isFinishing());
        assertStarted(again, HomePageActivity.class);
    }

    @Test
    public void oneElderAccountLandsOnTheHomePageWithTheCacheFilled() {
        Activity_PhoneTest login = signIn(PHONE);
        assertStarted(login, HomePageActivity.class);
        UserCache cache = UserCache.getInstance(login);
        assertTrue(cache.getLoginStatus());
        assertEquals("张伟", cache.getName());
        assertEquals("王秀英", cache.getEldersInfo().getName());
        assertEquals(32, cache.getToken().length());
    }
}
