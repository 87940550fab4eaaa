/*
 * Logs in through LoginManager and makes two calls that need a session code, SettingsManager's
 * password change and EnterpriseCentreManger's resume favourites, each against the stub server.
 * Every call reports to the one shared listener, which stores the reply and whether it arrived on
 * the main looper. await polls until a reply is stored, then takes it and clears it, so calls must
 * be made one at a time, with each call's await done before the next call starts. Any Volley error
 * fails the test.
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
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.logics.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** The shared layers (LoginManager, BaseLogic, Volley, Gson) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Set by the listener and cleared by await; null means no answer has come yet for the current
     * call.
     */
    private BaseData reply;
    private boolean onMainLooper;

    private final NListener<BaseData> listener = new NListener<BaseData>() {
        @Override
        public void onResponse(BaseData data) {
            // Recorded for each reply, so a later assertion checks that the callback came on the
            // main thread and not on a network thread.
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            reply = data;
        }

        @Override
        public void onErrResponse(VolleyError error) {
            // A failed request raises an AssertionError instead of leaving reply null, which would
            // only let await run until it gives up.
            throw new AssertionError(error);
        }
    };

    private BaseData await() {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply != null;
            }
        });
        // Taking the reply and clearing it means the next await waits for a new answer; without
        // the reset a second call would at once get back the previous reply.
        BaseData data = reply;
        reply = null;
        return data;
    }

    private BaseData login(String userType, String name, String password) {
        new LoginManager().GetLogin(RuntimeEnvironment.getApplication(), "1", userType, name, password, listener);
        return await();
    }

    @Test
    public void registeredAccountLogsInWithFreshSession() {
        BaseData data = login("1", "seeker", "123456");
        assertEquals(0, data.errorCode);
        assertTrue(onMainLooper);
        assertNotNull(data.result.loginInfo.sesCode);
        // The session code the client got must be the one the server state now holds for the
        // account "seeker" of user type "1".
        assertEquals(data.result.loginInfo.sesCode,
                TestSupport.SERVER.state().findAccount("1", "seeker").sesCode);
    }

    @Test
    public void wrongPasswordIsRefusedWithServersMessage() {
        BaseData data = login("1", "seeker", "wrong1");
        assertNotEquals(0, data.errorCode);
        assertNotNull(data.msg);
    }

    @Test
    public void passwordsAndSessionCodesGoOnlyOverHttps() throws Exception {
        String plainProxyPort = System.getProperty("http.proxyPort");
        // Binds a free local port and closes it at once, so http.proxyPort points at a port where
        // nothing listens and any request sent through that proxy setting cannot connect and ends
        // in onErrResponse.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            // A fresh seeker is used because its password is changed below.
            String seeker = login("1", TestSupport.newSeeker().loginName, "123456").result.loginInfo.sesCode;
            new SettingsManager().doPostChangePwd(RuntimeEnvironment.getApplication(), null, "abc654321", listener, seeker);
            assertEquals(0, await().errorCode);
            // User type "2" logs in a company account, whose session code the favourites call
            // needs.
            String company = login("2", "acme", "123456").result.loginInfo.sesCode;
            new EnterpriseCentreManger().getMyResumeFavourate(RuntimeEnvironment.getApplication(), company, "1", "10", listener);
            assertEquals(0, await().errorCode);
        } finally {
            // Puts back the proxy port other tests depend on.
            System.setProperty("http.proxyPort", plainProxyPort);
        }
    }
}
