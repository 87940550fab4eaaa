/*
 * Drives the personal login's QQ, WeChat and Weibo buttons against the test server, then checks
 * what each path leaves in the server state and in the app's shared preferences. authorise
 * registers a platform account with ShareSDK under a fresh id. tap opens a new personal login and
 * presses one platform button. Each test then follows the started screen: MainActivity when the id
 * is already linked to a user, otherwise ThirdPartyBindingActivity. The server state is shared, so
 * tests change it under its monitor and keep ids unique, and registered platform accounts are
 * cleared after every test.
 */
package com.bm.xbrc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.State;

/** Sign-in with QQ, WeChat or Weibo from the personal login, through the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    /**
     * Seeded from the clock and raised on every authorise call, so ids do not repeat ones that
     * earlier tests or runs left linked in the shared server; a seed of 4213 gives the suffix
     * -4213, then -4214.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    @After
    public void forgetAccounts() {
        // Without this, a platform authorised in one test would still answer in the next.
        ShareSDK.clearTestAccounts();
    }

    /** The id of a third-party account that has authorised the app on that platform. */
    static String authorise(String platform) {
        String id = platform + "-" + next++;
        // The nickname is "昵称" plus the id, and the WeChat test expects exactly that as the new
        // account's user name.
        ShareSDK.setTestAccount(platform, id, "昵称" + id, "token", "http://www.jobs.example/ws-mobile/files/icon.png", "m");
        return id;
    }

    static UserLoginActivity openPersonalLogin() {
        UserCheckActivity choice = TestSupport.firstRunToChoice();
        choice.findViewById(R.id.login_left).performClick();
        return TestSupport.follow(choice, UserLoginActivity.class);
    }

    /** Taps the platform's button on a fresh personal login; returns the login screen. */
    static UserLoginActivity tap(int button) {
        UserLoginActivity login = openPersonalLogin();
        login.findViewById(button).performClick();
        // TestSupport.waitForStart runs before returning, so the caller can follow the screen the
        // tap started.
        TestSupport.waitForStart(login);
        return login;
    }

    @Test
    public void linkedQqAccountLogsIn() {
        State.User u = PasswordResetTest.addAccount("1", "pw1234");
        String id = authorise(QQ.NAME);
        synchronized (TestSupport.SERVER.state()) {
            // Linking the QQ id to the account under key "4" is what sends the login straight to
            // MainActivity; the same "4" is then expected as the stored login type.
            u.oauth.put("4", id);
        }
        UserLoginActivity login = tap(R.id.iv_share_qq);
        TestSupport.follow(login, MainActivity.class);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(login);
        assertEquals(u.sesCode, prefs.getSesCode());
        assertEquals(u.userId, prefs.getUserID());
        assertEquals("4", prefs.getUserLoginType());
    }

    @Test
    public void newWechatAccountCreatesAccountOnBindingScreen() {
        String id = authorise(Wechat.NAME);
        UserLoginActivity login = tap(R.id.iv_share_weixin);
        ThirdPartyBindingActivity binding = TestSupport.follow(login, ThirdPartyBindingActivity.class);
        binding.findViewById(R.id.thirdpart_newaccount).performClick();
        TestSupport.waitForStart(binding);
        TestSupport.follow(binding, MainActivity.class);

        // The server keeps the new WeChat link under key "7", so the created account is found by
        // that key and the authorised id.
        State.User u = TestSupport.SERVER.state().findOauth("7", id);
        assertEquals("昵称" + id, u.userName);
        assertEquals(u.sesCode, SharedPreferencesHelper.getInstance(binding).getSesCode());
    }

    @Test
    public void newWeiboAccountLinksExistingAccount() {
        State.User u = PasswordResetTest.addAccount("1", "pw1234");
        String id = authorise(SinaWeibo.NAME);
        ThirdPartyBindingActivity binding = TestSupport.follow(tap(R.id.iv_share_sina), ThirdPartyBindingActivity.class);
        ((EditText) binding.findViewById(R.id.thirdpart_account)).setText(u.mobile);
        ((EditText) binding.findViewById(R.id.thirdpart_password)).setText("pw1234");
        binding.findViewById(R.id.thirdpart_bindingandlogin).performClick();
        TestSupport.waitForStart(binding);
        TestSupport.follow(binding, MainActivity.class);
        // After binding, the existing account holds the Weibo id under key "6".
        assertEquals(id, u.oauth.get("6"));
        assertEquals(u.sesCode, SharedPreferencesHelper.getInstance(binding).getSesCode());
    }

    @Test
    public void linkingWithWrongPasswordOrEmptyFieldsIsRefused() {
        State.User u = PasswordResetTest.addAccount("1", "pw1234");
        authorise(SinaWeibo.NAME);
        ThirdPartyBindingActivity binding = TestSupport.follow(tap(R.id.iv_share_sina), ThirdPartyBindingActivity.class);
        binding.findViewById(R.id.thirdpart_bindingandlogin).performClick();
        // This is asserted right after the click with no wait, so the empty-account and
        // empty-password refusals are expected before any request goes out.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) binding.findViewById(R.id.thirdpart_account)).setText(u.mobile);
        binding.findViewById(R.id.thirdpart_bindingandlogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) binding.findViewById(R.id.thirdpart_password)).setText("wrong1");
        binding.findViewById(R.id.thirdpart_bindingandlogin).performClick();
        // Only the wrong password needs the server's answer, so this toast is awaited.
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(binding).getNextStartedActivity());
        assertNull(u.oauth.get("6"));
        // The default "" makes a missing "logined" entry fail the check instead of passing.
        assertEquals("0", binding.getSharedPreferences("XBRC", Context.MODE_PRIVATE).getString("logined", ""));
    }
}
