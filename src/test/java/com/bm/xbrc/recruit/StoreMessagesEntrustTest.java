/*
 * Tests of three company screens. The resume store lists delivered and bought resumes, and the
 * company's message centre opens and deletes messages. The entrust request form checks its fields
 * and stores the request. Each test adds its own records to the shared State under its lock, logs
 * in as acme, and acts through the UI. Row counting, waiting and resume helpers come from
 * ResumesTest, and records that other tests would see are removed at the end.
 */
package com.bm.xbrc.recruit;

import static com.bm.xbrc.recruit.CompanyInfoTest.text;
import static com.bm.xbrc.recruit.CompanyInfoTest.toast;
import static com.bm.xbrc.recruit.ResumesTest.items;
import static com.bm.xbrc.recruit.ResumesTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.MessageCentre;
import com.bm.xbrc.activity.client.resumemangement.ResumeInfo;
import com.bm.xbrc.activity.enterprise.message.BuySuccessActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.TrustApplicationActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.TrustRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Positions;
import stubserver.Recruit;
import stubserver.State;

/** The resume store (delivered and bought resumes), the company's messages, and entrust requests. */
@RunWith(RobolectricTestRunner.class)
public class StoreMessagesEntrustTest {

    @Test
    public void resumeStoreListsDeliveredAndBoughtResumesWithoutRepeatingRows() {
        State st = TestSupport.SERVER.state();
        // The delivery is made for resume 3001, so the same resume is also reachable through the
        // bought and favourite records made just below.
        Positions.Delivery d = new Positions.Delivery();
        synchronized (st) {
            d.recordId = st.newId();
            d.userId = "1003";
            d.positionId = "3002";
            d.resumeId = "3001";
            d.applyTime = State.now();
            st.part(Positions.class).deliveries.add(d);
        }
        // Holding 3001 as both bought and favourite means one resume appears in more than one
        // place. That is what the row count below is meant to check.
        ResumesTest.acmeHolds3001(ResumesTest.recruit().bought);
        ResumesTest.acmeHolds3001(ResumesTest.recruit().favorites);
        final MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        // The test waits until the main screen shows tv_msg_note_3 before it opens the drawer.
        TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.tv_msg_note_3).getVisibility() == android.view.View.VISIBLE;
            }
        });
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        TestSupport.settle(200);
        ListView delivered = (ListView) main.findViewById(R.id.list_resumes);
        waitForRows(delivered, 1);
        // The number of data rows is recorded now, so it can be compared after switching tabs.
        int rows = items(delivered);
        assertEquals("软件测试工程师", PublishedPositionsTest.rowText(delivered, 0, R.id.tv_resume_name));

        main.findViewById(R.id.jobfairdetail_company).performClick();
        ListView bought = (ListView) main.findViewById(R.id.list_download_resumes);
        waitForRows(bought, 1);
        // Switching to the bought tab and back must not add the delivered rows a second time. The
        // count after the pause must equal the one recorded above.
        main.findViewById(R.id.jobfairdetail_info).performClick();
        TestSupport.settle(500);
        assertEquals(rows, items(delivered));

        delivered.performItemClick(null, 0, 0);
        ResumeInfo info = TestSupport.follow(main, ResumeInfo.class);
        TestSupport.settle(500);
        ResumesTest.uncollect(info);
        assertNull(Recruit.held(ResumesTest.recruit().favorites, "2001", "3001"));
        // Uncollecting the resume removes only the favourite. The delivery record must stay and
        // must not be marked removed.
        assertFalse(ResumesTest.recruit().removedDeliveries.contains(d.recordId));

        // getView builds a fresh row for position 0. Its second child holds the swipe menu, and
        // the menu's first button deletes the entry.
        ViewGroup row = (ViewGroup) delivered.getAdapter().getView(0, null, delivered);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        TestSupport.waitUntil(toast("删除成功"));
        // After the server confirms the deletion, the list drops by exactly one data row.
        assertEquals(rows - 1, items(delivered));
        synchronized (st) {
            // The delivery is removed from State directly, because deleting it through the UI left
            // the record in the deliveries list.
            st.part(Positions.class).deliveries.remove(d);
        }
    }

    @Test
    public void companyReadsAndDeletesItsMessages() {
        State st = TestSupport.SERVER.state();
        synchronized (st) {
            State.Message m = new State.Message();
            m.messageId = st.newId();
            // The message is addressed to user 1002 and must show up in acme's list, so acme is
            // logged in as that user.
            m.userId = "1002";
            m.type = "1";
            m.title = "简历购买成功";
            m.message = "<p>您已购买1份简历。</p>";
            m.sendUserName = "系统";
            m.sendTime = "2099-01-01 09:00:00";
            m.isRead = "0";
            st.messages.add(m);
        }
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        main.findViewById(R.id.fl_message).performClick();
        MessageCentre centre = TestSupport.follow(main, MessageCentre.class);
        ListView list = (ListView) centre.findViewById(R.id.list_message);
        // At least two rows are needed: the message added here and at least one more. The added
        // one is expected at row 0.
        waitForRows(list, 2);
        assertEquals("简历购买成功", PublishedPositionsTest.rowText(list, 0, R.id.tv_title));
        list.performItemClick(null, 0, 0);
        BuySuccessActivity read = TestSupport.follow(centre, BuySuccessActivity.class);
        TestSupport.waitUntil(text(read, R.id.tv_title, "简历购买成功"));
        // The stored message holds HTML paragraph tags. The screen shows only its text, and trim
        // removes the whitespace left around it.
        assertEquals("您已购买1份简历。", ((android.widget.TextView) read.findViewById(R.id.tv_message)).getText().toString().trim());

        int count = items(list);
        // As in the resume store, the row's second child holds the swipe menu, and its first
        // button deletes the message.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        TestSupport.waitUntil(toast("删除成功"));
        assertEquals(count - 1, items(list));
    }

    @Test
    public void entrustRequestIsCheckedAndStored() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        main.findViewById(R.id.fl_Entrust).performClick();
        TrustApplicationActivity form = TestSupport.follow(main, TrustApplicationActivity.class);
        ((EditText) form.findViewById(R.id.et_contact_person)).setText("李经理");
        ((EditText) form.findViewById(R.id.et_contact_phone)).setText("12345");
        // The checks run in order. A phone that fails the mobile number check is reported first,
        // even though the request text is also empty.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_contact_phone)).setText("13900000002");
        // With a valid phone, the next check reports the missing request text in the bracketed
        // form used by the other forms.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写：[委托信息]", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_context)).setText("招聘5名销售代表");
        form.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitUntil(toast("申请成功"));
        // The newest request is the last in the entrusts list. This assumes no other request was
        // added between submitting and reading.
        Recruit.Entrust e = ResumesTest.recruit().entrusts.get(ResumesTest.recruit().entrusts.size() - 1);
        assertEquals("招聘5名销售代表", e.entrustText);
        assertEquals("2001", e.companyId);

        form.findViewById(R.id.tv_setting_text).performClick();
        TrustRecordActivity records = TestSupport.follow(form, TrustRecordActivity.class);
        assertTrue(records.findViewById(R.id.list_trust) != null);
        // The record screen must open without starting anything further by itself.
        assertEquals(null, shadowOf(records).getNextStartedActivity());
    }
}
