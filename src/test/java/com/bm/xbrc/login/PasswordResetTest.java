/*
 * Walks the forgotten-password flow end to end against the stub server. A code is requested on the
 * find screen and read back from server state, then entered with a new password on the set screen,
 * and finally the login screen shows which password now works. addAccount puts an account straight
 * into server state and is shared with other tests. reset() only submits and returns the set
 * screen, so each test waits for the outcome it expects: a next screen, a toast, or nothing
 * started.
 */
package com.bm.xbrc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** A forgotten password reset with a code, for a job seeker and for a company. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /** An account of the kind ("1" personal, "2" company) put straight into the server. */
    static State.User addAccount(String kind, String password) {
        // The id comes from the server so the name built from it is unique, and the mobile comes
        // from RegistrationTest's counter so no two accounts share one.
        State st = TestSupport.SERVER.state();
        State.User u = new State.User();
        u.userId = st.newId();
        u.kind = kind;
        u.mobile = RegistrationTest.newMobile();
        u.userName = "重置" + u.userId;
        u.password = password;
        // The account list is changed under the state's lock, as all server state changes in these
        // tests are.
        synchronized (st) {
            st.users.add(u);
        }
        return u;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code on the find screen and returns what the SMS would say. */
    private static String requestCode(FindBcakPswActivity find, String account) {
        type(find, R.id.findback_moblie, account);
        find.findViewById(R.id.findback_getcode).performClick();
        // The code appears in server state once the request reaches the server; the settle call
        // after that lets the screen handle the reply before the test goes on.
        TestSupport.waitUntil(() -> TestSupport.SERVER.state().lastCode(account) != null);
        TestSupport.settle(100);
        return TestSupport.SERVER.state().lastCode(account);
    }

    /** Code, then the new password twice; returns the screen that was asked to set it. */
    private static SetPasswordActivity reset(FindBcakPswActivity find, String account, String code, String pwd) {
        // The find screen moves on to the set screen here without checking the code; the code is
        // only judged when the new password is submitted.
        type(find, R.id.findback_vcode, code);
        find.findViewById(R.id.findback_next).performClick();
        SetPasswordActivity set = TestSupport.follow(find, SetPasswordActivity.class);
        type(set, R.id.setpsw_set, pwd);
        type(set, R.id.setpsw_reset, pwd);
        // Returns without waiting, so the caller can wait for a success, a refusal toast or a
        // local check.
        set.findViewById(R.id.setpsw_sure).performClick();
        return set;
    }

    /**
     * Reaches the find screen through the role choice (personal side) and the personal login's
     * forgotten-password link.
     */
    private static FindBcakPswActivity openPersonalFind() {
        UserCheckActivity choice = TestSupport.firstRunToChoice();
        choice.findViewById(R.id.login_left).performClick();
        UserLoginActivity login = TestSupport.follow(choice, UserLoginActivity.class);
        login.findViewById(R.id.login_forget_psw).performClick();
        return TestSupport.follow(login, FindBcakPswActivity.class);
    }

    @Test
    public void seekerResetsPasswordAndOnlyTheNewOneLogsIn() {
        State.User u = addAccount("1", "old123");
        FindBcakPswActivity find = openPersonalFind();
        SetPasswordActivity set = reset(find, u.mobile, requestCode(find, u.mobile), "new456");
        TestSupport.waitForStart(set);
        // Success is shown as a toast, and the set screen then starts the personal login.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        UserLoginActivity login = TestSupport.follow(set, UserLoginActivity.class);
        // The server account now holds the new password, so the reset reached the server rather
        // than only changing the screen.
        assertEquals("new456", u.password);

        type(login, R.id.login_moblie, u.mobile);
        type(login, R.id.login_psw, "old123");
        login.findViewById(R.id.login_enter).performClick();
        // The server refuses the old password with a toast and starts no screen, so the same login
        // screen is used for the next try.
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_psw, "new456");
        login.findViewById(R.id.login_enter).performClick();
        TestSupport.waitForStart(login);
        TestSupport.follow(login, MainActivity.class);
    }

    @Test
    public void companyResetsPasswordAndLogsInWithIt() {
        State.User u = addAccount("2", "old123");
        UserCheckActivity choice = TestSupport.firstRunToChoice();
        choice.findViewById(R.id.login_right).performClick();
        CompanyLoginActivity login = TestSupport.follow(choice, CompanyLoginActivity.class);
        login.findViewById(R.id.companylogin_forget_psw).performClick();
        FindBcakPswActivity find = TestSupport.follow(login, FindBcakPswActivity.class);
        // The company path uses the same find and set screens, but a successful reset returns to
        // the company login.
        SetPasswordActivity set = reset(find, u.mobile, requestCode(find, u.mobile), "new456");
        TestSupport.waitForStart(set);
        CompanyLoginActivity again = TestSupport.follow(set, CompanyLoginActivity.class);
        assertEquals("new456", u.password);

        type(again, R.id.company_login_name, u.mobile);
        type(again, R.id.company_login_psw, "new456");
        again.findViewById(R.id.companylogin_enter).performClick();
        TestSupport.waitForStart(again);
        TestSupport.follow(again, MainActivity.class);
    }

    @Test
    public void wrongCodeIsRefusedAndPasswordKept() {
        State.User u = addAccount("1", "old123");
        FindBcakPswActivity find = openPersonalFind();
        String code = requestCode(find, u.mobile);
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        SetPasswordActivity set = reset(find, u.mobile, code.equals("000000") ? "111111" : "000000", "new456");
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no screen and leaves the server password as it was.
        assertNull(shadowOf(set).getNextStartedActivity());
        assertEquals("old123", u.password);
    }

    @Test
    public void emptyOrMismatchedFieldsAreRefusedOnScreen() {
        FindBcakPswActivity find = openPersonalFind();
        // With the account field empty, the code request is refused on screen with a toast.
        find.findViewById(R.id.findback_getcode).performClick();
        assertEquals("请输入手机号/邮箱/用户名", ShadowToast.getTextOfLatestToast());
        type(find, R.id.findback_moblie, "13800000001");
        // A number with no code is refused too; once any code is typed, next leads on to the set
        // screen.
        find.findViewById(R.id.findback_next).performClick();
        assertEquals("请将信息补充完整", ShadowToast.getTextOfLatestToast());

        type(find, R.id.findback_vcode, "123456");
        find.findViewById(R.id.findback_next).performClick();
        SetPasswordActivity set = TestSupport.follow(find, SetPasswordActivity.class);
        type(set, R.id.setpsw_set, "abcdef");
        // Six-character entries that differ only in the last character are refused before anything
        // is sent.
        type(set, R.id.setpsw_reset, "abcdeg");
        set.findViewById(R.id.setpsw_sure).performClick();
        assertEquals("请输入两次相同6位以上密码", ShadowToast.getTextOfLatestToast());
    }
}
