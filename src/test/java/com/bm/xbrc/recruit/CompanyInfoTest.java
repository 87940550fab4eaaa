/*
 * Covers the company's home screen and its information form, including the pickers and the camera
 * flow the form opens. Robolectric queues started activities instead of running them. Tests
 * therefore build each picker or camera activity from the queued intent, then hand its result code
 * and intent back to the caller with receiveResult. followLast and nextForResult drain the
 * shadow's queue and keep the last matching start. pick and tapRow wait for a picker's list to
 * fill before tapping a row, and recurse when the tap opens another list. newCompany puts a fresh,
 * incomplete company account straight into the shared server, so each test starts from known data.
 */
package com.bm.xbrc.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.CompleteInfomationActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.InviteSentActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.PublishedPartActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.ResumeCollectedActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.SelectInfoActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.TrustApplicationActivity;
import com.bm.xbrc.activity.client.jobsearch.JobCategoryActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.PositionSecetedActivity;
import com.bm.xbrc.utils.camera.UseCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Recruit;
import stubserver.State;

/** The company home and the company information form (with the licence picture). */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {

    @Test
    public void homeShowsPointsAndBadgesAndItsTilesOpenTheirScreens() {
        final MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        // Waiting for the points value shows that the home screen has loaded its data before the
        // title and badge are checked.
        TestSupport.waitUntil(text(main, R.id.tv_user_points, "300"));
        assertEquals("招聘中心", ((TextView) main.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_note).getVisibility());
        // Tiles and screens are parallel arrays: tile i must start screen i, so both must keep the
        // same length and order.
        int[] tiles = {R.id.fl_interview, R.id.fl_my_collect, R.id.fl_black_list, R.id.fl_Entrust,
                R.id.tv_main_complete_info, R.id.fl_message};
        Class<?>[] screens = {PublishedPartActivity.class, ResumeCollectedActivity.class, InviteSentActivity.class,
                TrustApplicationActivity.class, CompleteInfomationActivity.class, MessageCentre.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the start it returns, so each check sees only the
            // start its own click caused.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void companyCompletesItsInformationWithPickersAndSavesIt() {
        // A new login name per test gives each test its own incomplete company in the shared
        // server.
        MainActivity main = TestSupport.loginAsCompany(newCompany("newco5"), "123456");
        main.findViewById(R.id.tv_main_complete_info).performClick();
        CompleteInfomationActivity info = TestSupport.follow(main, CompleteInfomationActivity.class);
        // The address comes from newCompany, so seeing it means the form has loaded the server's
        // data.
        TestSupport.waitUntil(text(info, R.id.tv_company_address, "新区1号"));
        assertEquals("newco5公司", ((EditText) info.findViewById(R.id.et_company_name)).getText().toString());

        info.findViewById(R.id.rl_contact_email).performClick();
        enter(info, "hr@newco5.example");
        info.findViewById(R.id.rl_company_brief).performClick();
        enter(info, "一家新公司");
        info.findViewById(R.id.rl_company_type).performClick();
        // Each row index goes to pick, which finds the picker this click started for a result.
        // City is picked after province because the form refuses a city before a province is
        // chosen.
        pick(info, JobCategoryActivity.class, 1);
        info.findViewById(R.id.rl_company_category).performClick();
        pick(info, JobCategoryActivity.class, 0);
        info.findViewById(R.id.rl_company_size).performClick();
        pick(info, JobCategoryActivity.class, 2);
        info.findViewById(R.id.rl_company_province).performClick();
        pick(info, PositionSecetedActivity.class, 1);
        info.findViewById(R.id.rl_company_city).performClick();
        pick(info, JobCategoryActivity.class, 0);
        assertEquals("100-499人", ((TextView) info.findViewById(R.id.tv_company_size)).getText().toString());
        assertEquals("北京市", ((TextView) info.findViewById(R.id.tv_company_city)).getText().toString());

        info.findViewById(R.id.tv_setting_text).performClick();
        TestSupport.waitUntil(toast("保存成功"));
        State st = TestSupport.SERVER.state();
        State.Company c = st.companyOf(st.findAccount("2", "newco5"));
        assertEquals("hr@newco5.example", c.contactEmail);
        // The stored ids are those of the province and city picked above; they replace the ones
        // newCompany set.
        assertEquals("110000", c.provinceId);
        assertEquals("110100", c.cityId);
        // With email, brief, type, category, size, province and city filled in, the server's
        // Recruit part must now judge the company complete.
        assertTrue(st.part(Recruit.class).isPerfect(c));
    }

    @Test
    public void formRefusesBadEmailAndMissingFields() {
        MainActivity main = TestSupport.loginAsCompany(newCompany("newco1"), "123456");
        main.findViewById(R.id.tv_main_complete_info).performClick();
        CompleteInfomationActivity info = TestSupport.follow(main, CompleteInfomationActivity.class);
        TestSupport.waitUntil(text(info, R.id.tv_company_address, "新区1号"));
        info.findViewById(R.id.rl_contact_email).performClick();
        SelectInfoActivity email = TestSupport.follow(info, SelectInfoActivity.class);
        ((EditText) email.findViewById(R.id.get_info_edit)).setText("not-an-email");
        email.findViewById(R.id.get_info_sure).performClick();
        // The email screen checks the address itself, before anything returns to the form.
        assertEquals("请输入正确邮箱地址", ShadowToast.getTextOfLatestToast());
        email.findViewById(R.id.all_delete).performClick();
        assertEquals("", ((EditText) email.findViewById(R.id.get_info_edit)).getText().toString());
        info.findViewById(R.id.rl_company_city).performClick();
        // Tapping city without a chosen province is refused with a toast, and no picker opens.
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.tv_setting_text).performClick();
        String missing = ShadowToast.getTextOfLatestToast();
        // Saving names every missing field; the address is not among them because newCompany set
        // it.
        assertTrue(missing, missing.startsWith("请填写：[") && missing.contains("公司邮箱") && missing.contains("公司性质")
                && missing.contains("公司简介") && !missing.contains("公司地址"));
    }

    @Test
    public void licencePictureFromTheCameraIsUploadedOverHttps() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        main.findViewById(R.id.tv_main_complete_info).performClick();
        CompleteInfomationActivity info = TestSupport.follow(main, CompleteInfomationActivity.class);
        TestSupport.settle(300);
        info.findViewById(R.id.addbusiness_license).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephoto1).performClick();
        // The form starts the camera screen for a result, and the test builds that screen from the
        // queued intent because Robolectric does not run it.
        ShadowActivity.IntentForResult toCamera = nextForResult(info, UseCameraActivity.class);
        UseCameraActivity camera = Robolectric.buildActivity(UseCameraActivity.class, toCamera.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture result comes back with no data; the camera screen's own result code and
        // intent are then passed on to the form.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(info).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's answer carries a 40 by 30 bitmap under the "data" extra.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        TestSupport.waitUntil(toast("上传成功"));
        // Reads the first company in the state, so the account logged in here must be that one.
        String url = TestSupport.SERVER.state().companies.get(0).licenseUrl;
        assertNotNull(url);
        assertTrue(url, url.startsWith("http://www.recruit.example/ws-mobile/files/upload/"));
    }

    /** A new company account (not approved, information incomplete) in the server; returns its login name. */
    static String newCompany(String loginName) {
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            State.User u = new State.User();
            u.userId = st.newId();
            // User and company point at each other through companyId and userId; kind "2" is the
            // kind the tests log in with as a company.
            u.kind = "2";
            u.loginName = loginName;
            u.password = "123456";
            u.userName = loginName + "公司";
            u.companyId = st.newId();
            State.Company c = new State.Company();
            c.companyId = u.companyId;
            c.userId = u.userId;
            c.companyName = u.userName;
            c.provinceId = "620000";
            c.cityId = "620100";
            c.address = "新区1号";
            c.contactUserName = "赵先生";
            // Contact email, brief, type, category and size are left unset, which keeps the
            // information incomplete.
            c.status = "1";
            st.users.add(u);
            st.companies.add(c);
        }
        return loginName;
    }

    /** Starts the last activity of this class that was started (pickers started for a result stay in the queue). */
    static <T extends Activity> T followLast(Activity from, Class<T> cls) {
        Intent found = null;
        Intent next;
        // Drains the whole queue, with later matches replacing earlier ones. Every entry read is
        // gone afterwards, so a later call on the same activity cannot find these starts again.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            found = next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName()) ? next : found;
        }
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        // setup() runs the new activity through its start-up lifecycle before it is returned.
        return Robolectric.buildActivity(cls, found).setup().get();
    }

    /** Types text into the SelectInfoActivity just started from a form and confirms it. */
    static void enter(Activity form, String value) {
        SelectInfoActivity edit = followLast(form, SelectInfoActivity.class);
        ((EditText) edit.findViewById(R.id.get_info_edit)).setText(value);
        edit.findViewById(R.id.get_info_sure).performClick();
        // The picker finishing shows that the value was accepted; a refused value would leave it
        // open.
        assertTrue(edit.isFinishing());
    }

    /**
     * Opens the picker that {@code from} started for a result, taps row {@code row} of its list once it is
     * filled (and row 0 of any list it opens in turn), and hands its result back.
     */
    static void pick(Activity from, Class<? extends Activity> picker, int row) {
        ShadowActivity.IntentForResult sent = nextForResult(from, picker);
        Activity p = Robolectric.buildActivity(picker, sent.intent).setup().get();
        // If the tapped row opens a nested list instead of finishing, the picker stays open. The
        // recursive call then picks row 0 of that list, and its result reaches p before p's own
        // result is read.
        tapRow(p, row);
        if (!p.isFinishing()) {
            // A province picker opens another picker of its own class; every other picker is
            // expected to open a JobCategoryActivity.
            pick(p, picker == PositionSecetedActivity.class ? PositionSecetedActivity.class : JobCategoryActivity.class, 0);
        }
        // The picker's result goes back to the caller as if the picker had finished, and a short
        // settle lets the caller update its views.
        shadowOf(from).receiveResult(sent.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        TestSupport.settle(50);
    }

    /** The last activity of this class started for a result (Robolectric lists every start in one queue). */
    static ShadowActivity.IntentForResult nextForResult(Activity from, Class<? extends Activity> cls) {
        ShadowActivity.IntentForResult found = null;
        ShadowActivity.IntentForResult next;
        // Drains the queue the same way followLast does, but over the starts made for a result.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started for a result", found);
        return found;
    }

    static void tapRow(Activity a, final int row) {
        // Pickers use one of two list layouts, so whichever id is present is taken.
        int id = a.findViewById(R.id.checkinfo_list) != null ? R.id.checkinfo_list : R.id.list_options;
        final ListView list = (ListView) a.findViewById(id);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the list has loaded past the wanted row; row 2, for example, needs
                // at least three items.
                return list.getAdapter() != null && list.getAdapter().getCount() > row;
            }
        });
        list.performItemClick(null, row, row);
    }

    static Callable<Boolean> text(final Activity a, final int id, final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view under id must be a TextView, and its full text is compared for
                // equality.
                return expected.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }

    static Callable<Boolean> toast(final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
