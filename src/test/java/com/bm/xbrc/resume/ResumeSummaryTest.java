/*
 * Robolectric tests drive a logged-in seeker's MainActivity against the stub server's shared
 * State, then check both the screen and the server-side Resumes records. Each test opens the
 * resume summary from the drawer, a home tile or the "my resume" entry, then polls with
 * TestSupport.waitUntil until the summary row or the preview shows the expected values. Stub
 * records are edited only while holding the State's lock, and pullDown fakes a drag gesture so the
 * list reloads from the server. The helpers at the end locate the summary's single data row behind
 * any header wrapper and read text from it.
 */
package com.bm.xbrc.resume;

import static com.bm.xbrc.TestSupport.newSeeker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.resumemangement.ResumeInfo;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Resumes;
import stubserver.State;

/** Resume summary (drawer row 3 / home tile), job-hunting status, refresh and preview. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSummaryTest {

    @Test
    public void summaryCreatesTheResumeAndShowsIt() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        // A fresh seeker has no resume yet; the asserts after openFromDrawer show that opening the
        // summary creates one on the server, links it to the user and caches its id in
        // SharedPreferences.
        assertEquals(null, u.resumeId);
        View row = openFromDrawer(main);
        Resumes.Resume res = resumes().byUser(u.userId);
        assertNotNull(res);
        assertEquals(res.resumeId, u.resumeId);
        assertEquals(res.resumeId, SharedPreferencesHelper.getInstance(main).getResumeId());
        assertEquals(u.userName, text(row, R.id.resume_name));
        // State.now() gives a date and a time separated by a space, so split(" ")[0] keeps only
        // the date; "2020-01-02 08:00:00" becomes "2020-01-02", shown after the "更新于" prefix.
        assertEquals("更新于" + State.now().split(" ")[0], text(row, R.id.resume_time));
        assertEquals("正在找工作", text(row, R.id.resume_type));

        // The name is changed on the server record only, so the row can show "王小五" only after the
        // pull-down reload fetches it again.
        synchronized (state()) {
            res.userName = "王小五";
        }
        pullDown(main.findViewById(R.id.resumelist));
        assertEquals("王小五", waitRowText(main, R.id.resume_name, "王小五"));
    }

    @Test
    public void statusChoiceIsStoredAndShown() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        openFromDrawer(main).findViewById(R.id.resume_gongkai).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout sheet = (LinearLayout) dialog.findViewById(R.id.ll_resument_dialogparent);
        List<String> choices = new ArrayList<String>();
        View wanted = null;
        // Walks the sheet's children in order, collecting the text of every Button and remembering
        // the one labelled "观望机会"; children that are not Buttons are skipped.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (sheet.getChildAt(i) instanceof Button) {
                Button b = (Button) sheet.getChildAt(i);
                choices.add(b.getText().toString());
                wanted = "观望机会".equals(b.getText().toString()) ? b : wanted;
            }
        }
        // The order matters: the three statuses come first and the cancel button last.
        assertEquals(Arrays.asList("正在找工作", "观望机会", "暂不找工作", "取消"), choices);
        wanted.performClick();
        waitRowText(main, R.id.resume_type, "观望机会");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Picking "观望机会" is stored on the server record as openDegree "2".
        assertEquals("2", resumes().byUser(u.userId).openDegree);
    }

    @Test
    public void refreshSetsTodayAsUpdateDate() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        openFromDrawer(main);
        synchronized (state()) {
            // Backdates the refresh time so that the later change to today's date can be seen in
            // the row.
            resumes().byUser(u.userId).refreshTime = "2020-01-02 08:00:00";
        }
        pullDown(main.findViewById(R.id.resumelist));
        // After the reload the row shows the backdated date; tapping resume_refresh must then
        // replace it with today's.
        waitRowText(main, R.id.resume_time, "更新于2020-01-02");
        summaryRow(main).findViewById(R.id.resume_refresh).performClick();
        String today = State.now().split(" ")[0];
        waitRowText(main, R.id.resume_time, "更新于" + today);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        // startsWith is used because the stored value also carries a time after the date.
        assertTrue(resumes().byUser(u.userId).refreshTime.startsWith(today));
    }

    @Test
    public void homeRefreshTileAsksForAResumeFirst() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        // Lets the home screen finish loading before the tile is tapped.
        TestSupport.settle(300);
        View tile = main.findViewById(R.id.ll_job_fair);
        tile.performClick();
        assertEquals("您尚未填写简历，请到简历库填写简历", ShadowToast.getTextOfLatestToast());
        // Unlike the drawer path, the home tile must not create a resume on the server.
        assertEquals(null, resumes().byUser(u.userId));
    }

    @Test
    public void previewShowsTheStoredResume() {
        MainActivity main = TestSupport.loginAsSeeker("lisi", "123456");
        TestSupport.settle(300);
        main.findViewById(R.id.ll_My_resume).performClick();
        View row = waitRow(main);
        row.findViewById(R.id.resume_see).performClick();
        final ResumeInfo info = TestSupport.follow(main, ResumeInfo.class);
        // The preview is asserted only once name, education text and the work history adapter are
        // all present.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.resume_name).length() > 0 && text(info, R.id.resume_jiaoyujinl).length() > 0
                        && ((ListView) info.findViewById(R.id.resume_workstory_list)).getAdapter() != null;
            }
        });
        Resumes.Resume res = resumes().byId("3001");
        assertEquals(res.userName, text(info, R.id.resume_name));
        assertEquals(res.mobile, text(info, R.id.resume_phone));
        assertEquals(res.email, text(info, R.id.resume_email));
        assertEquals("8000元/月", text(info, R.id.resume_money));
        assertEquals("Android开发工程师 软件工程师 ", text(info, R.id.resume_position));
        assertEquals("本科", text(info, R.id.resume_education));
        assertTrue(text(info, R.id.resume_jiaoyujinl).contains("2010-09-01 至 2014-07-01  兰州大学 计算机科学"));
        // The work history list must have one row per work entry stored for resume 3001.
        assertEquals(resumes().worksOf("3001").size(),
                ((ListView) info.findViewById(R.id.resume_workstory_list)).getAdapter().getCount());
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(View ptr) {
        // One timestamp t serves as the down time of every event; the y coordinate doubles as the
        // time offset, so each event is later than the one before.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves run at y = 130, 180, and so on up to 680 (730 exceeds 700), which is 12 moves,
        // followed by the release at 700, 600 pixels below the touch-down point.
        for (int y = 130; y <= 700; y += 50) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    static State state() {
        return TestSupport.SERVER.state();
    }

    static Resumes resumes() {
        return state().part(Resumes.class);
    }

    /** Taps drawer row 3 "简历管理" and returns the summary row once it is loaded. */
    static View openFromDrawer(MainActivity main) {
        TestSupport.settle(300);
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer position 3, with the id also set to 3, is the "简历管理" row; getView builds a fresh
        // view to pass as the clicked item.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        return waitRow(main);
    }

    static View waitRow(final MainActivity main) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return summaryRow(main) != null;
            }
        });
        // summaryRow is called again after the wait, so the returned view is built from the
        // adapter's data as it stands at that moment.
        return summaryRow(main);
    }

    /** The summary's one row as its adapter shows it now, or null before the resume has loaded. */
    static View summaryRow(MainActivity main) {
        View ptr = main.findViewById(R.id.resumelist);
        if (ptr == null) {
            return null;
        }
        ListView list = ((PullToRefreshListView) ptr).getRefreshableView();
        if (list.getAdapter() == null) {
            return null;
        }
        // If the list has header views, its adapter is a HeaderViewListAdapter; unwrapping it
        // makes index 0 the first data row rather than a header.
        ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // The row is built with a null convertView, so it is a snapshot of the data at this
        // moment; later changes need a new call.
        return a.getCount() == 0 ? null : a.getView(0, null, list);
    }

    static String waitRowText(final MainActivity main, final int id, final String expected) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = summaryRow(main);
                return row != null && expected.equals(text(row, id));
            }
        });
        // Returns expected, which matches the row's text once the wait is over, so callers can
        // assert on the result directly.
        return expected;
    }

    static String text(View root, int id) {
        // Throws if the id is missing from the view or does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
