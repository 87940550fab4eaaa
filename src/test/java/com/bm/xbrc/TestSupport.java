/*
 * Holds the plumbing every test shares: one replacement server for the whole run, waits that pump
 * Robolectric's main looper while replies come in from other threads, and hops from one activity
 * to the next one it started. Replies are posted to the main looper, so each wait idles the looper
 * in a loop with short sleeps until a condition holds or a deadline passes. The screen helpers
 * build on one another: launch arms the splash, passSplash runs its timer, follow takes the
 * started intent and builds that activity, and the login helpers chain these steps up to
 * MainActivity. Changes to the server state are made while holding the state object's monitor.
 */
package com.bm.xbrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.login.CompanyLoginActivity;
import com.bm.xbrc.login.GuidancePagerActivity;
import com.bm.xbrc.login.UserCheckActivity;
import com.bm.xbrc.login.UserLoginActivity;
import com.bm.xbrc.login.WelcomeActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;

/** Shared test plumbing: the replacement server as the JVM's proxy, looper waits, screen hops. */
public final class TestSupport {

    /** One server for the whole run, started before the first App is created. */
    public static final StubServer SERVER = StubServer.start();

    static {
        // Runs when this class is first loaded, before any App exists. TestApp repeats the same
        // two calls for each sandbox.
        StubServer.useAsProxy(SERVER);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(SERVER.clientSocketFactory());
    }

    private TestSupport() {
    }

    /** A new job seeker account (password 123456) with no resume yet. */
    public static State.User newSeeker() {
        // Holds the state's monitor so that taking a new id and adding the user happen together,
        // as the other tests' changes to the state do.
        State st = SERVER.state();
        synchronized (st) {
            State.User u = new State.User();
            u.userId = st.newId();
            u.kind = "1";
            // Both the login name and the mobile number embed the fresh id, so repeated calls
            // create distinct accounts. For example, id 42 gives the login name seeker42.
            u.loginName = "seeker" + u.userId;
            u.mobile = "1370000" + u.userId;
            u.password = "123456";
            u.userName = "王五";
            st.users.add(u);
            return u;
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        // A wall-clock deadline is used because replies come from real threads, which do not
        // follow the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Runs everything already posted to the main looper, including replies handed over
                // since the last pass.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Gives the server and request threads time to produce a reply before the next
                // pass.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending work (replies already on their way, delayed posts) run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass after the deadline, so work posted during the last sleep still runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that {@code from} started last, as the system would, and checks its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent. A second follow from the same activity
        // therefore needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, as the system would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until {@code from} has started another activity (a reply or a timer may be on its way). */
    public static void waitForStart(final Activity from) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place so that follow can take it afterwards.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /** The launcher, as a user starts the app: the splash waits for welcomeimg, then sets its 3 s timer. */
    public static WelcomeActivity launch() {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The splash's timer runnable and its handler are private. The wait ends once that
                // runnable is posted on that handler, or once the splash has already started the
                // next screen.
                Field timer = WelcomeActivity.class.getDeclaredField("runnable");
                Field handler = BaseActivity.class.getDeclaredField("mHandler");
                timer.setAccessible(true);
                handler.setAccessible(true);
                return ((Handler) handler.get(welcome)).hasCallbacks((Runnable) timer.get(welcome))
                        || shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        return welcome;
    }

    /** Lets the splash's 3 s pass and waits for the screen it opens. */
    public static WelcomeActivity passSplash(WelcomeActivity welcome) {
        // Advances the looper's clock by the splash delay, so the timer fires without a real 3 s
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(welcome);
        return welcome;
    }

    /** Swipes the guide to its last page and taps its button. */
    public static UserCheckActivity passGuide(GuidancePagerActivity guide) {
        ((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(2, false);
        // The page change must be processed before the button is tapped. Index 2 is the third
        // page, and false switches to it without animation.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enter).performClick();
        return follow(guide, UserCheckActivity.class);
    }

    /** A first run from the launcher through the splash and the guide to the account-kind choice. */
    public static UserCheckActivity firstRunToChoice() {
        return passGuide(follow(passSplash(launch()), GuidancePagerActivity.class));
    }

    /** From the app's start, logs in as a job seeker and returns the MainActivity that opens. */
    public static MainActivity loginAsSeeker(String loginName, String password) {
        UserCheckActivity choice = firstRunToChoice();
        // login_left leads to the seeker login screen, and the company helper uses login_right.
        choice.findViewById(R.id.login_left).performClick();
        UserLoginActivity login = follow(choice, UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_moblie)).setText(loginName);
        ((EditText) login.findViewById(R.id.login_psw)).setText(password);
        login.findViewById(R.id.login_enter).performClick();
        // The login goes to the server, so MainActivity starts only after the reply has arrived.
        waitForStart(login);
        return follow(login, MainActivity.class);
    }

    /** From the app's start, logs in as a company and returns the MainActivity that opens. */
    public static MainActivity loginAsCompany(String loginName, String password) {
        UserCheckActivity choice = firstRunToChoice();
        choice.findViewById(R.id.login_right).performClick();
        CompanyLoginActivity login = follow(choice, CompanyLoginActivity.class);
        ((EditText) login.findViewById(R.id.company_login_name)).setText(loginName);
        ((EditText) login.findViewById(R.id.company_login_psw)).setText(password);
        login.findViewById(R.id.companylogin_enter).performClick();
        waitForStart(login);
        return follow(login, MainActivity.class);
    }

    /** Writes what the activity shows to target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // Fixed portrait size. Measuring with EXACTLY forces the decor view to this size whatever
        // the sandbox's display is.
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the view tree into the bitmap. Real pixels here need native graphics.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens on first use; mkdirs simply returns false if it already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
