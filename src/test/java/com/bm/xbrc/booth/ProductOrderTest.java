/*
 * Drives the company's product and order screens in Robolectric against the stub server, using the
 * shared STATE and SHOP imported from BoothFairTest. Tests log in as a company, open the product
 * grid from the drawer and follow the purchase, order confirmation and payment screens, checking
 * both the UI text and the orders the stub records. Payment never completes here: the app toasts
 * 正在支付 and then 支付取消, and the order stays at status "1". Some tests call
 * EnterpriseProAndSerManager directly to check the server's own refusals. After every test, orders
 * made during it are removed so only seeded order 8501 remains.
 */
package com.bm.xbrc.booth;

import static com.bm.xbrc.booth.BoothFairTest.SHOP;
import static com.bm.xbrc.booth.BoothFairTest.STATE;
import static com.bm.xbrc.booth.BoothFairTest.dialogText;
import static com.bm.xbrc.booth.BoothFairTest.pull;
import static com.bm.xbrc.booth.BoothFairTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.enterprise.productAndServe.ConfirmOrderActivity;
import com.bm.xbrc.activity.enterprise.productAndServe.ConfirmPaymentActivity;
import com.bm.xbrc.activity.enterprise.productAndServe.MyOrderActivity;
import com.bm.xbrc.activity.enterprise.productAndServe.OrderDetailsActivity;
import com.bm.xbrc.activity.enterprise.productAndServe.PurchaseBasicServicesActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.logics.EnterpriseProAndSerManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Booths;

