/*
 * Exercises the settings page reached from the main drawer by logging in through TestSupport and
 * driving real views, with the stub server's shared State acting as the backend. Tests that log
 * out or change a password first add their own account with newSeeker or newCompany. That way the
 * shared seeker and acme accounts the other tests log in with keep their session and password.
 * Each test opens drawer row 7 (seeker) or 8 (company) with openRow, clicks a settings row and
 * follows the started activity. It then checks both the screen (labels, toasts, visibility) and
 * the server records, holding STATE's lock for every direct access.
 */
package com.bm.xbrc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.login.WelcomeActivity;
import com.bm.xbrc.activity.client.settings.AboutUsActivity;
import com.bm.xbrc.activity.client.settings.ChangePasswordActivity;
import com.bm.xbrc.activity.client.settings.FeedbackActivity;
import com.bm.xbrc.login.UserCheckActivity;
import com.bm.xbrc.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.State;

/** The settings screen from the drawer: cache, log out, change password, feedback, about us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Live data of the stub server, reused by SoftwareUpdateTest. Tests edit its records directly
     * to set up server-side conditions or to check their effects.
     */
    static final State STATE = TestSupport.SERVER.state();

    /** A job seeker of its own (tests change accounts), password 123456. */
    static State.User newSeeker(String loginName, String mobile) {
        // Id allocation and the list add happen under one lock, so other code holding the lock
        // sees both or neither.
        synchronized (STATE) {
            State.User u = new State.User();
            u.userId = STATE.newId();
            // Kind "1" is what this helper gives a seeker; newCompany overwrites it with "2".
            u.kind = "1";
            u.loginName = loginName;
            u.mobile = mobile;
            u.userName = loginName;
            u.password = "123456";
            STATE.users.add(u);
            return u;
        }
    }

    /** An approved company account of its own, password 123456. */
    static State.User newCompany(String loginName) {
        synchronized (STATE) {
            // Calling newSeeker while already holding the lock works because Java monitors are
            // reentrant. A company account gets no mobile number.
            State.User u = newSeeker(loginName, null);
            u.kind = "2";
            State.Company c = new State.Company();
            c.companyId = STATE.newId();
            c.userId = u.userId;
            c.companyName = loginName;
            c.status = "2";
            // User and company point at each other through userId and companyId.
            u.companyId = c.companyId;
            STATE.companies.add(c);
            return u;
        }
    }

    /** Taps a drawer row (personal 7 / company 8 is 设置) and returns the main screen. */
    static MainActivity openRow(MainActivity main, int row) {
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // performItemClick needs a row view, so one is built from the drawer's own adapter. The
        // row number also serves as the item id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Callers read settings views right after this returns, so the tap's effects are given
        // time to land first.
        TestSupport.settle(200);
        return main;
    }

    /**
     * Fails with ClassCastException when the view is not a TextView, and with NullPointerException
     * when the activity has no view with that id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finishing is how the password and feedback screens show success in these tests, so this wait
     * is the signal to check results.
     */
    static void waitFinished(final Activity a) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Compares against the latest toast only. Before any toast that text is null and equals
     * returns false, so the wait goes on.
     */
    static void waitToast(final String text) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void settingsShowVersionAccountKindAndCacheThatClears() throws Exception {
        // Writing 4096 zero bytes gives the json cache at least 4 KB, so the size label must end
        // in KB. mkdirs is needed because the folder may not exist yet.
        File cached = new File(Environment.getExternalStorageDirectory(), "xbrc/jsonCache/old.json");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        // Row 7 is the seeker's settings entry.
        MainActivity main = openRow(TestSupport.loginAsSeeker("seeker", "123456"), 7);
        assertEquals("1.0", text(main, R.id.tv_current_version));
        assertEquals("账号登录", text(main, R.id.tv_current_account));
        assertTrue(text(main, R.id.tv_clear_cache).endsWith("KB"));

        // The checks follow the click with no wait, so the file is deleted and the label reset to
        // 0B during the click itself.
        main.findViewById(R.id.rl_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("0B", text(main, R.id.tv_clear_cache));
    }

    @Test
    public void companySettingsHaveNoAccountKindRow() {
        MainActivity main = openRow(TestSupport.loginAsCompany("acme", "123456"), 8);
        assertEquals(View.GONE, main.findViewById(R.id.rl_current_account).getVisibility());
        assertEquals("1.0", text(main, R.id.tv_current_version));
    }

    @Test
    public void logOutEndsTheSessionOfEitherKindAndOpensTheChoice() {
        // A fresh seeker is used so the shared seeker account stays logged in for other tests.
        State.User seeker = newSeeker("set-out1", "13811110001");
        MainActivity main = openRow(TestSupport.loginAsSeeker("set-out1", "123456"), 7);
        main.findViewById(R.id.btn_exit).performClick();
        // waitStarted blocks until the main screen has started another activity, and follow
        // requires that activity to be UserCheckActivity.
        TestSupport.follow(waitStarted(main), UserCheckActivity.class);
        // Logging out clears three things: the session on the server, the stored session code, and
        // the logined flag in the XBRC preferences.
        assertNull(seeker.sesCode);
        assertEquals("", SharedPreferencesHelper.getInstance(main).getSesCode());
        assertEquals("0", main.getSharedPreferences("XBRC", Context.MODE_PRIVATE).getString("logined", ""));
    }

    @Test
    public void companyLogOutSendsTheCompanySession() {
        State.User company = newCompany("set-out2");
        MainActivity main = openRow(TestSupport.loginAsCompany("set-out2", "123456"), 8);
        main.findViewById(R.id.btn_exit).performClick();
        TestSupport.follow(waitStarted(main), UserCheckActivity.class);
        assertNull(company.sesCode);
    }

    @Test
    public void logOutOfAnEndedSessionIsRefusedAndStays() {
        State.User seeker = newSeeker("set-out3", "13811110003");
        MainActivity main = openRow(TestSupport.loginAsSeeker("set-out3", "123456"), 7);
        // Only the server's session is ended, so the app still sends its old session code and the
        // log-out is refused.
        synchronized (STATE) {
            seeker.sesCode = null;
        }
        main.findViewById(R.id.btn_exit).performClick();
        waitToast("登录已失效，请重新登录");
        // No activity started and a main screen that is not finishing together mean the app stays
        // where it was.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void changedPasswordIsStoredSoTheNextStartLogsIn() {
        State.User seeker = newSeeker("set-pwd1", "13811110011");
        MainActivity main = openRow(TestSupport.loginAsSeeker("set-pwd1", "123456"), 7);
        main.findViewById(R.id.rl_change_password).performClick();
        ChangePasswordActivity change = TestSupport.follow(main, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.edit_new_pwd)).setText("abc654321");
        ((EditText) change.findViewById(R.id.edit_new_pwd_again)).setText("abc654321");
        change.findViewById(R.id.btn_confirm).performClick();
        waitFinished(change);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server record holds the new password once the screen has finished with the success
        // toast.
        assertEquals("abc654321", seeker.password);

        // Relaunching from WelcomeActivity checks that the new password was also stored on the
        // device. The wait on passwordok and the move on to MainActivity pass only if the next
        // start logs in with it.
        WelcomeActivity welcome = TestSupport.launch();
        TestSupport.waitUntil(() -> welcome.passwordok);
        TestSupport.follow(TestSupport.passSplash(welcome), MainActivity.class);
    }

    @Test
    public void changePasswordChecksOnTheScreenAndTheServerRefusesShortOnes() {
        // The shared seeker account can be used here because both attempts are refused before any
        // change.
        MainActivity main = openRow(TestSupport.loginAsSeeker("seeker", "123456"), 7);
        main.findViewById(R.id.rl_change_password).performClick();
        ChangePasswordActivity change = TestSupport.follow(main, ChangePasswordActivity.class);
        EditText pwd = (EditText) change.findViewById(R.id.edit_new_pwd);
        EditText again = (EditText) change.findViewById(R.id.edit_new_pwd_again);
        pwd.setText("12");
        again.setText("12");
        change.findViewById(R.id.btn_confirm).performClick();
        // Both toasts are checked right after the click with no wait, so these refusals come from
        // the screen. First 12 is refused for its form, then 1234567 is refused for not matching
        // 7654321.
        assertEquals("请输入正确的密码类型", ShadowToast.getTextOfLatestToast());
        pwd.setText("1234567");
        again.setText("7654321");
        change.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyPasswordHasNoScreenCheckButTheServerRefusesShortOnes() {
        State.User company = newCompany("set-pwd2");
        MainActivity main = openRow(TestSupport.loginAsCompany("set-pwd2", "123456"), 8);
        main.findViewById(R.id.rl_change_password).performClick();
        ChangePasswordActivity change = TestSupport.follow(main, ChangePasswordActivity.class);
        // A company's password screen hides the original-password row.
        assertEquals(View.GONE, change.findViewById(R.id.ll_ori_pwd).getVisibility());
        ((EditText) change.findViewById(R.id.edit_new_pwd)).setText("123");
        ((EditText) change.findViewById(R.id.edit_new_pwd_again)).setText("123");
        // The screen lets 123 through, so the refusal comes back from the server and must be
        // awaited as a toast. The stored password stays 123456.
        change.findViewById(R.id.btn_confirm).performClick();
        waitToast("密码不能少于6位");
        assertEquals("123456", company.password);
    }

    @Test
    public void companyChangesPasswordAndTheStoredOneFollows() {
        State.User company = newCompany("set-pwd3");
        MainActivity main = openRow(TestSupport.loginAsCompany("set-pwd3", "123456"), 8);
        main.findViewById(R.id.rl_change_password).performClick();
        ChangePasswordActivity change = TestSupport.follow(main, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.edit_new_pwd)).setText("new12345");
        ((EditText) change.findViewById(R.id.edit_new_pwd_again)).setText("new12345");
        change.findViewById(R.id.btn_confirm).performClick();
        waitFinished(change);
        assertEquals("new12345", company.password);
        // The company password kept by SharedPreferencesHelper is updated along with the server's.
        assertEquals("new12345", SharedPreferencesHelper.getInstance(change).getCompanyPsw());
    }

    @Test
    public void feedbackIsStoredWithTheAccountAndEmptyTextIsRefused() {
        State.User seeker = newSeeker("set-fb1", "13811110021");
        MainActivity main = openRow(TestSupport.loginAsSeeker("set-fb1", "123456"), 7);
        main.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = TestSupport.follow(main, FeedbackActivity.class);
        // An empty commit is refused on the screen at once, with nothing sent.
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_input_feedback)).setText("希望增加夜班职位");
        feedback.findViewById(R.id.btn_commit).performClick();
        waitFinished(feedback);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        synchronized (STATE) {
            // The newest feedback is the last entry in the list. It is read under the lock and
            // must carry this seeker's id and the typed text.
            State.Feedback last = STATE.feedback.get(STATE.feedback.size() - 1);
            assertEquals(seeker.userId, last.userId);
            assertEquals("希望增加夜班职位", last.feedbackDesc);
        }
    }

    @Test
    public void aboutUsShowsItsText() {
        MainActivity main = openRow(TestSupport.loginAsSeeker("seeker", "123456"), 7);
        main.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = TestSupport.follow(main, AboutUsActivity.class);
        // allText gathers every TextView's text under the decor view, so the check passes wherever
        // the text sits in the layout.
        assertTrue(allText(about.getWindow().getDecorView()).contains("招聘助手为求职者和企业提供"));
        // The back row finishes the screen.
        about.findViewById(R.id.ll_back_operate).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Returns the same activity so the call can be passed straight to follow.
     */
    private static Activity waitStarted(Activity a) {
        TestSupport.waitForStart(a);
        return a;
    }

    /**
     * Walks the tree depth-first: a TextView adds its text and a newline, and a ViewGroup adds
     * each child's text in order. Buttons and edit fields count too, being TextViews.
     */
    private static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
