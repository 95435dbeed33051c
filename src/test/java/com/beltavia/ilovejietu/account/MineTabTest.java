/*
 * Exercises the mine tab and the screens it opens: login, feedback, settings, logout, account
 * removal, and the privacy and about pages. Each test starts with cleared SPUtils storage and a
 * local HTTP server from WxLoginServer; the account fields and the server address go in system
 * properties, set in setUp and cleared in tearDown. Login results are checked through the stored
 * user_id, user_token, user_name and user_img values, and screens opened by a click are taken in
 * order by started.
 */
package com.beltavia.ilovejietu.account;

import static com.beltavia.ilovejietu.TestSupport.await;
import static com.beltavia.ilovejietu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;
import com.beltavia.ilovejietu.ui.activity.AbountUserAc;
import com.beltavia.ilovejietu.ui.activity.OffDestroyAc;
import com.beltavia.ilovejietu.ui.activity.UserAdviceAc;
import com.beltavia.ilovejietu.ui.activity.UserInfoAc;
import com.beltavia.ilovejietu.ui.activity.WebPhotoAc;
import com.beltavia.ilovejietu.ui.common.BaseUrl;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.WxLoginServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private final SPUtils sp = SPUtils.getInstance();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication()); // utilcode keeps the first test's app otherwise
        sp.clear();
        server = WxLoginServer.start(0);
        // The port is read back from the server, so the base URL follows whatever port it was
        // bound to.
        System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("umeng.openid", "wx-1");
        System.setProperty("umeng.name", "小明");
        System.setProperty("umeng.iconurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/head.png");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // System properties are shared by the whole JVM, so clearing them keeps these values out
        // of later test classes.
        for (String key : new String[]{"app.baseUrl", "umeng.openid", "umeng.name", "umeng.iconurl"}) {
            System.clearProperty(key);
        }
    }

    private View mine() {
        ToolsDisplay home = Robolectric.buildActivity(ToolsDisplay.class).setup().get();
        home.findViewById(R.id.tv_tab_mine).performClick();
        // requireView throws if the fragment has no view, so a tab that failed to show fails here.
        return home.userFg.requireView();
    }

    private <T extends Activity> T started(Class<T> type) {
        // Takes the oldest queued start, so calls must follow the order of the clicks; the
        // activity is built from that intent so its extras reach it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loginStoresAccountAndKeepsUserId() throws Exception {
        View view = mine();
        TextView name = view.findViewById(R.id.tv_name);
        view.findViewById(R.id.sim_head).performClick();
        // Login finishes off the main thread; await idles the main looper until the name shows, up
        // to 600 tries 50 ms apart.
        await(() -> "小明".contentEquals(name.getText()));
        String userId = sp.getString("user_id");
        String token = sp.getString("user_token");
        assertFalse(userId.isEmpty());
        assertTrue(token.startsWith("Bearer "));
        assertEquals("小明", sp.getString("user_name"));
        assertEquals(System.getProperty("umeng.iconurl"), sp.getString("user_img"));

        // Tapping the name logs in again with the same account: the token must change while
        // user_id stays the same.
        name.performClick();
        // token was read before this tap, so the wait ends only once a new value is stored.
        await(() -> !token.equals(sp.getString("user_token")));
        assertEquals(userId, sp.getString("user_id"));
    }

    @Test
    public void loginWithoutAccountFails() {
        System.clearProperty("umeng.openid");
        // No await: with no account field the failure toast is there once the main looper idles,
        // and no token is stored.
        mine().findViewById(R.id.sim_head).performClick();
        assertEquals("登陆失败", toast());
        assertNull(sp.getString("user_token", null));
    }

    @Test
    public void loginRefusedByServerToastsItsMsg() throws Exception {
        System.setProperty("umeng.openid", "");
        // An empty account still reaches the server, and the toast shows the message text the
        // server sent back.
        mine().findViewById(R.id.tv_name).performClick();
        await(() -> "openId不能为空".equals(toast()));
        assertNull(sp.getString("user_token", null));
    }

    @Test
    public void feedbackNeedsLoginThenSubmits() {
        View view = mine();
        view.findViewById(R.id.adv).performClick();
        assertEquals("请先登录", toast());
        // A stored token alone counts as logged in for feedback; no login call is made.
        sp.put("user_token", "Bearer t");
        view.findViewById(R.id.adv).performClick();
        UserAdviceAc advice = started(UserAdviceAc.class);
        advice.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入意见", toast());
        ((EditText) advice.findViewById(R.id.ed_message)).setText("很好用");
        advice.findViewById(R.id.tv_submit).performClick();
        // Success does not finish the screen at once: it stays open until the looper has run 300
        // ms.
        assertFalse(advice.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("反馈成功", toast());
        assertTrue(advice.isFinishing());
    }

    private UserInfoAc settings() {
        mine().findViewById(R.id.iv_setting).performClick();
        return started(UserInfoAc.class);
    }

    private void assertWebPage(String url) {
        WebView web = started(WebPhotoAc.class).findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsShowLoginAndOpenPages() {
        sp.put("user_name", "小明");
        UserInfoAc info = settings();
        assertEquals("小明", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("v1.0.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
        info.findViewById(R.id.tv_privacy).performClick();
        assertWebPage(BaseUrl.privacyUrl);
        info.findViewById(R.id.tv_agreement).performClick();
        assertWebPage(BaseUrl.userUrl);
        // tv_recycle opens the system app-details page for this package, checked through the
        // action and the package: URI.
        info.findViewById(R.id.tv_recycle).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.beltavia.ilovejietu", intent.getDataString());
    }

    @Test
    public void destroyAccountRemovesLogin() {
        sp.put("user_token", "Bearer t");
        sp.put("user_name", "小明");
        sp.put("user_img", "head.png");
        settings().findViewById(R.id.tv_destroy).performClick();
        OffDestroyAc destroy = started(OffDestroyAc.class);
        destroy.findViewById(R.id.tv_confirm).performClick();
        assertNull(sp.getString("user_token", null));
        assertNull(sp.getString("user_name", null));
        assertNull(sp.getString("user_img", null));
        assertTrue(destroy.isFinishing());
    }

    @Test
    public void logoutShownOnlyWhenLoggedIn() {
        // With no token or name stored, the logout row is hidden; the second settings call builds
        // a fresh home and settings screen so the stored values are read anew.
        assertEquals(View.GONE, settings().findViewById(R.id.tv_loginOut).getVisibility());
        sp.put("user_token", "Bearer t");
        sp.put("user_name", "小明");
        UserInfoAc info = settings();
        info.findViewById(R.id.tv_loginOut).performClick();
        assertNull(sp.getString("user_token", null));
        assertNull(sp.getString("user_name", null));
        assertTrue(info.isFinishing());
    }

    @Test
    public void mineRowsOpenPrivacyAndAbout() {
        View view = mine();
        // ste_ and tv_ are the rows' ids as they stand; the about page must show the app name and
        // v1.0.0.
        view.findViewById(R.id.ste_).performClick();
        assertWebPage(BaseUrl.privacyUrl);
        view.findViewById(R.id.tv_).performClick();
        AbountUserAc about = started(AbountUserAc.class);
        assertEquals("我爱截图", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
