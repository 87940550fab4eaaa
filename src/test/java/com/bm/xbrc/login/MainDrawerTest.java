/*
 * Drives a logged-in main screen under Robolectric to check four things: each drawer row puts the
 * expected section fragment into the content frame, the drawer header shows the account's name and
 * points, the back key brings back the very same home fragment, and the home photo flow runs
 * through camera, crop and upload. The helpers share one pattern: a click on a drawer row goes
 * through the list's own adapter view, then shown() finds the single visible fragment in the
 * content frame. Row 0 is the header, and section rows start at 1.
 */
package com.bm.xbrc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.hotnews.HotNewsFragment;
import com.bm.xbrc.activity.client.jobcentre.PartTimeCentreFragment;
import com.bm.xbrc.activity.client.jobfair.JobFairFragment;
import com.bm.xbrc.activity.client.jobsearch.PartTimeSearchFragment;
import com.bm.xbrc.activity.client.resumemangement.ResumeManagementFragment;
import com.bm.xbrc.activity.client.settings.SettingsFragment;
import com.bm.xbrc.activity.enterprise.jobfair.EnterpriseJobFairFragment;
import com.bm.xbrc.activity.enterprise.productAndServe.ProductsAndServicesFragment;
import com.bm.xbrc.activity.enterprise.resumeStore.ResumeStoreFragment;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.camera.UseCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The main screen's drawer: its rows, its header and the back key; the photo change from home. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    /** The section fragment on show in the content frame. */
    private static Fragment shown(MainActivity main) {
        // Calls settle first so the fragment transaction started by a click has run before the
        // manager is read.
        TestSupport.settle(100);
        Fragment current = null;
        // Scans every fragment the manager holds and keeps the one placed in the content frame
        // that is not hidden; hidden ones are earlier sections kept behind it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_frame && !f.isHidden()) {
                // A second visible fragment in the frame fails the test here, so the result is
                // always the single section on show, or null if none is shown.
                assertNull(current);
                current = f;
            }
        }
        return current;
    }

    /**
     * Clicks a drawer row as a user would and returns the section that then shows; the row number
     * is passed as both position and id.
     */
    private static Fragment open(MainActivity main, int row) {
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // The item view comes from the adapter itself, so the click listener gets a real row view
        // for that position.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        return shown(main);
    }

    /**
     * Reads a TextView inside the header row, which is position 0 of the drawer list, by its view
     * id.
     */
    private static String header(MainActivity main, int id) {
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        return ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(id)).getText().toString();
    }

    /**
     * Both news-type rows open the same fragment class, so they are told apart by the "key" string
     * in its arguments.
     */
    private static String newsKey(Fragment f) {
        assertEquals(HotNewsFragment.class, f.getClass());
        return f.getArguments().getString("key");
    }

    @Test
    public void seekerDrawerRowsOpenTheirSectionsAndHeaderShowsPoints() {
        MainActivity main = TestSupport.loginAsSeeker("seeker", "123456");
        // The points arrive only after login, so the test waits until the header shows them before
        // checking the other fields.
        TestSupport.waitUntil(() -> "120".equals(header(main, R.id.tv_user_points)));
        assertEquals("张三", header(main, R.id.tv_user_name));
        // Seeker rows run from 1 to 7; home is opened last so that a switch back to it from
        // another section is checked too.
        assertEquals(PartTimeSearchFragment.class, open(main, 2).getClass());
        assertEquals(ResumeManagementFragment.class, open(main, 3).getClass());
        assertEquals(JobFairFragment.class, open(main, 4).getClass());
        assertEquals("news", newsKey(open(main, 5)));
        assertEquals("guide", newsKey(open(main, 6)));
        assertEquals(SettingsFragment.class, open(main, 7).getClass());
        assertEquals(PartTimeCentreFragment.class, open(main, 1).getClass());
    }

    @Test
    public void companyDrawerRowsOpenTheirSectionsAndHeaderShowsPoints() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        TestSupport.waitUntil(() -> "300".equals(header(main, R.id.tv_user_points)));
        assertEquals("兰州示例科技有限公司", header(main, R.id.tv_user_name));
        // The company drawer has one row more than the seeker's, products and services at 5, so
        // its two news rows sit at 6 and 7 and settings at 8.
        assertEquals(PartTimeSearchFragment.class, open(main, 2).getClass());
        assertEquals(ResumeStoreFragment.class, open(main, 3).getClass());
        assertEquals(EnterpriseJobFairFragment.class, open(main, 4).getClass());
        assertEquals(ProductsAndServicesFragment.class, open(main, 5).getClass());
        assertEquals("en_hot", newsKey(open(main, 6)));
        assertEquals("HR", newsKey(open(main, 7)));
        assertEquals(SettingsFragment.class, open(main, 8).getClass());
        assertEquals(PartTimeCentreFragment.class, open(main, 1).getClass());
    }

    @Test
    public void backKeyReturnsToHomeSection() {
        MainActivity main = TestSupport.loginAsSeeker("seeker", "123456");
        // Keeps the home fragment instance so the back key can be checked to return that same
        // object, not a new one.
        Fragment home = shown(main);
        // Row 7 is settings in the seeker drawer.
        open(main, 7);
        // The key is sent to onKeyUp directly rather than through the activity's back dispatch.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(home, shown(main));
    }

    @Test
    public void seekerChangesPhotoWithCameraCropAndUpload() {
        // A fresh personal account is added on the stub server so the uploaded photo path can be
        // read from it afterwards.
        State.User u = PasswordResetTest.addAccount("1", "pw1234");
        MainActivity main = TestSupport.loginAsSeeker(u.mobile, "pw1234");
        // The face image on the home section opens a dialog, and its take-photo button starts the
        // camera screen for a result.
        shown(main).getView().findViewById(R.id.cicle_img_face).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephoto1).performClick();
        IntentForResult toCamera = CompanyRegistrationTest.startedForResult(main);
        assertEquals(UseCameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());

        // The camera activity is built from the very intent main started; it then answers its own
        // capture request with RESULT_OK and no data.
        UseCameraActivity camera = Robolectric.buildActivity(UseCameraActivity.class, toCamera.intent).setup().get();
        IntentForResult capture = CompanyRegistrationTest.startedForResult(camera);
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Whatever result the camera screen set is handed back to main as the reply to main's
        // request.
        shadowOf(main).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        IntentForResult crop = CompanyRegistrationTest.startedForResult(main);
        // Main then asks for the system crop action, and the reply carries a 340 by 340 bitmap
        // under the "data" extra.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // The header row is rebuilt from the adapter, and it must show the same bitmap object the
        // crop returned.
        ImageView face = (ImageView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.cicle_img_face);
        assertSame(cropped, ((BitmapDrawable) face.getDrawable()).getBitmap());

        // The upload is asynchronous: first the server records a path on the account, then the
        // photo URL stored in preferences must equal that path.
        TestSupport.waitUntil(() -> u.imgPath != null);
        TestSupport.waitUntil(() -> u.imgPath.equals(SharedPreferencesHelper.getInstance(main).getUserPhotoUrl()));
        // The server's file map is keyed by what follows "files/" in the path; 6 is the length of
        // "files/", so ".../files/a.jpg" gives "a.jpg".
        assertNotNull(TestSupport.SERVER.state().files.get(u.imgPath.substring(u.imgPath.indexOf("files/") + 6)));
    }
}