/** The company's products and services: buying a period, confirming and paying, my orders. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrderTest {

    /**
     * Runs after every test so orders made by purchases or unpaidOrder do not change the list
     * counts of later tests; only the seeded order 8501 is kept.
     */
    @After
    public void dropNewOrders() {
        // Takes the same STATE lock the other helpers hold while touching SHOP, so the removal
        // does not interleave with the stub server's changes.
        synchronized (STATE) {
            SHOP.orders.removeIf(o -> !"8501".equals(o.orderId));
        }
    }

    /** Drawer row 5 "产品与服务", once the products have arrived. */
    private static GridView openProducts(MainActivity main) {
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // Builds the row at position 5 and clicks it with position and id 5, which acts as a tap
        // on the sixth drawer row.
        menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
        // Gives the fragment transaction time to run; before that, the fragment tagged
        // "ProductsAndservices" may have no view, and getView() would return null.
        TestSupport.settle(50);
        GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag("ProductsAndservices")
                .getView().findViewById(R.id.list_pro_ser);
        // Waits until the grid holds as many items as the stub's product list, so later reads at
        // indices 0 and 1 find rows.
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == SHOP.products.size());
        return grid;
    }

    /** Opens the first product (基础包服务) and waits for its first price rule's services. */
    private static PurchaseBasicServicesActivity openBasicPackage(String login) {
        MainActivity main = TestSupport.loginAsCompany(login, "123456");
        // Position 0 is the first product in the server's order, the basic package.
        openProducts(main).performItemClick(null, 0, 0);
        PurchaseBasicServicesActivity buy = TestSupport.follow(main, PurchaseBasicServicesActivity.class);
        // "7天" in the third service field shows that the first price rule's services have arrived;
        // asserting before this would race the reply.
        TestSupport.waitUntil(() -> text(buy, R.id.tv_service_name3_content).equals("7天"));
        return buy;
    }

    /**
     * Tapping pay toasts 正在支付 at once; the stub's payment then ends in 支付取消, and the order must
     * still have status "1", the unpaid state.
     */
    private static void payUnpaid(ConfirmPaymentActivity pay, Booths.Order order) {
        pay.findViewById(R.id.btn_confirm_Pay).performClick();
        assertEquals("正在支付", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", order.status);
    }

    private static Booths.Order unpaidOrder() {
        synchronized (STATE) {
            // The two amounts are 300 and 270, and the lists show 270, so the second amount is the
            // one displayed.
            return SHOP.newOrder(STATE, "2001", "1", "基础包服务（一个月）", "300", "270");
        }
    }

    private static MyOrderActivity openMyOrders() {
        MainActivity main = TestSupport.loginAsCompany("acme", "123456");
        // On the company home, fl_job_info leads to MyOrderActivity.
        main.findViewById(R.id.fl_job_info).performClick();
        return TestSupport.follow(main, MyOrderActivity.class);
    }

    private static ListView list(MyOrderActivity orders, int id) {
        // PullToRefreshListView wraps the real ListView, and adapters and counts are read from the
        // wrapped view.
        return ((PullToRefreshListView) orders.findViewById(id)).getRefreshableView();
    }

    @Test
    public void productsAndServicesListsTheServersProducts() {
        GridView grid = openProducts(TestSupport.loginAsCompany("acme", "123456"));
        // The grid keeps the server's product order: index 0 is 基础包服务 and index 1 is 简历下载包.
        assertEquals("基础包服务", text(grid.getAdapter().getView(0, null, grid), R.id.item_tv_name));
        assertEquals("简历下载包", text(grid.getAdapter().getView(1, null, grid), R.id.item_tv_name));
    }

    @Test
    public void buyingAPeriodMakesAnOrderAtThatRulesPriceWhichStaysUnpaid() {
        PurchaseBasicServicesActivity buy = openBasicPackage("acme");
        // The default monthly rule shows a price of 270 with 10 downloads.
        assertEquals("基础包服务", text(buy, R.id.tv_product_name));
        assertEquals("270", text(buy, R.id.tv_priceTotal));
        assertEquals("10次", text(buy, R.id.tv_service_name1_content));

        // Switching to a quarter reloads the rule: 30次 and a price of 780 against an original 900.
        buy.findViewById(R.id.btn_Quarter).performClick();
        TestSupport.waitUntil(() -> text(buy, R.id.tv_service_name1_content).equals("30次"));
        assertEquals("780", text(buy, R.id.tv_priceTotal));
        assertEquals("900", text(buy, R.id.tv_priceOriginal));

        buy.findViewById(R.id.btn_buy).performClick();
        // Waits until the purchase reply has started the next activity, so that follow finds the
        // started intent.
        TestSupport.waitForStart(buy);
        ConfirmOrderActivity confirm = TestSupport.follow(buy, ConfirmOrderActivity.class);
        // The new order is expected at index 0 of SHOP.orders. totalFee holds the original 900 and
        // agioFee holds the 780 actually charged.
        Booths.Order order = SHOP.orders.get(0);
        assertEquals("2001", order.companyId);
        assertEquals("基础包服务（一季度）", order.productTitle);
        assertEquals("900", order.totalFee);
        assertEquals("780", order.agioFee);
        // The order number on the confirm screen arrives asynchronously. The bill shows "780元",
        // while the payment screen later shows "780 元" with a space.
        TestSupport.waitUntil(() -> text(confirm, R.id.tv_order_num).equals(order.orderNo));
        assertEquals("780元", text(confirm, R.id.tv_bill));

        confirm.findViewById(R.id.btn_confirm).performClick();
        ConfirmPaymentActivity pay = TestSupport.follow(confirm, ConfirmPaymentActivity.class);
        assertEquals("780 元", text(pay, R.id.tv_money));
        payUnpaid(pay, order);
    }

    @Test
    public void unapprovedCompanyIsAskedForItsLicenceAndTheServerRefusesItsPurchase() {
        String login = BoothFairTest.unapprovedCompany();
        PurchaseBasicServicesActivity buy = openBasicPackage(login);
        int orders = SHOP.orders.size();
        // In the client, an unapproved company only gets a dialog and no activity starts. The
        // direct call after this shows the server refuses too.
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("该企业还未通过审核，请上传营业执照，客服电话：0000-0000000", dialogText());
        assertNull(shadowOf(buy).peekNextStartedActivity());

        // A one-element array lets the anonymous listener hand the reply back to the test.
        BaseData[] reply = new BaseData[1];
        new EnterpriseProAndSerManager().getProAndSerProductBuy(RuntimeEnvironment.getApplication(),
                STATE.findAccount("2", login).sesCode, "8001", "8101", new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData data) {
                        reply[0] = data;
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        // A transport error fails the test instead of passing as a refusal.
                        throw new AssertionError(error);
                    }
                });
        TestSupport.waitUntil(() -> reply[0] != null);
        // A nonzero errorCode together with an unchanged order count means the server rejected the
        // purchase without creating an order.
        assertNotEquals(0, reply[0].errorCode);
        assertEquals(orders, SHOP.orders.size());
    }

    @Test
    public void myOrdersPageUnpaidOrdersAndShowPaidOnesWithoutPaying() {
        // Eleven new unpaid orders is one more than the first page holds. Seeded order 8501 is
        // already paid, so it does not appear in the unpaid list.
        for (int i = 0; i < 11; i++) {
            unpaidOrder();
        }
        MyOrderActivity orders = openMyOrders();
        ListView unpaid = list(orders, R.id.list_my_order);
        // The first page shows 10 rows between the header and footer. The pull loads the 11th,
        // which gives 13 items.
        TestSupport.waitUntil(() -> unpaid.getAdapter().getCount() == 12); // header + 10 + footer
        pull((PullToRefreshListView) orders.findViewById(R.id.list_my_order), false);
        TestSupport.waitUntil(() -> unpaid.getAdapter().getCount() == 13);

        orders.findViewById(R.id.text_table_already_pay).performClick();
        ListView paid = list(orders, R.id.list_paid_my_order);
        // Paid list: 3 items are the header, the seeded paid order and the footer.
        TestSupport.waitUntil(() -> paid.getAdapter().getCount() == 3);
        // Lets layout run so that getChildCount reflects rows actually laid out.
        TestSupport.settle(50);
        assertEquals(View.VISIBLE, paid.getVisibility());
        assertEquals(3, paid.getChildCount());
        View row = paid.getAdapter().getView(1, null, paid);
        assertEquals("XB201505200001", text(row, R.id.tv_order_no));
        assertEquals("已支付", text(row, R.id.tv_already_pay));
        // Paid rows hide the pay and cancel block.
        assertEquals(View.GONE, row.findViewById(R.id.ll_to_pay).getVisibility());
    }

    @Test
    public void unpaidOrderPaysFromTheListAndFromItsDetailsAndCanBeCancelled() {
        Booths.Order order = unpaidOrder();
        // Covers rendering a row whose product has no picture.
        order.productImgPath = ""; // a product without a picture
        MyOrderActivity orders = openMyOrders();
        ListView unpaid = list(orders, R.id.list_my_order);
        // 3 items are the header, this single unpaid order and the footer.
        TestSupport.waitUntil(() -> unpaid.getAdapter().getCount() == 3);
        View row = unpaid.getAdapter().getView(1, null, unpaid);
        assertEquals(order.orderNo, text(row, R.id.tv_order_no));
        assertEquals("270元", text(row, R.id.tv_money));

        row.findViewById(R.id.tv_goto_pay).performClick();
        payUnpaid(TestSupport.follow(orders, ConfirmPaymentActivity.class), order);

        // Position 1 because position 0 is the header.
        unpaid.performItemClick(row, 1, 1);
        OrderDetailsActivity details = TestSupport.follow(orders, OrderDetailsActivity.class);
        TestSupport.waitUntil(() -> text(details, R.id.tv_orderNO).equals(order.orderNo));
        assertEquals("待支付", text(details, R.id.tv_order_status));
        assertEquals("270元", text(details, R.id.tv_money));
        details.findViewById(R.id.btn_confirm).performClick();
        ConfirmPaymentActivity pay = TestSupport.follow(details, ConfirmPaymentActivity.class);
        // The details screen passes the order number to payment as the "orderNumber" extra.
        assertEquals(order.orderNo, pay.getIntent().getStringExtra("orderNumber"));
        payUnpaid(pay, order);

        // The order is still unpaid after both payment attempts, so cancelling is allowed. It asks
        // for confirmation first.
        row.findViewById(R.id.tv_cancel).performClick();
        assertEquals("确定取消订单？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confir).performClick();
        TestSupport.waitUntil(() -> "订单已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Cancelled orders get status "4" and leave the unpaid list, which is left with only its
        // header and footer.
        assertEquals("4", order.status);
        assertEquals(2, unpaid.getAdapter().getCount());
    }

    @Test
    public void serverCancelsOnlyTheOwnersUnpaidOrders() {
        // The login creates acme's session code on the server, which the next line reads.
        TestSupport.loginAsCompany("acme", "123456");
        String sesCode = STATE.findAccount("2", "acme").sesCode;
        // 8501 is paid (status "3"), so the server refuses it with a message and leaves its status
        // unchanged. A null session is refused even for an unpaid order.
        assertEquals("只能取消未支付的订单", cancel(sesCode, "8501").msg);
        assertEquals("3", SHOP.order("8501").status);
        assertNotEquals(0, cancel(null, unpaidOrder().orderId).errorCode);
    }

    /**
     * Calls the server's cancel directly and blocks until the listener has delivered a reply.
     */
    private static BaseData cancel(String sesCode, String orderId) {
        BaseData[] reply = new BaseData[1];
        new EnterpriseProAndSerManager().cancelOrder(RuntimeEnvironment.getApplication(), sesCode, orderId,
                new BaseLogic.NListener<BaseData>() {
                    @Override
                    public void onResponse(BaseData data) {
                        reply[0] = data;
                    }

                    @Override
                    public void onErrResponse(VolleyError error) {
                        throw new AssertionError(error);
                    }
                });
        TestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }
}
