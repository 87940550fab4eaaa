/*
 * Tests the company side of job fairs through the screens, against fairs, booths and orders held
 * in the replacement server's state. The static helpers chain together: openFairList opens the
 * drawer's fair page and waits for rows, bookFirstFair opens the first fair on its booth tab,
 * tapBooth and tapFloor pick booths, and reserveA103 ends on the company's own booth list. Tests
 * read and change STATE directly, under its lock, both to seed data and to check what the server
 * recorded. freeReservedBooths undoes every reservation after each test, so every test starts from
 * the seeded booth states.
 */
package com.bm.xbrc.booth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobsearch.SearchResultActivity;
import com.bm.xbrc.activity.enterprise.jobfair.AccommodationActivity;
import com.bm.xbrc.activity.enterprise.jobfair.BoothDetailActivity;
import com.bm.xbrc.activity.enterprise.jobfair.EnterpriseJobFairInfo;
import com.bm.xbrc.activity.enterprise.jobfair.MyBoothActivity;
import com.bm.xbrc.activity.enterprise.jobfair.PayLineDownActivity;
import com.bm.xbrc.activity.enterprise.jobfair.PayOnlineActivity;
import com.bm.xbrc.bean.BoothRelList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import stubserver.Booths;
import stubserver.Fairs;
import stubserver.State;

/** The company's job fairs: list, fair tabs, booth map, reserving booths, my booths and paying them. */
@RunWith(RobolectricTestRunner.class)
public class BoothFairTest {

    /**
     * One state object is shared by every test in the run. Its Fairs part holds the fairs and
     * their booths; its Booths part holds reservations and orders.
     */
    static final State STATE = TestSupport.SERVER.state();
    static final Fairs FAIRS = STATE.part(Fairs.class);
    static final Booths SHOP = STATE.part(Booths.class);

    /** A company account whose licence is not approved (status "1"), made once. */
    static String unapprovedCompany() {
        synchronized (STATE) {
            // Checked first, so the account is created only once per run no matter how many tests
            // call this.
            if (STATE.findAccount("2", "booth_newco") == null) {
                State.User u = new State.User();
                u.userId = STATE.newId();
                u.kind = "2";
                u.loginName = "booth_newco";
                u.password = "123456";
                u.userName = "待审核示例公司";
                State.Company c = new State.Company();
                c.companyId = STATE.newId();
                c.userId = u.userId;
                c.companyName = u.userName;
                c.status = "1";
                // The user and the company point at each other by id, and both are added under the
                // same lock.
                u.companyId = c.companyId;
                STATE.users.add(u);
                STATE.companies.add(c);
            }
        }
        return "booth_newco";
    }

    @After
    public void freeReservedBooths() {
        synchronized (STATE) {
            // Iterates over a copy of the list. Each booth a reservation held is freed and its
            // order is removed, then all reservations are cleared. This includes reservations a
            // test seeded directly, not only those made through the screens.
            for (Booths.Reservation r : new ArrayList<Booths.Reservation>(SHOP.reservations)) {
                FAIRS.booth(r.boothRelId).companyId = null;
                SHOP.orders.remove(SHOP.order(r.orderId));
            }
            SHOP.reservations.clear();
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already been dismissed, so a stale dialog from an earlier
        // step cannot pass this check.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.textv_content)).getText().toString();
    }

    /** Drawer row 4 "招聘会": the company's fair list, once its rows have arrived. */
    static ListView openFairList(MainActivity main) {
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer position 4 is the fair entry. A real row view is built and passed in for the
        // click.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        // Lets the fragment transaction commit, so the fragment can then be found by its tag.
        TestSupport.settle(50);
        View page = main.getSupportFragmentManager().findFragmentByTag("enterprise_job_fair").getView();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.enterprisejobfair_list)).getRefreshableView();
        // The list always holds a header and a footer, so more than 2 rows means at least one fair
        // has arrived.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    /** Taps "预订展位" on the first fair (6001) and waits for the first floor's booths. */
    static EnterpriseJobFairInfo bookFirstFair(MainActivity main) {
        ListView list = openFairList(main);
        // Position 1 is the first fair after the header.
        list.getAdapter().getView(1, null, list).findViewById(R.id.enterprisejf_accommodation).performClick();
        EnterpriseJobFairInfo info = TestSupport.follow(main, EnterpriseJobFairInfo.class);
        waitForBooths(info);
        return info;
    }

