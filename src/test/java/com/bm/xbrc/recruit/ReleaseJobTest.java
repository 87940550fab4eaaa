/*
 * End-to-end tests of releasing a position from the company side. Each test logs in through
 * TestSupport, drives the activities with Robolectric clicks, and then checks the toasts, dialogs
 * and the shared server State. openForm and fill bring a form up to the point where it can be
 * submitted, and the other tests reuse them in that order. find reads the stored position under
 * the State lock. The @After hook deletes the position the tests create, so the name stays unique
 * between runs.
 */
package com.bm.xbrc.recruit;

import static com.bm.xbrc.recruit.CompanyInfoTest.enter;
import static com.bm.xbrc.recruit.CompanyInfoTest.nextForResult;
import static com.bm.xbrc.recruit.CompanyInfoTest.pick;
import static com.bm.xbrc.recruit.CompanyInfoTest.tapRow;
import static com.bm.xbrc.recruit.CompanyInfoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.CompleteInfomationActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.OptionsActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.OtherEditActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.PositionSecetedActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.ReleaseParttimeJob;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.SelectLightPointActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.Positions;
import stubserver.State;

/** Releasing a position: the approval and completeness gate, the form's checks, and the stored position. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseJobTest {

    @Test
    public void approvedCompanyReleasesAPositionThatSeekersCanFind() throws Exception {
        // acme is the company that the stored position later shows under id 2001. openForm takes
        // it through the approval and completeness gate and returns the release form.
        ReleaseParttimeJob form = openForm(TestSupport.loginAsCompany("acme", "123456"));
        fill(form, "Java开发工程师");
        form.findViewById(R.id.rl_light_points).performClick();
        // The light-point picker is started for a result. waitForResult polls until that picker
        // heads the form's queue, and the picker is then built from that same intent so it sees
        // the form's extras.
        ShadowActivity.IntentForResult sent = waitForResult(form, SelectLightPointActivity.class);
        SelectLightPointActivity points = Robolectric.buildActivity(SelectLightPointActivity.class, sent.intent).setup().get();
        tapRow(points, 0);
        points.findViewById(R.id.tv_setting_text).performClick();
        // No result is handed back by hand here, unlike the description in fill. Confirming the
        // picker is expected to update the form's label by itself.
        assertEquals("五险一金", ((TextView) form.findViewById(R.id.tv_light_points)).getText().toString());

        // Submitting only succeeds once every required field from fill is set. The success toast
        // is posted after the server answers, so the test polls for it instead of reading it at
        // once.
        form.findViewById(R.id.tv_setting_text).performClick();
        TestSupport.waitUntil(toast("发布成功"));
        Positions.Position p = find("Java开发工程师");
        assertNotNull(p);
        // The stored fields follow the picks made in fill and above. The first category row gives
        // 100101, the chosen light point becomes otherWeal, and a freshly released position
        // carries state 1.
        assertEquals("2001", p.companyId);
        assertEquals("100101", p.positionTypeSmallId);
        assertEquals("五险一金", p.otherWeal);
        assertEquals("1", p.state);
        // This is the search a job seeker makes. The id is wrapped in quotes so that it only
        // matches as a whole value, not as part of a longer id.
        assertTrue(get("person/position/list?pageNo=0&pageSize=50&keywords=Java").contains("\"" + p.positionId + "\""));
    }

    @Test
    public void formNamesTheMissingFieldsAndRefusesAnEarlyDeadline() {
        ReleaseParttimeJob form = openForm(TestSupport.loginAsCompany("acme", "123456"));
        // Submitting an empty form names every missing field in one toast. The names sit inside
        // the brackets that follow 请填写：.
        form.findViewById(R.id.tv_setting_text).performClick();
        String missing = ShadowToast.getTextOfLatestToast();
        assertTrue(missing, missing.startsWith("请填写：[") && missing.contains("职位名称") && missing.contains("结束时间"));
        form.findViewById(R.id.rl_work_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date long in the past is refused by the date handler itself. settle gives the dialog
        // callback time to post its toast before the toast is read.
        date.updateDate(2001, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(50);
        assertEquals("截止日期必须大于今天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unapprovedCompanyIsAskedForItsLicence() {
        // newCompany creates a fresh company account and returns its login name. This test expects
        // such a company to start unapproved.
        MainActivity main = TestSupport.loginAsCompany(CompanyInfoTest.newCompany("newco2"), "123456");
        main.findViewById(R.id.ll_My_resume).performClick();
        assertEquals("该企业还未通过审核，请上传营业执照，客服电话：000-0000000", dialogText());
    }

    @Test
    public void approvedButIncompleteCompanyIsSentToCompleteItsInformation() {
        String name = CompanyInfoTest.newCompany("newco3");
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            // The status is changed under the State lock because the server reads the same object
            // from its own threads. Status 2 is what this test treats as approved, while the
            // company's information stays incomplete.
            st.companyOf(st.findAccount("2", name)).status = "2";
        }
        MainActivity main = TestSupport.loginAsCompany(name, "123456");
        main.findViewById(R.id.ll_My_resume).performClick();
        // This dialog only appears after a server round trip, so the text is polled rather than
        // read once.
        TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您没有完善资料，请先完善企业资料".equals(dialogText());
            }
        });
        // Confirming the dialog must send the company to CompleteInfomationActivity. That is
        // checked from the main activity's queue of started activities.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confir).performClick();
        assertEquals(CompleteInfomationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void removeTestPosition() {
        // find returns the first position with a matching name. Removing the test position after
        // each test keeps an older copy from answering a later run.
        PublishedPositionsTest.removePosition("Java开发工程师");
    }

    static ReleaseParttimeJob openForm(MainActivity main) {
        // For a company account, this button leads to the release form once the gate checks pass.
        // waitForStart and follow pick up the activity that the click launched.
        main.findViewById(R.id.ll_My_resume).performClick();
        TestSupport.waitForStart(main);
        ReleaseParttimeJob form = TestSupport.follow(main, ReleaseParttimeJob.class);
        // The pause lets the new form finish the loads it starts when created, before any field is
        // tapped.
        TestSupport.settle(200);
        return form;
    }

    /** Fills every required field of the form through its pickers and editors. */
    static void fill(ReleaseParttimeJob form, String name) {
        // Each row is tapped first, and then the screen it opens is filled. The helpers read the
        // most recently started activity, so the order matters.
        form.findViewById(R.id.rl_positionName).performClick();
        enter(form, name);
        form.findViewById(R.id.rl_headcount).performClick();
        enter(form, "2");
        form.findViewById(R.id.rl_salary).performClick();
        enter(form, "6000");
        form.findViewById(R.id.rl_job_categories).performClick();
        // The same selector, PositionSecetedActivity, serves both the category row and the work
        // place row. Row 0 is taken each time, and for the category that is the 100101 asserted
        // after release.
        pick(form, PositionSecetedActivity.class, 0);
        form.findViewById(R.id.rl_work_place_select).performClick();
        pick(form, PositionSecetedActivity.class, 0);
        form.findViewById(R.id.rl_nature_of_work).performClick();
        pick(form, OptionsActivity.class, 0);
        form.findViewById(R.id.rl_IndustryLevel).performClick();
        pick(form, OptionsActivity.class, 1);
        form.findViewById(R.id.rl_job_description).performClick();
        // The description editor's result is passed back through receiveResult with its own result
        // code and intent, exactly as the platform would deliver it.
        ShadowActivity.IntentForResult toDesc = nextForResult(form, OtherEditActivity.class);
        OtherEditActivity desc = Robolectric.buildActivity(OtherEditActivity.class, toDesc.intent).setup().get();
        ((EditText) desc.findViewById(R.id.et_other_edit)).setText("负责服务端开发");
        desc.findViewById(R.id.btn_save).performClick();
        shadowOf(form).receiveResult(toDesc.intent, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());
        form.findViewById(R.id.rl_work_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 means June. Adding one year keeps the deadline
        // after today whenever the test runs.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 5, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static ShadowActivity.IntentForResult waitForResult(final ReleaseParttimeJob form, final Class<?> cls) {
        TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the head of the queue is examined. If a different activity is queued first,
                // this condition stays false until waitUntil gives up.
                ShadowActivity.IntentForResult next = shadowOf(form).peekNextStartedActivityForResult();
                return next != null && next.intent.getComponent().getClassName().equals(cls.getName());
            }
        });
        // peek only looked at the entry; this call removes it from the queue so it is not handled
        // twice.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The result is null when no dialog has been shown or the dialog lacks textv_content.
        // Callers compare with equals on a literal, so null simply fails the check.
        TextView content = d == null ? null : (TextView) d.findViewById(R.id.textv_content);
        return content == null ? null : content.getText().toString();
    }

    /** What the server answers to a GET of the route (as a job seeker's search would call it). */
    static String get(String route) throws Exception {
        java.io.InputStream in = new java.net.URL("http://www.jobs.example/ws-mobile/" + route).openStream();
        // With the \A delimiter the Scanner returns the whole response as a single token. An empty
        // body would throw instead of returning an empty string.
        return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    static Positions.Position find(String name) {
        State st = TestSupport.SERVER.state();
        // The server's threads change the positions list, so it is scanned under the State lock.
        // The first position whose name matches wins.
        synchronized (st) {
            for (Positions.Position p : st.part(Positions.class).positions) {
                if (name.equals(p.positionName)) {
                    return p;
                }
            }
        }
        return null;
    }
}
