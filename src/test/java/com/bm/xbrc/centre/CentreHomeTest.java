/*
 * Checks the job seeker's home and the points screens against the stub server. home() logs in and
 * waits until the points label matches the seeded user, and the tests read text through a helper
 * that InterviewInvitationActivity tests share. Tests seed messages, invitations and resumes
 * directly in State, then check the badges, which screens or fragments each tile opens, resume
 * refresh, and the avatar chain of camera, crop and upload. The shared acme account is restored
 * after its photo test.
 */
package com.bm.xbrc.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.BlackListActivity;
import com.bm.xbrc.activity.client.jobcentre.IntegrationRulesActivity;
import com.bm.xbrc.activity.client.jobcentre.InterviewInvitationActivity;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.activity.client.jobcentre.MyCollectActivity;
import com.bm.xbrc.activity.client.jobcentre.MyDeliveryActivity;
import com.bm.xbrc.activity.client.jobcentre.MyIntegrationActivity;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.camera.UseCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Resumes;
import stubserver.State;

/** Job seeker's home (PartTimeCentreFragment): counts, tiles, resume refresh, avatar; points screens. */
@RunWith(RobolectricTestRunner.class)
public class CentreHomeTest {

    /** Logs in as u from the app's start and waits for the home's first replies. */
    static MainActivity home(State.User u) {
        // Waiting for the exact points value proves the user info reply has arrived. The settle
        // then lets the home's other replies finish.
        final MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        final String points = String.valueOf(u.points);
        TestSupport.waitUntil(() -> points.equals(text(main, R.id.tv_user_points)));
        TestSupport.settle(300);
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsPointsAndServerCountsAndTilesOpenTheirScreens() {
        // Seeds two unread messages, one read message, one unread invitation and one read
        // invitation. The badges should read "2" for messages and "1" for invitations.
        State.User u = CentreFixtures.seeker(75);
        CentreFixtures.message(u, "a", "2024-01-01 09:00:00", "0");
        CentreFixtures.message(u, "b", "2024-01-02 09:00:00", "0");
        CentreFixtures.message(u, "c", "2024-01-03 09:00:00", "1");
        CentreFixtures.invite(u, "2030-01-01 10:00");
        CentreFixtures.invite(u, "2030-01-02 10:00").isRead = "1";
        final MainActivity main = home(u);
        // The message badge sits inside the navbar view, so it is looked up there.
        final TextView msgBadge = (TextView) main.findViewById(R.id.navbar_parttime_centre).findViewById(R.id.tv_msg_note);
        TestSupport.waitUntil(() -> msgBadge.getVisibility() == View.VISIBLE
                && main.findViewById(R.id.tv_msg_note_1).getVisibility() == View.VISIBLE);
        assertEquals("2", msgBadge.getText().toString());
        assertEquals("1", text(main, R.id.tv_msg_note_1));

        // tiles[i] must start screens[i]. getNextStartedActivity consumes the intent, so each pass
        // sees only the start from its own click.
        int[] tiles = {R.id.fl_message, R.id.iv_points_note, R.id.fl_interview, R.id.fl_my_collect,
                R.id.fl_my_delivery, R.id.fl_black_list, R.id.tv_user_points};
        Class<?>[] screens = {MessageCentre.class, IntegrationRulesActivity.class, InterviewInvitationActivity.class,
                MyCollectActivity.class, MyDeliveryActivity.class, BlackListActivity.class, MyIntegrationActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // These tiles switch fragments inside MainActivity instead of starting activities, so the
        // check is that the tagged fragment is shown.
        int[] sectionTiles = {R.id.ll_job_search, R.id.ll_My_resume, R.id.fl_Entrust, R.id.fl_job_info};
        String[] sections = {"fragment_search", "fragment_resume_manager", "fragment_job_fair", "fragment_career_guidance"};
        for (int i = 0; i < sectionTiles.length; i++) {
            main.findViewById(sectionTiles[i]).performClick();
            TestSupport.settle(100);
            assertFalse(sections[i], main.getSupportFragmentManager().findFragmentByTag(sections[i]).isHidden());
        }
    }

    @Test
    public void pointsScreenShowsTheServerTotalAndLeadsToTheRules() {
        MainActivity main = home(CentreFixtures.seeker(75));
        main.findViewById(R.id.tv_user_points).performClick();
        MyIntegrationActivity points = TestSupport.follow(main, MyIntegrationActivity.class);
        // The points screen shows the server's total of 75, and its grid has 3 entries.
        assertEquals("75", text(points, R.id.tv_integration));
        assertEquals(3, ((GridView) points.findViewById(R.id.gridview)).getAdapter().getCount());
        points.findViewById(R.id.iv_points_note).performClick();
        TestSupport.follow(points, IntegrationRulesActivity.class);
    }

    @Test
    public void refreshResumeUpdatesItsRefreshTimeOnTheServer() {
        State.User u = CentreFixtures.seeker(0);
        Resumes.Resume r;
        synchronized (CentreFixtures.ST) {
            // Creates the resume on the server and sets an old refreshTime, so the update can be
            // detected. ll_job_fair is the refresh action.
            r = CentreFixtures.ST.part(Resumes.class).ensure(CentreFixtures.ST, u);
            r.refreshTime = "2020-01-01 00:00:00";
        }
        MainActivity main = home(u);
        main.findViewById(R.id.ll_job_fair).performClick();
        TestSupport.waitUntil(() -> "刷新简历成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("2020-01-01 00:00:00", r.refreshTime);
    }

    @Test
    public void refreshWithoutResumeOnlyTellsToWriteOne() {
        MainActivity main = home(CentreFixtures.seeker(0));
        main.findViewById(R.id.ll_job_fair).performClick();
        // Without a resume the toast comes at once, with no wait.
        assertEquals("您尚未填写简历，请到简历库填写简历", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarFromCameraIsCroppedAndUploaded() {
        final State.User u = CentreFixtures.seeker(0);
        final MainActivity main = home(u);
        uploadAvatar(main);
        // The server sets imgPath, and the app stores the same path in its preferences.
        assertNotNull(u.imgPath);
        assertEquals(u.imgPath, SharedPreferencesHelper.getInstance(main).getUserPhotoUrl());
    }

    @Test
    public void companysPhotoIsSavedAsItsImageWithoutAResume() {
        // acme is shared by every test, so its image path is restored in finally.
        State.User acme = CentreFixtures.ST.findAccount("2", "acme");
        String before = acme.imgPath;
        try {
            MainActivity main = TestSupport.loginAsCompany("acme", "123456");
            TestSupport.settle(300);
            uploadAvatar(main);
            assertNotEquals(before, acme.imgPath);
            assertEquals(acme.imgPath, SharedPreferencesHelper.getInstance(main).getComanyImagePath());
            // A company's photo does not create a resume.
            assertNull(CentreFixtures.ST.part(Resumes.class).byUser(acme.userId));
        } finally {
            acme.imgPath = before;
        }
    }

    /** The home's avatar: camera, crop, upload, until the app says 上传成功. */
    private static void uploadAvatar(MainActivity main) {
        // The chain must run in this order: the chooser dialog starts UseCameraActivity for a
        // result, and that activity starts ACTION_IMAGE_CAPTURE. Feeding RESULT_OK to the camera
        // sets its result, which is passed back to main.
        main.findViewById(R.id.cicle_img_face).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_takephoto1).performClick();

        ShadowActivity.IntentForResult toCamera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UseCameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        UseCameraActivity camera = Robolectric.buildActivity(UseCameraActivity.class, toCamera.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(main).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the same URI the camera returned.
        assertEquals(shadowOf(camera).getResultIntent().getData(), crop.getData());
        // A 340x340 bitmap in the "data" extra stands for the cropped picture that main uploads.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);

        TestSupport.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