    static GridView booths(Activity info) {
        return (GridView) info.findViewById(R.id.booth_floor_info);
    }

    static void waitForBooths(Activity info) {
        // The adapter is set only when the first floor's reply arrives, so it is null until then.
        TestSupport.waitUntil(() -> booths(info).getAdapter() != null && booths(info).getAdapter().getCount() > 0);
    }

    static BoothRelList booth(Activity info, int position) {
        return (BoothRelList) booths(info).getAdapter().getItem(position);
    }

    static void tapBooth(Activity info, int position) {
        // No row view is passed in; only the position reaches the grid's item listener.
        booths(info).performItemClick(null, position, position);
    }

    static void tapFloor(Activity info, int position) {
        GridView floors = (GridView) info.findViewById(R.id.booth_floor);
        floors.performItemClick(null, position, position);
        // A floor not shown before has no booths until its reply: none of the floor left stays tappable.
        assertEquals(0, booths(info).getAdapter().getCount());
        // Waits for the chosen floor's booths. The floor digit is the second character of the
        // booth number, as the '1' in A101 on the first floor, so position 1 waits for a '2'
        // there.
        TestSupport.waitUntil(() -> booths(info).getAdapter() != null && booths(info).getAdapter().getCount() > 0
                && ((BoothRelList) booths(info).getAdapter().getItem(0)).boothNo.charAt(1) == '1' + position);
    }

    /** Reserves free booth A103 (一楼) of fair 6001 as acme and returns the My booths screen. */
    static MyBoothActivity reserveA103() {
        EnterpriseJobFairInfo info = bookFirstFair(TestSupport.loginAsCompany("acme", "123456"));
        // Position 2 is the first floor's third booth, A103. booth_sure sends the reservation and
        // opens My booths once it succeeds.
        tapBooth(info, 2);
        info.findViewById(R.id.booth_sure).performClick();
        TestSupport.waitForStart(info);
        MyBoothActivity mine = TestSupport.follow(info, MyBoothActivity.class);
        // More rows than the header and footer means at least one reservation row has arrived.
        TestSupport.waitUntil(() -> myBooths(mine).getAdapter().getCount() > 2);
        return mine;
    }

