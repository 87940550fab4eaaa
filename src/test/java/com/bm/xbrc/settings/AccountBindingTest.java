/*
 * Exercises the linked-accounts screen under settings. Each test creates its own seeker with a
 * distinct login and phone, opens the screen through open(), and checks both the row text and the
 * server-side State.User the screen changed. Phone and e-mail are linked through BindingActivity
 * with the code read back from the stub server. The QQ, Weibo and WeChat rows use accounts set on
 * ShareSDK's test hook, which the After hook clears so no account leaks into the next test.
 */
package com.bm.xbrc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.settings.AccountBindingActivity;
import com.bm.xbrc.activity.client.settings.BindingActivity;
import com.bm.xbrc.views.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.State;

/** Linked accounts (settings → 当前账号): phone and e-mail by code, QQ / Weibo / WeChat by ShareSDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {

    @After
    public void forgetThirdPartyAccounts() {
        ShareSDK.clearTestAccounts();
    }

    /** Logs in, opens the linked-accounts screen and waits for its checks (phone row bound). */
    private static AccountBindingActivity open(String loginName) {
        // Opens settings row 7 through SettingsTest.openRow; a new seeker always has a phone, so
        // the phone row reading 已绑定 marks the screen's checks as done.
        MainActivity main = SettingsTest.openRow(TestSupport.loginAsSeeker(loginName, "123456"), 7);
        main.findViewById(R.id.rl_current_account).performClick();
        final AccountBindingActivity binding = TestSupport.follow(main, AccountBindingActivity.class);
        waitRow(binding, R.id.tv_binding_phone, "已绑定");
        TestSupport.settle(300);
        return binding;
    }

    private static void waitRow(final AccountBindingActivity a, final int row, final String text) {
        // Calls equals on the expected text, so a null row text simply keeps the wait going
        // instead of throwing.
        TestSupport.waitUntil(() -> text.equals(SettingsTest.text(a, row)));
    }

    /**
     * All three fields are set on every call, so passing empty strings clears what an earlier step
     * typed.
     */
    private static void fill(BindingActivity b, String account, String code, String pwd) {
        ((EditText) b.findViewById(R.id.register_moblie)).setText(account);
        ((EditText) b.findViewById(R.id.register_vcode)).setText(code);
        ((EditText) b.findViewById(R.id.register_psw)).setText(pwd);
    }

    @Test
    public void emailIsLinkedByCodeAndPhoneIsUnlinked() {
        // The seeker starts with a phone but no e-mail, so only the phone row is bound when the
        // screen opens.
        State.User u = SettingsTest.newSeeker("bind-a", "13822220001");
        AccountBindingActivity accounts = open("bind-a");
        assertEquals("未绑定", SettingsTest.text(accounts, R.id.tv_binding_email));

        accounts.findViewById(R.id.tv_binding_email).performClick();
        BindingActivity bind = TestSupport.follow(accounts, BindingActivity.class);
        fill(bind, "bind-a@mail.example", "", "");
        bind.findViewById(R.id.register_getcode).performClick();
        SettingsTest.waitToast("发送验证码成功");
        // lastCode reads the code the stub server issued for this address; 123456 is the seeker's
        // login password.
        fill(bind, "bind-a@mail.example", SettingsTest.STATE.lastCode("bind-a@mail.example"), "123456");
        bind.findViewById(R.id.register_enter).performClick();
        // The binding screen finishes on success, and its toast is read once it has finished.
        SettingsTest.waitFinished(bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // u is the server's own record, so its email field shows the server-side effect directly.
        assertEquals("bind-a@mail.example", u.email);
        waitRow(accounts, R.id.tv_binding_email, "已绑定");

        // Tapping a bound row asks for confirmation in a dialog; unlinking the phone is allowed
        // here because the login name bind-a is not the phone number.
        accounts.findViewById(R.id.tv_binding_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confir).performClick();
        waitRow(accounts, R.id.tv_binding_phone, "未绑定");
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(u.mobile);
    }

    @Test
    public void linkingChecksTheInputTheCodeAndThePassword() {
        State.User u = SettingsTest.newSeeker("bind-b", "13822220002");
        AccountBindingActivity accounts = open("bind-b");
        accounts.findViewById(R.id.tv_binding_email).performClick();
        BindingActivity bind = TestSupport.follow(accounts, BindingActivity.class);
        // Entering without a code asks the user to get one first, and a malformed address is
        // refused before any code is sent.
        bind.findViewById(R.id.register_enter).performClick();
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        fill(bind, "not-an-email", "", "");
        bind.findViewById(R.id.register_getcode).performClick();
        assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());

        fill(bind, "bind-b@mail.example", "", "");
        bind.findViewById(R.id.register_getcode).performClick();
        SettingsTest.waitToast("发送验证码成功");
        String code = SettingsTest.STATE.lastCode("bind-b@mail.example");
        // Picks a wrong code that differs from the issued one: 000000, or 111111 when 000000
        // happens to be the real code.
        fill(bind, "bind-b@mail.example", "000000".equals(code) ? "111111" : "000000", "123456");
        bind.findViewById(R.id.register_enter).performClick();
        SettingsTest.waitToast("验证码错误");
        // The right code with a wrong password is refused too; the screen stays open and no e-mail
        // is stored.
        fill(bind, "bind-b@mail.example", code, "wrong-password");
        bind.findViewById(R.id.register_enter).performClick();
        SettingsTest.waitToast("密码错误");
        assertFalse(bind.isFinishing());
        assertNull(u.email);
    }

    @Test
    public void theLoginKindInUseCannotBeUnlinked() {
        State.User u = SettingsTest.newSeeker("bind-c", "13822220003");
        // Logging in with the phone number makes the phone the login kind in use, so tapping that
        // row is refused at once: no new screen, no confirm dialog, and the number stays.
        AccountBindingActivity accounts = open("13822220003");
        accounts.findViewById(R.id.tv_binding_phone).performClick();
        assertEquals("当前账户不可解绑", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(accounts).getNextStartedActivity());
        // Asserting that the latest dialog is not a CommonDialog, rather than that there is none,
        // lets other dialog kinds be the latest while still ruling out the unlink confirm.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("13822220003", u.mobile);
    }

    @Test
    public void qqWeiboAndWeChatRowsLinkAndUnlinkThroughShareSdk() {
        State.User u = SettingsTest.newSeeker("bind-d", "13822220004");
        AccountBindingActivity accounts = open("bind-d");
        // Nobody has signed in on the platform: a tap links nothing.
        accounts.findViewById(R.id.tv_binding_QQ).performClick();
        TestSupport.settle(300);
        assertEquals("未绑定", SettingsTest.text(accounts, R.id.tv_binding_QQ));

        // Each entry pairs a ShareSDK platform name with the key the server uses for that link in
        // u.oauth; the openid is built from that key, so QQ gets oid-4 under key 4.
        String[][] rows = {{QQ.NAME, "4"}, {SinaWeibo.NAME, "6"}, {Wechat.NAME, "7"}};
        int[] ids = {R.id.tv_binding_QQ, R.id.tv_binding_sina, R.id.tv_binding_weixin};
        for (int i = 0; i < ids.length; i++) {
            // Each pass sets the signed-in account for one platform before tapping its row.
            ShareSDK.setTestAccount(rows[i][0], "oid-" + rows[i][1], "昵称", "token", null, "m");
            accounts.findViewById(ids[i]).performClick();
            waitRow(accounts, ids[i], "已绑定");
            assertEquals("oid-" + rows[i][1], u.oauth.get(rows[i][1]));

            // Tapping the same row again unlinks it with no dialog to confirm, and the oauth entry
            // under that key is removed.
            accounts.findViewById(ids[i]).performClick();
            waitRow(accounts, ids[i], "未绑定");
            assertNull(u.oauth.get(rows[i][1]));
        }
    }
}
