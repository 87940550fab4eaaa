/*
 * Exercises the company's list of published positions: listing, the details screen, editing
 * through the release form, and deleting from a swiped row. Each test puts a named position
 * straight into the shared server with addPosition and opens the list from the home screen. It
 * then finds the row by position id and asserts on row views built from the adapter. The After
 * method removes both test positions by name, found through ReleaseJobTest.find, so the shared
 * server is left as it was found.
 */
package com.bm.xbrc.recruit;

import static com.bm.xbrc.recruit.CompanyInfoTest.enter;
import static com.bm.xbrc.recruit.CompanyInfoTest.text;
import static com.bm.xbrc.recruit.CompanyInfoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.PartTimeDetailsActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.PublishedPartActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.ReleaseParttimeJob;
import com.bm.xbrc.bean.PublishPartTimeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.Positions;
import stubserver.State;

/** The company's published positions: list, details, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class PublishedPositionsTest {

    @Test
    public void positionIsListedShownAndEdited() {
        String id = addPosition("前端开发工程师");
        PublishedPartActivity list = openList(TestSupport.loginAsCompany("acme", "123456"));
        ListView rows = (ListView) list.findViewById(R.id.list_publish_part);
        // The row is found by id, because seeded positions share the same list.
        int row = rowOf(rows, id);
        assertEquals("前端开发工程师", rowText(rows, row, R.id.tv_job_name));
        // The head count of 2 set by addPosition appears as "(2)".
        assertEquals("(2)", rowText(rows, row, R.id.tv_job_person));
        assertEquals("招聘中", rowText(rows, row, R.id.tv_job_status));

        rows.performItemClick(null, row, row);
        PartTimeDetailsActivity details = TestSupport.follow(list, PartTimeDetailsActivity.class);
        TestSupport.waitUntil(text(details, R.id.tv_desc, "做网页"));
        ListView shown = (ListView) details.findViewById(R.id.nlist_show_details);
        // The details list shows nine rows, and row 5 joins the province and city ids that
        // addPosition set.
        assertEquals(9, shown.getAdapter().getCount());
        assertEquals("甘肃省-兰州市", rowText(shown, 5, R.id.detail_tv));

        details.findViewById(R.id.tv_setting_text).performClick();
        ReleaseParttimeJob edit = TestSupport.follow(details, ReleaseParttimeJob.class);
        TestSupport.waitUntil(text(edit, R.id.tv_positionName, "前端开发工程师"));
        edit.findViewById(R.id.rl_salary).performClick();
        // Changing only the salary and saving must update the stored position, which is looked up
        // again by name.
        enter(edit, "9000");
        edit.findViewById(R.id.tv_setting_text).performClick();
        TestSupport.waitUntil(toast("发布成功"));
        assertEquals("9000", ReleaseJobTest.find("前端开发工程师").totalSalary);
    }

    @Test
    public void swipedPositionIsDeletedAfterConfirming() {
        String id = addPosition("临时岗位");
        PublishedPartActivity list = openList(TestSupport.loginAsCompany("acme", "123456"));
        ListView rows = (ListView) list.findViewById(R.id.list_publish_part);
        int before = rows.getAdapter().getCount();
        // A fresh row view is built from the adapter; its second child holds the controls the
        // swipe reveals, and the first of those is clicked.
        ViewGroup row = (ViewGroup) rows.getAdapter().getView(rowOf(rows, id), null, rows);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // Deleting also needs the confirm button of the dialog that the click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confir).performClick();
        TestSupport.waitUntil(toast("好吧，那就删呗"));
        assertNull(ReleaseJobTest.find("临时岗位"));
        // The list updates in place, so the same adapter now holds one row fewer.
        assertEquals(before - 1, rows.getAdapter().getCount());
    }

    @After
    public void removeTestPositions() {
        // Runs after every test for both names, whichever of them the test added.
        removePosition("前端开发工程师");
        removePosition("临时岗位");
    }

    /** Takes a position a test made out of the shared server again. */
    static void removePosition(String name) {
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            // find returns the stored object, which is removed from the Positions part's list
            // under the state's monitor.
            st.part(Positions.class).positions.remove(ReleaseJobTest.find(name));
        }
    }

    static PublishedPartActivity openList(MainActivity main) {
        main.findViewById(R.id.fl_interview).performClick();
        final PublishedPartActivity list = TestSupport.follow(main, PublishedPartActivity.class);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView rows = (ListView) list.findViewById(R.id.list_publish_part);
                // At least three rows, seeded positions included, is taken as the sign that the
                // list has loaded.
                return rows.getAdapter().getCount() >= 3;
            }
        });
        return list;
    }

    static int rowOf(ListView rows, String positionId) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Items that are not PublishPartTimeBean are skipped.
            if (item instanceof PublishPartTimeBean && positionId.equals(((PublishPartTimeBean) item).positionId)) {
                return i;
            }
        }
        throw new AssertionError("position " + positionId + " not listed");
    }

    static String rowText(ListView list, int row, int id) {
        // getView with no recycled view builds the row anew, so the text does not depend on what
        // is laid out on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** A position of acme (Lanzhou, 2 people) put straight into the server; returns its id. */
    public static String addPosition(String name) {
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            Positions.Position p = new Positions.Position();
            p.positionId = st.newId();
            // Company id "2001" ties the position to the company account the tests log in with.
            p.companyId = "2001";
            p.positionName = name;
            p.positionTypeBigId = "1001";
            p.positionTypeSmallId = "100101";
            p.headCount = "2";
            p.workType = "1";
            p.totalSalary = "5000";
            p.workProvince = "620000";
            p.workCityId = "620100";
            p.desc = "做网页";
            p.jobLevel = "1";
            p.endTime = "2030-12-31";
            // Each position gets a fresh id from the state and is published at the current time.
            p.pubTime = State.now();
            st.part(Positions.class).positions.add(p);
            return p.positionId;
        }
    }
}
