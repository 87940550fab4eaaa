/*
 * Walks the app from launch the way a user would and checks each screen it reaches. The first test
 * chains TestSupport's hops: launch, then passSplash, then follow to the guide, then passGuide to
 * the account-kind choice. The other two tests log in as each kind of account and read the drawer
 * that MainActivity builds for it.
 */
package com.bm.xbrc;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.login.GuidancePagerActivity;
import com.bm.xbrc.login.UserCheckActivity;
import com.bm.xbrc.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as a user meets it; also the README's start command, which writes a PNG of each
 * screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void firstRunShowsSplashThenGuideThenAccountKindChoice() {
        // launch returns only after the splash has armed its timer. That lets passSplash advance
        // the clock by exactly the splash delay.
        WelcomeActivity splash = TestSupport.launch();
        TestSupport.screenshot(splash, "1-splash");
        GuidancePagerActivity guide = TestSupport.follow(TestSupport.passSplash(splash), GuidancePagerActivity.class);
        TestSupport.screenshot(guide, "2-guide");
        UserCheckActivity choice = TestSupport.passGuide(guide);
        TestSupport.screenshot(choice, "3-account-kind");
    }

    @Test
    public void seekerLogsInToPersonalDrawerWithName() {
        MainActivity main = TestSupport.loginAsSeeker("seeker", "123456");
        // Gives the drawer's header and the user data time to arrive before the screenshot is
        // taken and the assertions run.
        TestSupport.settle(300);
        TestSupport.screenshot(main, "4-seeker-home");
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // 7 personal rows after the header
        assertEquals(8, menu.getAdapter().getCount());
        assertEquals("求职中心", menuText(menu, 1));
    }

    @Test
    public void companyLogsInToCompanyDrawer() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        TestSupport.settle(300);
        TestSupport.screenshot(main, "5-company-home");
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // A header plus eight company rows, one row more than the seeker's drawer has.
        assertEquals(9, menu.getAdapter().getCount());
        assertEquals("招聘中心", menuText(menu, 1));
    }

    private static String menuText(ListView menu, int position) {
        // The row is built fresh with no view to reuse. Position 1 is the first row after the
        // header.
        TextView row = (TextView) menu.getAdapter().getView(position, null, menu).findViewById(R.id.tv_menu);
        return row.getText().toString();
    }
}
