/*
 * Tests of the company's view of job seekers' resumes. They cover keyword search, the masked phone
 * that is shown in full once bought, buying contact details with credits, collecting and
 * uncollecting, sending interview invitations, and the collected list. Each test logs in as acme
 * or a fresh account, acts through the UI, and then reads or resets the Recruit, Resumes and
 * Centre parts of the shared State under its lock. openSearch, openResume, waitForRows and items
 * are shared with StoreMessagesEntrustTest. acmeHolds3001 sets up the held records a test depends
 * on, so it can pass whatever earlier tests left behind.
 */
package com.bm.xbrc.recruit;

import static com.bm.xbrc.recruit.CompanyInfoTest.enter;
import static com.bm.xbrc.recruit.CompanyInfoTest.pick;
import static com.bm.xbrc.recruit.CompanyInfoTest.text;
import static com.bm.xbrc.recruit.CompanyInfoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobsearch.JobCategoryActivity;
import com.bm.xbrc.activity.client.resumemangement.ResumeInfo;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.InterviewSentDetailsActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.InviteSentActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.ResumeCollectedActivity;
import com.bm.xbrc.activity.enterprise.resumeStore.InterviewInvitationActivity;
import com.bm.xbrc.activity.enterprise.resumeStore.InviteSuccessActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Centre;
import stubserver.Recruit;
import stubserver.Resumes;
import stubserver.State;

/** Resume search, resume details (contact, collection), interview invitations and the collection list. */
@RunWith(RobolectricTestRunner.class)
public class ResumesTest {

