/*
 * Drives personal registration from the role choice through the login screen's register link. It
 * requests a code for a mobile, registers against the stub server, then checks server state and
 * what the app shows. newMobile hands out numbers for this and other tests, requestCode reads the
 * code the server issued, and fillAndRegister fills the rest of the form and submits without
 * waiting, so each test waits for its own outcome.
 */
package com.bm.xbrc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Personal registration (code, check, register, log in) and the privacy policy it links to. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Seeded from the clock so that numbers from separate runs against the same server are
     * unlikely to clash, then incremented on each call.
     */
    private static int next = (int) (System.nanoTime() % 1000000);

    /** A mobile number no other test has used. */
    static String newMobile() {
        // The counter is padded to eight digits after a three-digit prefix, so 4217 gives
        // "13800004217".
        return "138" + String.format("%08d", next++);
    }

    private static UserRegisterActivity openRegistration() {
        UserCheckActivity choice = TestSupport.firstRunToChoice();
        choice.findViewById(R.id.login_left).performClick();
        UserLoginActivity login = TestSupport.follow(choice, UserLoginActivity.class);
        login.findViewById(R.id.login_regist).performClick();
        return TestSupport.follow(login, UserRegisterActivity.class);
    }

    private static void type(UserRegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code for the mobile and returns what the SMS would say. */
    static String requestCode(UserRegisterActivity a, String mobile) {
        type(a, R.id.register_moblie, mobile);
        a.findViewById(R.id.register_getcode).performClick();
        // The get-code button starts a countdown once the request is handled; its first step marks
        // the point where the server's code can be read.
        TestSupport.waitUntil(() -> "59 秒".equals(((TextView) a.findViewById(R.id.register_getcode)).getText().toString()));
        return TestSupport.SERVER.state().lastCode(mobile);
    }

    private static void fillAndRegister(UserRegisterActivity a, String code, String psw) {
        type(a, R.id.register_vcode, code);
        type(a, R.id.register_psw, psw);
        type(a, R.id.register_name, "李四");
        a.findViewById(R.id.register_enter).performClick();
    }

    @Test
    public void seekerRegistersWithCodeAndIsLoggedIn() {
        UserRegisterActivity reg = openRegistration();
        String mobile = newMobile();
        // A new mobile, its real code and a six-character password make a complete, valid form.
        fillAndRegister(reg, requestCode(reg, mobile), "abc123");
        TestSupport.waitForStart(reg);
        MainActivity main = TestSupport.follow(reg, MainActivity.class);

        State.User u = TestSupport.SERVER.state().findAccount("1", mobile);
        assertEquals("李四", u.userName);
        assertEquals("abc123", u.password);
        // The server issued a session at registration, and the drawer header on main shows the
        // registered name.
        assertNotNull(u.sesCode);
        assertEquals("李四", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void wrongCodeIsRefusedAndNoAccountMade() {
        UserRegisterActivity reg = openRegistration();
        String mobile = newMobile();
        String code = requestCode(reg, mobile);
        // Sends "111111" if the real code is "000000", otherwise "000000", so the code sent is
        // always wrong.
        fillAndRegister(reg, code.equals("000000") ? "111111" : "000000", "abc123");
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No account exists for the mobile, and no screen was started.
        assertNull(TestSupport.SERVER.state().findAccount(null, mobile));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void registeredMobileIsRefusedByServer() {
        UserRegisterActivity reg = openRegistration();
        // This mobile is already on the server; a code is still issued for it, but registration is
        // refused.
        fillAndRegister(reg, requestCode(reg, "13800000001"), "xyz789");
        TestSupport.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The existing account keeps its password, so the refused registration did not overwrite
        // it.
        assertEquals("123456", TestSupport.SERVER.state().findAccount("1", "13800000001").password);
    }

    @Test
    public void incompleteFormIsRefusedOnScreen() {
        UserRegisterActivity reg = openRegistration();
        String mobile = newMobile();
        String code = requestCode(reg, mobile);
        // A five-character password is refused on screen, with the same toast the next attempt
        // gets.
        fillAndRegister(reg, code, "12345");
        assertEquals("请输入符合规范的信息", ShadowToast.getTextOfLatestToast());
        // The check control is clicked before a second try with a six-character password, which is
        // still refused.
        reg.findViewById(R.id.register_im_ischecked).performClick();
        fillAndRegister(reg, code, "123456");
        assertEquals("请输入符合规范的信息", ShadowToast.getTextOfLatestToast());
        // After waiting, no account exists for the mobile, so neither attempt reached the server.
        TestSupport.settle(200);
        assertNull(TestSupport.SERVER.state().findAccount(null, mobile));
    }

    @Test
    public void privacyPolicyOpensFromRegistration() {
        UserRegisterActivity reg = openRegistration();
        reg.findViewById(R.id.register_seexieyi).performClick();
        PrivacyPolicyActivity policy = TestSupport.follow(reg, PrivacyPolicyActivity.class);
        // Only the start of the policy text is checked.
        assertTrue(((TextView) policy.findViewById(R.id.yinsi)).getText().toString().startsWith("本网站仅提供招聘"));
    }
}
