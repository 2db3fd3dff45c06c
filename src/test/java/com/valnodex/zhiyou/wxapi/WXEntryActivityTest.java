/*
 * Runs WXEntryActivity under Robolectric with WeChat responses passed as intent extras, against
 * one local HTTP server for both WeChat's API and the app's server, then checks toasts, saved
 * preferences and which activity is shown.
 */
package com.valnodex.zhiyou.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnodex.zhiyou.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void pointAtStandIn() throws Exception {
        // Each test starts a fresh server on a free port and points both base URLs at it.
        Constants.WX_API_URL = Constants.SERVER_URL = StandInServer.start();
    }

    /**
     * wx_type 1 is a sign-in response, any other positive type a plain one; the loop runs the main
     * looper for up to 1000 × 10 ms so network callbacks can land, then returns the latest toast
     * or null.
     */
    private static String open(int type, int errCode, String code) throws Exception {
        var intent = new Intent().putExtra("wx_type", type).putExtra("wx_errcode", errCode).putExtra("wx_code", code);
        var activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void share() throws Exception {
        assertNull(open(2, -2, null));
        assertEquals("分享成功", open(2, 0, null));
    }

    @Test
    public void signIn() throws Exception {
        var main = Robolectric.buildActivity(MainActivity.class).setup();
        var before = main.get();
        // Code main makes the server issue openid o_main, which must end up saved.
        open(1, 0, "main");
        var sp = before.getSharedPreferences("default", 0);
        assertTrue(sp.getString("wx_user_info", "").contains("o_main"));
        assertTrue(sp.getLong("wx_user_info_time", 0) > 0);
        assertNotSame(before, MainActivity.getActivity());
        main.destroy();
        var guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With no MainActivity alive, sign-in from GuideActivity starts MainActivity instead of
        // reloading one.
        open(1, 0, "guide");
        assertEquals(MainActivity.class, shadowOf(shadowOf(guide).getNextStartedActivity()).getIntentClass());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void signInFailures() throws Exception {
        assertEquals("用户取消授权", open(1, -2, null));
        open(1, 0, "used");
        // Reusing a code gets WeChat's 40163 error message as the toast.
        assertEquals("code been used", open(1, 0, "used"));
        Constants.SERVER_URL = "http://localhost:1";
        assertEquals("network error", open(1, 0, "server"));
        // With WeChat's API unreachable too, a different toast is expected.
        Constants.WX_API_URL = Constants.SERVER_URL;
        assertEquals("超时", open(1, 0, "api"));
    }
}
