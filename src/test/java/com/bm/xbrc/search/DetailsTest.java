/*
 * Robolectric tests reach a position's details screen through the search flow in SearchTest and
 * ResultListTest, tap its controls, and check toasts, dialogs, started intents and the stub
 * server's Positions and Centre records. The fixtures are shared with ResultListTest, and before
 * acting each test removes any existing delivery, collection or blacklist entry under the shared
 * State's lock, so that the first attempt starts from none. Helpers tap a view and let a fixed
 * time pass, confirm the latest dialog, and read text from the job and company fragments found by
 * tag. Sharing is switched on for one step through OnekeyShare's test switch and switched off
 * again after every test.
 */
package com.bm.xbrc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobsearch.OccupationalDetailsActivity;
import com.bm.xbrc.activity.client.jobsearch.RoutePlanActivity;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.activity.client.resumemangement.NewResumeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.Centre;
import stubserver.Positions;

/** Position details (apply, collect, report, share, recently viewed) and company details. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * This is the same Positions instance ResultListTest uses, so records changed here are seen by
     * both classes.
     */
    static final Positions POSITIONS = ResultListTest.POSITIONS;

    @After
    public void noShares() {
        // Runs after every test, including failed ones, so the share switch never stays on for the
        // next test.
        OnekeyShare.setTestShareAllowed(false);
    }

    /** Searches "测试", taps the one row and waits for its details. */
    static OccupationalDetailsActivity details(MainActivity main) {
        SearchResultActivity results = ResultListTest.results(main, "测试");
        ResultListTest.list(results).performItemClick(null, 1, 0);
        final OccupationalDetailsActivity details = TestSupport.follow(results, OccupationalDetailsActivity.class);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The details load asynchronously; the job name is used as the sign that they have
                // arrived.
                return "软件测试工程师".equals(text(details, R.id.tv_job_name));
            }
        });
        return details;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The job tab's view (the navigation bar has views of the same ids). */
    static View job(OccupationalDetailsActivity details) {
        // The lookup by tag fails with a NullPointerException if the fragment has not been added
        // yet.
        return details.getSupportFragmentManager().findFragmentByTag("job").getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        v.performClick();
        // The fixed 500 ms lets the request finish and its toast appear before the caller checks
        // it.
        TestSupport.settle(500);
    }

    static Dialog confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_confir).performClick();
        TestSupport.settle(500);
        // The dialog is returned so that a caller can fill its fields and confirm again, as the
        // report step does.
        return dialog;
    }

    @Test
    public void detailsApplyCollectReportShareAndRecentlyViewed() {
        synchronized (ResultListTest.STATE) {
            // Clears user 1003's delivery and collection for position 3002, so both the apply and
            // the collect taps take their success path.
            POSITIONS.deliveries.remove(POSITIONS.delivery("1003", "3002"));
            POSITIONS.collections.remove(POSITIONS.collection("1003", "3002"));
        }
        // Opening the details must raise the view count by exactly one.
        int views = POSITIONS.position("3002").viewCount;
        MainActivity main = SearchTest.openSearch("lisi");
        OccupationalDetailsActivity details = details(main);
        assertEquals(views + 1, POSITIONS.position("3002").viewCount);
        assertEquals("甘肃省-兰州市", text(details, R.id.tv_company_location));
        assertEquals("4500/每月", text(details, R.id.tv_salary));

        tap(details.findViewById(R.id.tv_apply_job));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(POSITIONS.delivery("1003", "3002"));

        tap(details.findViewById(R.id.iv_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(POSITIONS.collection("1003", "3002"));

        int reports = POSITIONS.reports.size();
        details.findViewById(R.id.iv_worning).performClick();
        // The first confirm, with empty content, must be refused with a prompt and must store no
        // report; the same dialog's field is then filled and confirmed again.
        Dialog report = confirmDialog();
        assertEquals("请输入举报信息", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edit_content)).setText("薪资与实际不符");
        confirmDialog();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(reports + 1, POSITIONS.reports.size());
        // The new report is appended at the old size; if four reports existed before, it sits at
        // index 4.
        assertEquals("薪资与实际不符", POSITIONS.reports.get(reports).reportText);

        OnekeyShare.setTestShareAllowed(true);
        job(details).findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        TestSupport.settle(100);
        assertEquals("正在分享到qq", ShadowToast.getTextOfLatestToast());
        // The result of the share is read from the last log entry under the "JobDetails" tag.
        assertEquals("分享成功", ShadowLog.getLogsForTag("JobDetails").get(ShadowLog.getLogsForTag("JobDetails").size() - 1).msg);

        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        menu.performItemClick(null, 1, 0);
        menu.performItemClick(null, 2, 0);
        TestSupport.settle(100);
        assertEquals("软件测试工程师", text(main, R.id.tv_recently_search_1));
        main.findViewById(R.id.rl_recently_search_1).performClick();
        // Tapping the recently viewed entry must reopen the details with the same position and
        // company ids.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(OccupationalDetailsActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("3002", again.getStringExtra("positionId"));
        assertEquals("2001", again.getStringExtra("companyId"));
    }

    @Test
    public void applyingWithoutCompleteResumeLeadsToTheResumeForm() {
        // The "seeker" account has no complete resume, so applying opens a dialog; confirming it
        // leads to NewResumeActivity and records no delivery for user 1001.
        OccupationalDetailsActivity details = details(SearchTest.openSearch("seeker"));
        tap(details.findViewById(R.id.tv_apply_job));
        assertEquals("您没有完善个人简历，请先完善个人简历",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textv_content)).getText().toString());
        confirmDialog();
        assertEquals(NewResumeActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertNull(POSITIONS.delivery("1001", "3002"));
    }

    @Test
    public void companyDetailsShowRouteCallAndBlacklistTheCompany() {
        Centre centre = ResultListTest.STATE.part(Centre.class);
        synchronized (ResultListTest.STATE) {
            // Removes every blacklist entry of user 1003, so the first "加入黑名单" attempt succeeds.
            for (Centre.Black b : centre.blacklistOf("1003")) {
                centre.blacklist.remove(b);
            }
        }
        final OccupationalDetailsActivity details = details(SearchTest.openSearch("lisi"));
        details.findViewById(R.id.ll_tab_company_info).performClick();
        // The short settle lets the company fragment attach before it is looked up by tag.
        TestSupport.settle(50);
        final View company = details.getSupportFragmentManager().findFragmentByTag("company").getView();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "兰州示例科技有限公司".equals(text(company, R.id.tv_company_name));
            }
        });
        assertEquals("城关区示例路1号", text(company, R.id.tv_company_location));
        assertTrue(text(company, R.id.tv_company_des).contains("移动应用开发"));

        company.findViewById(R.id.tv_company_location).performClick();
        RoutePlanActivity route = TestSupport.follow(details, RoutePlanActivity.class);
        // The route screen receives the latitude as a string extra.
        assertEquals("36.0611", route.getIntent().getStringExtra("latitude"));

        company.findViewById(R.id.tv_company_call).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Calling uses ACTION_CALL with a tel: URI built from the company's phone number.
        assertEquals("tel:13900000002", call.getDataString());

        assertEquals("加入黑名单", text(details, R.id.tv_setting_text));
        details.findViewById(R.id.tv_setting_text).performClick();
        confirmDialog();
        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("兰州示例科技有限公司", centre.blacklistOf("1003").get(0).word);
        // A second attempt must report the company as already blacklisted and must not add a
        // second entry.
        details.findViewById(R.id.tv_setting_text).performClick();
        confirmDialog();
        assertEquals("已在黑名单中", ShadowToast.getTextOfLatestToast());
        assertFalse(centre.blacklistOf("1003").size() > 1);
    }
}