    /**
     * A finished pull on the list: what its refresh listener gets when the finger is released
     * (this library's setRefreshing only shows the indicator).
     */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView ptr, boolean down) {
        try {
            // The listener the screen registered is private, so it is read through reflection and
            // called directly.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
            // down calls the top refresh handler; otherwise the bottom handler, which asks for the
            // next page.
            if (down) {
                l.onPullDownToRefresh(ptr);
            } else {
                l.onPullUpToRefresh(ptr);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static ListView myBooths(MyBoothActivity mine) {
        return ((PullToRefreshListView) mine.findViewById(R.id.my_booth_list)).getRefreshableView();
    }

    @Test
    public void fairListShowsComingFairsRefreshesAndMapsTheVenue() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        ListView list = openFairList(main);
        assertEquals(4, list.getAdapter().getCount()); // header + the two coming fairs + footer
        View row = list.getAdapter().getView(1, null, list);
        Fairs.Fair fair = FAIRS.fair("6001");
        assertEquals(fair.fairName, text(row, R.id.enterprise_jobf_name));
        // The row shows only the date part of the start and end times.
        assertEquals("举办时间: " + fair.fairStartTime.split(" ")[0] + "至" + fair.fairEndTime.split(" ")[0],
                text(row, R.id.enterprise_jobf_time));

        synchronized (STATE) {
            // This fair starts now and ends far in the future, so the server counts it as coming.
            // After the reload it is expected to come first, giving a header, three fairs and a
            // footer, five rows in all.
            Fairs.Fair f = new Fairs.Fair();
            f.fairId = "6019";
            f.fairName = "企业新增招聘会";
            f.fairStartTime = State.now();
            f.fairEndTime = "9999-12-31 17:00:00";
            FAIRS.fairs.add(f);
        }
        try {
            pull((PullToRefreshListView) list.getParent().getParent(), true);
            TestSupport.waitUntil(() -> list.getAdapter().getCount() == 5);
            assertEquals("企业新增招聘会", text(list.getAdapter().getView(1, null, list), R.id.enterprise_jobf_name));
        } finally {
            // Runs even if the checks fail, so other tests see only the seeded fairs.
            synchronized (STATE) {
                FAIRS.fairs.remove(FAIRS.fair("6019"));
            }
        }

        // The list still holds the reloaded rows with the new fair first, so row 2 is fair 6001
        // again. The map must centre on that fair's venue.
        list.getAdapter().getView(2, null, list).findViewById(R.id.enterprise_jobf_mark).performClick();
        LatLng venue = mapCentre(TestSupport.follow(main, SearchResultActivity.class));
        // The server state holds coordinates as strings, and they are compared to within 1e-6
        // degrees.
        assertEquals(Double.parseDouble(fair.latitude), venue.latitude, 1e-6);
        assertEquals(Double.parseDouble(fair.longitude), venue.longitude, 1e-6);
    }

    /** Where the map screen centres, once it has shown its markers. */
    private static LatLng mapCentre(SearchResultActivity map) {
        // The map settles on its centre only after its markers are placed, which takes a short run
        // of the looper.
        TestSupport.settle(100);
        return ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
    }

    @Test
    public void unapprovedCompanyIsToldToCompleteItsDataAndTheServerRefusesItsReservation() {
        MainActivity main = TestSupport.loginAsCompany(unapprovedCompany(), "123456");
        ListView list = openFairList(main);
        list.getAdapter().getView(1, null, list).findViewById(R.id.enterprisejf_accommodation).performClick();
        TestSupport.settle(50);
        assertEquals("企业审核未通过,不能预订展位,请前去完善资料", dialogText());
        // No screen starts: the client stops the booking itself after showing the dialog.
        assertNull(shadowOf(main).peekNextStartedActivity());

        // The fair's own tabs still show its booths; the server refuses the reservation.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Opening the fair by tapping its row does not hit that client check, so the later
        // reservation request reaches the server.
        EnterpriseJobFairInfo info = TestSupport.follow(main, EnterpriseJobFairInfo.class);
        waitForBooths(info);
        tapBooth(info, 2);
        info.findViewById(R.id.booth_sure).performClick();
        // This toast carries the server's refusal text, so it appears only after the reply comes
        // back.
        TestSupport.waitUntil(() -> "企业审核未通过,不能预订展位".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Booth 6103, which is A103, stays free.
        assertNull(FAIRS.booth("6103").companyId);
    }

    @Test
    public void fairTabsShowTheFairItsCompaniesAndOpenOnTheBoothTabWhenAsked() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        ListView list = openFairList(main);
        list.performItemClick(list.getChildAt(1), 1, 1);
        EnterpriseJobFairInfo info = TestSupport.follow(main, EnterpriseJobFairInfo.class);
        ViewPager pager = (ViewPager) info.findViewById(R.id.enterprise_container);
        // A plain row tap opens the fair on its first tab.
        assertEquals(0, pager.getCurrentItem());
        TestSupport.waitUntil(() -> text(info, R.id.jobfairinfo_holdtheme).contains("兰州市春季综合人才招聘会"));
        // The fair's reply stores its floor numbers on App, and the booth tab reads them from
        // there.
        assertArrayEquals(new String[]{"1", "2", "3"}, App.getInstance().getFloorNos());
        ListView companies = (ListView) info.findViewById(R.id.jobfaircompany_list);
        TestSupport.waitUntil(() -> companies.getAdapter() != null);
        // One list row per company the server links to fair 6001.
        assertEquals(FAIRS.companyIds("6001").size(), companies.getAdapter().getCount());

        // "预订展位" on the info tab opens the same fair on its booth tab.
        info.findViewById(R.id.jobfairinfo_ordersite).performClick();
        // A new EnterpriseJobFairInfo is started, opening directly on the booth tab (index 2),
        // instead of the current pager being switched.
        EnterpriseJobFairInfo onBooths = TestSupport.follow(info, EnterpriseJobFairInfo.class);
        assertEquals(2, ((ViewPager) onBooths.findViewById(R.id.enterprise_container)).getCurrentItem());
        waitForBooths(onBooths);
        assertEquals("A101", booth(onBooths, 0).boothNo);
    }

    @Test
    public void boothMapShowsFloorsAndServerStatesAndKeepsUpToFourPicks() {
        EnterpriseJobFairInfo info = bookFirstFair(TestSupport.loginAsCompany("acme", "123456"));
        assertEquals(2, ((ViewPager) info.findViewById(R.id.enterprise_container)).getCurrentItem());
        GridView floors = (GridView) info.findViewById(R.id.booth_floor);
        assertEquals(3, floors.getAdapter().getCount());
        assertEquals("一楼可选展位", text(info, R.id.checked_booth_floor));
        assertEquals("1", booth(info, 0).isReserve); // A101 taken by 3001
        // Booths that are already reserved or disabled give the same toast below and are not
        // picked.
        assertEquals("0", booth(info, 3).enable);    // A104 not usable

        tapBooth(info, 0);
        assertEquals("该展位已预定或不可用", ShadowToast.getTextOfLatestToast());
        tapBooth(info, 3);
        assertEquals("该展位已预定或不可用", ShadowToast.getTextOfLatestToast());
        tapBooth(info, 2);
        // Each pick is listed as floor name plus booth number, followed by a space.
        assertEquals("一楼A103 ", text(info, R.id.has_order));
        tapBooth(info, 2);
        // A second tap on a picked booth unpicks it. The third tap picks it again for the
        // reservation below.
        assertEquals("", text(info, R.id.has_order));
        tapBooth(info, 2);

        // Picks survive a change of floor. This step adds two picks on the second floor and one on
        // the third, for four in all.
        tapFloor(info, 1);
        assertEquals("二楼可选展位", text(info, R.id.checked_booth_floor));
        tapBooth(info, 1);
        tapBooth(info, 2);
        tapFloor(info, 2);
        tapBooth(info, 0);
        // Four entries separated by spaces; split drops the trailing empty string.
        assertEquals(4, text(info, R.id.has_order).split(" ").length);
        tapBooth(info, 1);
        assertEquals("展位最多可选四个", dialogText());
        // The refused fifth pick leaves the booth unmarked.
        assertEquals("0", booth(info, 1).isReserve);

        info.findViewById(R.id.booth_sure).performClick();
        TestSupport.waitForStart(info);
        assertEquals("预定成功", ShadowToast.getTextOfLatestToast());
        // The four picks map to these booth ids: A103 on the first floor, positions 1 and 2 on the
        // second floor, and position 0 on the third. 2001 is the company id the server keeps for
        // acme's bookings.
        for (String id : new String[]{"6103", "6106", "6107", "6108"}) {
            assertEquals("2001", FAIRS.booth(id).companyId);
        }
    }

    @Test
    public void reservedBoothsAppearInMyBoothsAndAsTakenAndCannotBeReservedAgain() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        EnterpriseJobFairInfo info = bookFirstFair(main);
        tapBooth(info, 2);
        info.findViewById(R.id.booth_sure).performClick();
        TestSupport.waitForStart(info);
        MyBoothActivity mine = TestSupport.follow(info, MyBoothActivity.class);
        // A header, the one reservation and a footer.
        TestSupport.waitUntil(() -> myBooths(mine).getAdapter().getCount() == 3);
        View row = myBooths(mine).getAdapter().getView(1, null, myBooths(mine));
        assertEquals("兰州市春季综合人才招聘会", text(row, R.id.enterprisebooth_jf__name));
        assertEquals("一楼 A103", text(row, R.id.enterprisebooth_jf__site));
        assertEquals("待支付", text(row, R.id.enterprisebooth_jf__type));
        assertEquals("金额：¥800元", text(row, R.id.enterprisebooth_jf__money));

        // The picks stay after reserving: sending them again is refused by the server.
        info.findViewById(R.id.booth_sure).performClick();
        // The picks are still set after reserving, so sending again reaches the server. The server
        // refuses, and no second reservation is added.
        TestSupport.waitUntil(() -> "展位A103已预定或不可用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, SHOP.reservations.size());

        // A fresh map shows the booth as taken.
        assertEquals("1", booth(bookFirstFair(main), 2).isReserve);
    }

    @Test
    public void boothDetailPaysOnlineUnpaidOrShowsTheOfflinePlace() {
        MyBoothActivity mine = reserveA103();
        myBooths(mine).getAdapter().getView(1, null, myBooths(mine)).findViewById(R.id.enterprisebooth_jf__tosee).performClick();
        BoothDetailActivity detail = TestSupport.follow(mine, BoothDetailActivity.class);
        // The detail loads from the server, and the state text changes only once that reply has
        // arrived.
        TestSupport.waitUntil(() -> text(detail, R.id.boothdetail_state).contains("待支付"));
        assertEquals("预定展位：一楼 A103", text(detail, R.id.boothdetail_ordersite));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.boothdetail_toseedetail).getVisibility());

        detail.findViewById(R.id.boothdetail_toseedetail).performClick();
        AccommodationActivity summary = TestSupport.follow(detail, AccommodationActivity.class);
        // The summary counts the one reserved booth and its unpaid amount.
        assertEquals("1个", text(summary, R.id.accommodation_ordersitenum));
        assertEquals("800元", text(summary, R.id.accommodation_waittopaymoney));
        summary.findViewById(R.id.accommodation_next).performClick();
        PayOnlineActivity online = TestSupport.follow(summary, PayOnlineActivity.class);
        assertEquals("800元", text(online, R.id.payonline_money));
        online.findViewById(R.id.payonline_sure).performClick();
        // The online attempt ends with the cancel toast, and the server's order keeps status "1".
        TestSupport.waitUntil(() -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", SHOP.order(SHOP.reservations.get(0).orderId).status);

        // The detail screen is still open, so its button opens a second summary, this time for the
        // offline path.
        detail.findViewById(R.id.boothdetail_toseedetail).performClick();
        AccommodationActivity offlineSummary = TestSupport.follow(detail, AccommodationActivity.class);
        // pay_linedown selects the offline method before next is tapped.
        offlineSummary.findViewById(R.id.pay_linedown).performClick();
        offlineSummary.findViewById(R.id.accommodation_next).performClick();
        PayLineDownActivity offline = TestSupport.follow(offlineSummary, PayLineDownActivity.class);
        assertEquals("800元", text(offline, R.id.paydownline_money));
        offline.findViewById(R.id.paylinedown_mark).performClick();
        assertEquals(36.057264, mapCentre(TestSupport.follow(offline, SearchResultActivity.class)).latitude, 1e-6);
    }

    @Test
    public void myBoothsLoadTheNextPageOnPullUpUntilAllAreThere() {
        synchronized (STATE) {
            // 21 reservations for acme on fair 6002 are one more than the first page holds. Twenty
            // rows show at first, and a pull-up adds the 21st.
            for (int i = 0; i < 21; i++) {
                Booths.Reservation r = new Booths.Reservation();
                r.cbRelId = STATE.newId();
                r.companyId = "2001";
                r.fairId = "6002";
                r.boothRelId = "6111";
                r.orderId = SHOP.newOrder(STATE, "2001", "2", "展位", "500", "500").orderId;
                SHOP.reservations.add(r);
            }
        }
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        // ll_job_fair on the main screen opens My booths directly, without going through the fair
        // list.
        main.findViewById(R.id.ll_job_fair).performClick();
        MyBoothActivity mine = TestSupport.follow(main, MyBoothActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.my_booth_list);
        TestSupport.waitUntil(() -> myBooths(mine).getAdapter().getCount() == 22); // header + 20 + footer
        pull(ptr, false);
        TestSupport.waitUntil(() -> myBooths(mine).getAdapter().getCount() == 23);
        // There is no third page: the screen shows the all-loaded toast and the list stays at 23
        // rows.
        pull(ptr, false);
        TestSupport.settle(100);
        assertEquals("当前数据已全部加载", ShadowToast.getTextOfLatestToast());
        assertEquals(23, myBooths(mine).getAdapter().getCount());
    }
}
