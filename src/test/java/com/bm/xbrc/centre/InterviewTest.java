/*
 * Exercises the seeker's interview invitations against the stub server: the list with each
 * invitation's read mark, the details screen, the call and route actions, swipe delete, and an
 * invitation removed after the list loaded. Invitations are seeded through CentreFixtures.invite,
 * and the tests check both the UI and the server's Centre records.
 */
package com.bm.xbrc.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.InterviewDetailsActivity;
import com.bm.xbrc.activity.client.jobcentre.InterviewInvitationActivity;
import com.bm.xbrc.activity.client.jobsearch.RoutePlanActivity;
import com.bm.xbrc.bean.InterviewInvitationBean;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Centre;
import stubserver.State;

/** Interview invitations: list with the server's read state, details, phone, route, swipe delete. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    /** Back on the home screen after another screen: MainActivity resumes. */
    static void backTo(MainActivity main) {
        // Pausing and resuming through instrumentation reruns MainActivity's resume handling,
        // which reloads the badge that the last test checks.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    private static InterviewInvitationActivity open(MainActivity main, final int rows) {
        main.findViewById(R.id.fl_interview).performClick();
        final InterviewInvitationActivity screen = TestSupport.follow(main, InterviewInvitationActivity.class);
        // The adapter counts one item besides the invitations, so subtracting 1 compares only the
        // invitation rows.
        TestSupport.waitUntil(() -> list(screen).getAdapter().getCount() - 1 == rows);
        return screen;
    }

    private static SwipeMenuListView list(InterviewInvitationActivity screen) {
        return (SwipeMenuListView) screen.findViewById(R.id.list_interview);
    }

    @Test
    public void openingAnInvitationMarksItReadOnTheServerAndShowsPhoneAndRoute() {
        State.User u = CentreFixtures.seeker(0);
        // The read invitation is seeded first and the later unread one second, and the unread one
        // is expected at position 0.
        CentreFixtures.invite(u, "2030-01-01 10:00").isRead = "1";
        Centre.Interview unread = CentreFixtures.invite(u, "2030-01-02 10:00");
        final MainActivity main = CentreHomeTest.home(u);
        TestSupport.waitUntil(() -> "1".equals(CentreHomeTest.text(main, R.id.tv_msg_note_1)));

        InterviewInvitationActivity screen = open(main, 2);
        ListAdapter rows = list(screen).getAdapter();
        assertEquals(unread.interviewRecordId, ((InterviewInvitationBean) rows.getItem(0)).interviewRecordId);
        // A visible iv_is_read marks an unread row.
        assertEquals(View.VISIBLE, rows.getView(0, null, list(screen)).findViewById(R.id.iv_is_read).getVisibility());
        assertEquals(View.GONE, rows.getView(1, null, list(screen)).findViewById(R.id.iv_is_read).getVisibility());

        // Position 0 is used directly because this list has no header row.
        list(screen).performItemClick(null, 0, 0);
        final InterviewDetailsActivity details = TestSupport.follow(screen, InterviewDetailsActivity.class);
        TestSupport.waitUntil(() -> "兰州示例科技有限公司".equals(CentreHomeTest.text(details, R.id.tv_company_name)));
        assertEquals("Android开发工程师", CentreHomeTest.text(details, R.id.tv_position));
        assertEquals("2030-01-02 10:00", CentreHomeTest.text(details, R.id.tv_inter_time));
        assertEquals("面谈", CentreHomeTest.text(details, R.id.tv_content).trim());
        // Opening the details marks the invitation read on the server.
        assertEquals("1", unread.isRead);

        details.findViewById(R.id.tv_contact_phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the telephone set in CentreFixtures.invite.
        assertEquals("tel:13900000002", call.getDataString());
        details.findViewById(R.id.tv_company_address).performClick();
        RoutePlanActivity route = TestSupport.follow(details, RoutePlanActivity.class);
        // The coordinates come from the company's data on the server and are passed as string
        // extras.
        assertEquals("36.0611", route.getIntent().getStringExtra("latitude"));
        assertEquals("103.8343", route.getIntent().getStringExtra("longitude"));

        backTo(main);
        // With the only unread invitation now read, the badge hides.
        TestSupport.waitUntil(() -> main.findViewById(R.id.tv_msg_note_1).getVisibility() == View.GONE);
    }

    @Test
    public void swipeDeleteRemovesTheInvitationOnTheServer() {
        State.User u = CentreFixtures.seeker(0);
        Centre.Interview i = CentreFixtures.invite(u, "2030-01-01 10:00");
        final InterviewInvitationActivity screen = open(CentreHomeTest.home(u), 1);
        // Swipes row 0 open and taps its first button, the delete action.
        CentreFixtures.swipeDelete(list(screen), 0);
        TestSupport.waitUntil(() -> list(screen).getAdapter().getCount() - 1 == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(CentreFixtures.centre().interviews.contains(i));
    }

    @Test
    public void detailsOfAWithdrawnInvitationShowTheServersRefusal() {
        State.User u = CentreFixtures.seeker(0);
        Centre.Interview i = CentreFixtures.invite(u, "2030-01-01 10:00");
        InterviewInvitationActivity screen = open(CentreHomeTest.home(u), 1);
        // Removed under the lock after the list loaded, so the details request asks for an
        // invitation the server no longer has, and the app toasts the server's refusal.
        synchronized (CentreFixtures.ST) {
            CentreFixtures.centre().interviews.remove(i);
        }
        list(screen).performItemClick(null, 0, 0);
        TestSupport.follow(screen, InterviewDetailsActivity.class);
        TestSupport.waitUntil(() -> "面试邀请不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