    @Test
    public void searchByKeywordAndGenderFindsTheResumeAndOpensIt() {
        // openSearch switches the main screen to its resume search page. The keyword and filters
        // below are then set on that page.
        MainActivity main = openSearch(TestSupport.loginAsCompany("acme", "123456"));
        ((EditText) main.findViewById(R.id.et_search_job_name)).setText("Android");
        main.findViewById(R.id.rl_sex).performClick();
        // Row 0 of the gender picker is the one whose label then reads 男, as the next line checks.
        pick(main, JobCategoryActivity.class, 0);
        assertEquals("男", ((TextView) main.findViewById(R.id.tv_sex)).getText().toString());
        main.findViewById(R.id.btn_search).performClick();
        ListView results = (ListView) main.findViewById(R.id.list_en_search);
        waitForRows(results, 1);
        assertEquals("李先生", PublishedPositionsTest.rowText(results, 0, R.id.tv_user_name));
        // list_en_search is a plain ListView, so the first data row sits at position 0.
        results.performItemClick(null, 0, 0);
        final ResumeInfo info = TestSupport.follow(main, ResumeInfo.class);
        // The phone field is filled only after ResumeInfo has loaded the resume from the server,
        // so the test waits for any text.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) info.findViewById(R.id.resume_phone)).getText().length() > 0;
            }
        });
        // Whether acme has already bought resume 3001 depends on earlier tests. A bought resume
        // shows the full number, and otherwise only the first three and last three digits are
        // shown.
        boolean bought = Recruit.held(recruit().bought, "2001", "3001") != null;
        assertEquals(bought ? "13800000003" : "138*****003",
                ((TextView) info.findViewById(R.id.resume_phone)).getText().toString());
    }

    @Test
    public void searchMatchingOnlyAnIncompleteResumeSaysNoData() {
        State st = TestSupport.SERVER.state();
        State.User u = TestSupport.newSeeker();
        synchronized (st) {
            // ensure gives the new seeker a resume that holds only a brief. That leaves it
            // incomplete, and the search is expected to skip it.
            st.part(Resumes.class).ensure(st, u).brief = "厨师";
        }
        MainActivity main = openSearch(TestSupport.loginAsCompany("acme", "123456"));
        ((EditText) main.findViewById(R.id.et_search_job_name)).setText("厨师");
        main.findViewById(R.id.btn_search).performClick();
        // The brief 厨师 matches only that incomplete resume, so no row may appear and the screen
        // reports 暂无数据 instead.
        TestSupport.waitUntil(toast("暂无数据"));
    }

    @Test
    public void boughtContactCostsACreditAndCollectingTogglesTheCollection() {
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            // Dropping any earlier purchase makes the contact button charge again. Setting the
            // credits to 2 means a successful purchase leaves exactly 1, which is asserted below.
            recruit().bought.remove(Recruit.held(recruit().bought, "2001", "3001"));
            recruit().credits.put("2001", 2);
        }
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        ResumeInfo info = openResume(main, "3001");
        info.findViewById(R.id.btn_look_contact).performClick();
        // The first dialog asks for confirmation before spending a credit. The contact details
        // arrive in a second dialog that dialogShows polls for.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notitle_confir).performClick();
        TestSupport.waitUntil(dialogShows("电话：13800000003\n邮箱：lisi@mail.example"));
        assertEquals(1, (int) recruit().credits.get("2001"));
        assertNotNull(Recruit.held(recruit().bought, "2001", "3001"));

        info.findViewById(R.id.iv_icon_collect).performClick();
        TestSupport.waitUntil(toast("收藏成功"));
        assertNotNull(Recruit.held(recruit().favorites, "2001", "3001"));
        // The resume is opened afresh, so its screen loads the collected state from the server
        // before it is uncollected.
        uncollect(openResume(main, "3001"));
        assertEquals(null, Recruit.held(recruit().favorites, "2001", "3001"));
    }

    /** 取消收藏 on the resume's screen, confirmed. */
    static void uncollect(ResumeInfo info) {
        info.findViewById(R.id.iv_icon_collect).performClick();
        // Uncollecting asks for confirmation first, while collecting at the top of this class
        // happens without a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notitle_confir).performClick();
        TestSupport.waitUntil(toast("取消收藏成功"));
    }

    /** acme's entry for resume 3001 in list (its favourites or bought resumes), made when it has none. */
    static void acmeHolds3001(List<Recruit.Held> list) {
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            // The check and the add happen under the same lock, so calling this twice, or after a
            // test that already holds the record, never adds a second entry.
            if (Recruit.held(list, "2001", "3001") == null) {
                Recruit.Held h = new Recruit.Held();
                // The held record gets a fresh id and the current time, as the server's own
                // records do. Fields left unset here stay at their defaults.
                h.id = st.newId();
                h.companyId = "2001";
                h.resumeId = "3001";
                h.time = State.now();
                list.add(h);
            }
        }
    }

    @Test
    public void contactIsRefusedWhenNoCreditsAreLeft() {
        String name = CompanyInfoTest.newCompany("newco4");
        // A company created just now is expected to hold no resume credits, so confirming the
        // purchase must be refused.
        ResumeInfo info = openResume(TestSupport.loginAsCompany(name, "123456"), "3001");
        info.findViewById(R.id.btn_look_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notitle_confir).performClick();
        TestSupport.waitUntil(toast("您的简历数已用完，请购买服务"));
    }

    @Test
    public void invitationReachesTheSeekerAndIsListedAmongSentOnes() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        ResumeInfo info = openResume(main, "3001");
        info.findViewById(R.id.tv_invite).performClick();
        InterviewInvitationActivity invite = TestSupport.follow(info, InterviewInvitationActivity.class);
        invite.findViewById(R.id.btn_confirm_invite).performClick();
        // Confirming with nothing filled lists the missing fields after 请输入：. Only the prefix is
        // checked, because the list can vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入："));
        invite.findViewById(R.id.rl_interview_job).performClick();
        pick(invite, JobCategoryActivity.class, 0);
        invite.findViewById(R.id.rl_interview_address).performClick();
        enter(invite, "城关区示例路1号三楼");
        invite.findViewById(R.id.rl_interview_time).performClick();
        // The interview time is typed through the same text-entry helper as the address.
        enter(invite, "2030-07-01 10:00");
        ((EditText) invite.findViewById(R.id.et_interview_des)).setText("请带简历原件");
        invite.findViewById(R.id.btn_confirm_invite).performClick();
        TestSupport.waitForStart(invite);
        // followLast picks the last activity started from the invite screen, which is the success
        // page.
        InviteSuccessActivity done = CompanyInfoTest.followLast(invite, InviteSuccessActivity.class);
        TestSupport.waitUntil(text(done, R.id.tv_invate_name, "李四"));
        Centre.Interview sent = null;
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            for (Centre.Interview i : st.part(Centre.class).interviewsOf("1003")) {
                // The loop keeps the last interview for user 1003 with this address, so an older
                // invitation left with the same address does not win.
                sent = "城关区示例路1号三楼".equals(i.interviewAddress) ? i : sent;
            }
        }
        assertNotNull(sent);
        assertEquals("请带简历原件", sent.content);

        main.findViewById(R.id.fl_black_list).performClick();
        InviteSentActivity list = TestSupport.follow(main, InviteSentActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_is_sent)).getRefreshableView();
        waitForRows(rows, 1);
        // Position 1 is used because the pull-to-refresh header takes position 0 of the inner
        // list. That is also why items skips null entries.
        rows.performItemClick(null, 1, 1);
        InterviewSentDetailsActivity details = TestSupport.follow(list, InterviewSentDetailsActivity.class);
        TestSupport.waitUntil(text(details, R.id.tv_interview_address, "城关区示例路1号三楼"));
        synchronized (st) {
            // The invitation is removed at the end, so later runs and other tests that read user
            // 1003's interviews start without it.
            st.part(Centre.class).interviews.remove(sent);
        }
    }

    @Test
    public void collectedResumesShowInBothViewsAndOpenTheirResume() {
        // The collection list needs at least one entry, so acme's favourite on resume 3001 is made
        // first unless it already exists.
        acmeHolds3001(recruit().favorites);
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        main.findViewById(R.id.fl_my_collect).performClick();
        ResumeCollectedActivity list = TestSupport.follow(main, ResumeCollectedActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_resume)).getRefreshableView();
        waitForRows(rows, 1);
        // iv_exchange switches to the other view of the same collection. That view must also reach
        // a data row before the click.
        list.findViewById(R.id.iv_exchange).performClick();
        waitForRows(rows, 1);
        // Tapping a row must open ResumeInfo with the resume's id in the resumeId extra, which is
        // read from the next started intent.
        rows.performItemClick(null, 1, 1);
        assertEquals("3001", shadowOf(list).getNextStartedActivity().getStringExtra("resumeId"));
    }

    static MainActivity openSearch(MainActivity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        TestSupport.settle(100);
        return main;
    }

    /** Opens a resume as the search results do (InType 1) and waits for it. */
    static ResumeInfo openResume(MainActivity main, String resumeId) {
        openSearch(main);
        // No keyword is typed, so the search returns every resume it can list, and the wanted one
        // is then found among the rows.
        main.findViewById(R.id.btn_search).performClick();
        ListView results = (ListView) main.findViewById(R.id.list_en_search);
        waitForRows(results, 1);
        int row = 0;
        // The rows are walked until the bean for resumeId is found. If the id is absent, getItem
        // eventually fails past the end, so callers pass ids that exist.
        while (!resumeId.equals(((com.bm.xbrc.bean.EnterpriseResumeListBean) results.getAdapter().getItem(row)).resumeId)) {
            row++;
        }
        results.performItemClick(null, row, row);
        ResumeInfo info = TestSupport.follow(main, ResumeInfo.class);
        // The pause gives ResumeInfo time to load its details and collect state before buttons are
        // tapped.
        TestSupport.settle(500);
        return info;
    }

    static void waitForRows(final ListView list, final int count) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This is at least, not exactly, because earlier tests may have left extra rows in
                // shared lists.
                return items(list) >= count;
            }
        });
    }

    /** Rows of a list that hold data (not a pull-to-refresh header or load-more footer). */
    static int items(ListView list) {
        int n = 0;
        // The adapter is read again on each step because the list may not have an adapter yet
        // while the screen loads. In that case the count stays 0.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Header and footer positions give null items, so only the real data rows add to n.
            n += list.getAdapter().getItem(i) != null ? 1 : 0;
        }
        return n;
    }

    static Callable<Boolean> dialogShows(final String message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                TextView msg = d == null ? null : (TextView) d.findViewById(R.id.tv_notitle_msg);
                // The check fails while no dialog, or no message view, is shown yet, so it can be
                // polled until the wanted text appears.
                return msg != null && message.equals(msg.getText().toString());
            }
        };
    }

    static Recruit recruit() {
        // This reads the Recruit part of the shared State. Callers that change its lists wrap the
        // change in a synchronized block on the State.
        return TestSupport.SERVER.state().part(Recruit.class);
    }
}
