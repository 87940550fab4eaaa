/*
 * Simulates a second start of the app after a first run has stored login details, and checks which
 * screen the launcher leads to and whether a new session is issued. restart() relaunches the app;
 * when a stored password is expected to be accepted, it waits for the welcome screen's passwordok
 * flag before passing the splash, because that check runs while the splash is up. logIn() fills a
 * login form, clicks its remember control and submits. The third-party cases either link an
 * account authorised with the sign-in SDK or leave it unlinked.
 */
package com.bm.xbrc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.EditText;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.State;

/** The launcher with an account stored by an earlier run. */
@RunWith(RobolectricTestRunner.class)
public class NextStartTest {

    @After
    public void forgetAccounts() {
        // Test accounts authorised with the sign-in SDK are cleared after each test, so one test's
        // authorisation cannot sign in the next test.
        ShareSDK.clearTestAccounts();
    }

    /** The launcher again; a stored password is checked while the splash shows. */
    private static WelcomeActivity restart(boolean storedPasswordWorks) {
        WelcomeActivity welcome = TestSupport.launch();
        if (storedPasswordWorks) {
            // Without this wait the splash could be passed before the password check ends.
            TestSupport.waitUntil(() -> welcome.passwordok);
        }
        return TestSupport.passSplash(welcome);
    }

    private static void logIn(Activity login, int name, int psw, int remember, int enter, String n, String p) {
        ((EditText) login.findViewById(name)).setText(n);
        ((EditText) login.findViewById(psw)).setText(p);
        // The remember control is clicked once before submitting; the tests rely on what that
        // click leaves stored for the next start.
        login.findViewById(remember).performClick();
        login.findViewById(enter).performClick();
        TestSupport.waitForStart(login);
    }

    @Test
    public void rememberedSeekerIsLoggedInAgain() {
        MainActivity first = TestSupport.loginAsSeeker("seeker", "123456");
        // The session stored by the first login, kept to compare with the one the next start
        // stores.
        String oldSession = SharedPreferencesHelper.getInstance(first).getSesCode();
        WelcomeActivity welcome = restart(true);
        TestSupport.follow(welcome, MainActivity.class);
        String session = SharedPreferencesHelper.getInstance(welcome).getSesCode();
        // A fresh login happened on restart: the stored session changed and now matches the one
        // the server holds for that account.
        assertNotEquals(oldSession, session);
        assertEquals(TestSupport.SERVER.state().findAccount("1", "seeker").sesCode, session);
    }

    @Test
    public void companyNotRememberedGetsCompanyLogin() {
        UserCheckActivity choice = TestSupport.firstRunToChoice();
        choice.findViewById(R.id.login_right).performClick();
        CompanyLoginActivity login = TestSupport.follow(choice, CompanyLoginActivity.class);
        logIn(login, R.id.company_login_name, R.id.company_login_psw, R.id.companylogin_im_check,
                R.id.companylogin_enter, "acme", "123456");
        TestSupport.follow(login, MainActivity.class);
        // The company login does not carry over: the next start lands on the company login screen,
        // not on main.
        TestSupport.follow(restart(true), CompanyLoginActivity.class);
    }

    @Test
    public void thirdPartyUserSignsInAgainWithFreshSession() {
        State.User u = PasswordResetTest.addAccount("1", "pw1234");
        String id = ThirdPartySignInTest.authorise(QQ.NAME);
        synchronized (TestSupport.SERVER.state()) {
            // Linking the authorised third-party id under key "4" on the server account makes the
            // next tap on that icon sign straight in.
            u.oauth.put("4", id);
        }
        TestSupport.follow(ThirdPartySignInTest.tap(R.id.iv_share_qq), MainActivity.class);
        String oldSession = u.sesCode;

        // No stored password is checked for this user, so the passwordok wait is skipped.
        WelcomeActivity welcome = restart(false);
        TestSupport.follow(welcome, MainActivity.class);
        assertNotEquals(oldSession, u.sesCode);
        assertEquals(u.sesCode, SharedPreferencesHelper.getInstance(welcome).getSesCode());
    }

    @Test
    public void passwordLoginAfterThirdPartyTryIsNotSignedInByThirdParty() {
        State.User u = PasswordResetTest.addAccount("1", "pw1234");
        // The account is authorised but never linked, so the tap leads to the binding screen
        // instead of main.
        ThirdPartySignInTest.authorise(QQ.NAME);
        ThirdPartyBindingActivity binding = TestSupport.follow(ThirdPartySignInTest.tap(R.id.iv_share_qq),
                ThirdPartyBindingActivity.class);
        // Backing out of binding goes to the personal login screen, where the same account then
        // logs in by password.
        binding.findViewById(R.id.navi).findViewById(R.id.ll_back_operate).performClick();
        UserLoginActivity login = TestSupport.follow(binding, UserLoginActivity.class);
        logIn(login, R.id.login_moblie, R.id.login_psw, R.id.login_im_check, R.id.login_enter, u.mobile, "pw1234");
        TestSupport.follow(login, MainActivity.class);
        // The next start shows the personal login rather than signing in through the earlier
        // third-party attempt.
        TestSupport.follow(restart(true), UserLoginActivity.class);
    }
}
