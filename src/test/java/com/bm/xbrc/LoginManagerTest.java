/*
 * Calls the app's login logic directly, with no screen, against the replacement server and checks
 * the parsed reply. login sends the request and then pumps the main looper through
 * TestSupport.waitUntil until the listener has stored a reply. The listener writes two fields that
 * the test then reads: the reply itself and whether it arrived on the main thread.
 */
package com.bm.xbrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.logics.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The shared layers (LoginManager, BaseLogic, Volley, Gson) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Null until the listener runs. JUnit makes a new instance for each test, so every test starts
     * without a reply.
     */
    private BaseData reply;
    private boolean onMainLooper;

    private BaseData login(String name, String password) {
        new LoginManager().GetLogin(RuntimeEnvironment.getApplication(), "1", "1", name, password,
                new NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData data) {
                        // Recorded so a test can check that replies are delivered on the main
                        // thread and not on a network thread.
                        onMainLooper = Looper.myLooper() == Looper.getMainLooper();
                        reply = data;
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        // This runs on the main looper while waitUntil idles it, and waitUntil
                        // rethrows assertion errors unchanged, so a transport error ends the test
                        // at once instead of after the 10 s timeout.
                        throw new AssertionError(error);
                    }
                });
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply != null;
            }
        });
        return reply;
    }

    @Test
    public void registeredAccountLogsInWithFreshSession() {
        BaseData data = login("seeker", "123456");
        assertEquals(0, data.errorCode);
        assertTrue(onMainLooper);
        assertNotNull(data.result.loginInfo.sesCode);
        // The session code the client received must be the one the server stored on the seeker's
        // account.
        assertEquals(data.result.loginInfo.sesCode,
                TestSupport.SERVER.state().findAccount("1", "seeker").sesCode);
    }

    @Test
    public void wrongPasswordIsRefusedWithServersMessage() {
        BaseData data = login("seeker", "wrong1");
        // Any non-zero code counts as a refusal. The message can be whatever text the server sent;
        // the test only requires that there is one.
        assertNotEquals(0, data.errorCode);
        assertNotNull(data.msg);
    }
}
