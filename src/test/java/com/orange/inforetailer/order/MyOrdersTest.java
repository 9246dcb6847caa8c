/*
 * Tests the order list screen, whose four tabs (待付款, 已付款, 已完成, 已取消) are OrderFragment pages in a
 * ViewPager. openMyOrders logs in and opens the screen from the me tab. tab() taps a tab title,
 * checks the pager's position, and waits for the matching fragment's view. The local waitForText
 * then searches only that page, since several pages can exist at once and the same order code must
 * be found in the right one. The tests cover orders listed by state and a waiting order's page,
 * reloading from page one after a broadcast or a return to the screen, cancelling and deleting,
 * and a paid order's reports, delivery and acceptance.
 */
package com.orange.inforetailer.order;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.shop.CustDetailsPage;
import com.orange.inforetailer.activity.shop.OrderBaseActivity;
import com.orange.inforetailer.fragment.OrderFragment;

import org.junit.Test;


import stubserver.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** OrderBaseActivity ("我的订单", from the me tab): the four tabs, cancel, delete, an order's page. */
public class MyOrdersTest extends OrderTestCase {

    static OrderBaseActivity openMyOrders(String phone, String password) {
        MainPage main = logIn(phone, password);
        click(main, R.id.meau_me);
        // The me tab's views appear some time after the click, so the test waits for the order
        // entry before clicking it.
        waitUntil("the me tab", () -> main.findViewById(R.id.tv_orderlist) != null);
        click(main, R.id.tv_orderlist);
        return waitForScreen(main, OrderBaseActivity.class);
    }

    /** The list page of a tab, after tapping its title. */
    static View tab(OrderBaseActivity orders, String title, int position) {
        tap(shownText(orders.findViewById(R.id.tabs), title));
        assertEquals(position, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
        // A one-slot array, because the lambda below cannot assign to a local variable.
        final View[] page = new View[1];
        waitUntil("tab " + title, () -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                // Fragments are told apart by their "position" argument. A fragment whose view is
                // still null has not been laid out yet.
                if (f instanceof OrderFragment && f.getArguments().getInt("position") == position && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /**
     * Unlike the inherited version, which searches a whole screen, this one searches a single tab
     * page.
     */
    static void waitForText(View page, String text) {
        waitUntil("\"" + text + "\"", () -> shownText(page, text) != null);
    }

    @Test
    public void listsTheOrdersByStateAndPaysAWaitingOneFromItsPage() {
        OrderBaseActivity orders = openMyOrders("13800000001", "123456");
        View waiting = tab(orders, "待付款", 0);
        waitForText(waiting, "订单编号 :P202403010001");
        // Two spaces surround the count in the waiting tab's summary.
        assertNotNull(shownText(waiting, "共  2  件商品  需付款: ￥819.00"));
        waitForText(tab(orders, "已付款", 1), "竞品价格追踪");
        waitForText(tab(orders, "已完成", 2), "货架占有率分析");
        View cancelled = tab(orders, "已取消", 3);
        waitForText(cancelled, "订单编号 :P202402200001");
        // A waiting order is not listed under cancelled orders.
        assertNull(shownText(cancelled, "订单编号 :P202403010001"));

        tab(orders, "待付款", 0);
        tap(near(orders, "订单编号 :P202403010001", R.id.tv_cust));
        CustDetailsPage detail = waitForScreen(orders, CustDetailsPage.class);
        // The order page uses a full-width colon, unlike the list's ":".
        waitForText(detail, "订单编号 ：P202403010001");
        assertTrue(shows(detail, "门店陈列监测"));
        assertTrue(shows(detail, "新品铺货调研"));
        assertTrue(shows(detail, "等待支付"));
        click(detail, R.id.tv_2cust);
        waitForToast("支付失败");
        // A failed payment returns to the list and leaves the order waiting.
        waitForScreen(detail, OrderBaseActivity.class);
        assertEquals(OrderModule.WAITING, OrderModule.parents(server.store(), "13800000001").stream()
                .filter(p -> p.orderPCode.equals("P202403010001")).findFirst().get().status);
    }

    @Test
    public void reloadsAfterTheSecondPageShowEachOrderOnce() throws Exception {
        OrderBaseActivity orders = openMyOrders("13800000001", "123456");
        // Eleven new waiting orders plus the server's one make 12. The first page shows 10 and the
        // second adds 2.
        for (int i = 0; i < 11; i++) {
            order(105, "标准版");
        }
        View waiting = tab(orders, "待付款", 0);
        ListView list = ((PullToRefreshListView) waiting.findViewById(R.id.refreshlistview)).getRefreshableView();
        waitUntil("page 1", () -> rows(list) == 10);
        nextPage(orders, list);
        waitUntil("page 2", () -> rows(list) == 12);
        // The broadcast reloads the tab from page one. A list that kept page two's rows, or added
        // them again, would not drop back to 10.
        orders.sendBroadcast(new Intent(OrderFragment.UPDATA));
        waitUntil("page 1 again after the broadcast", () -> rows(list) == 10);

        nextPage(orders, list);
        waitUntil("page 2", () -> rows(list) == 12);
        // Away to another screen and back.
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume in order, as when another screen covers this one
        // and then closes.
        screens.callActivityOnPause(orders);
        screens.callActivityOnStop(orders);
        screens.callActivityOnRestart(orders);
        screens.callActivityOnStart(orders);
        screens.callActivityOnResume(orders);
        // Coming back also reloads page one.
        waitUntil("page 1 again on return", () -> rows(list) == 10);
    }

    /** Scrolls the first tab's list to its end and lets it come to rest, which asks for the next page. */
    private static void nextPage(OrderBaseActivity orders, ListView list) {
        // Half a list height is scrolled at each try, until the last row is in view.
        waitUntil("the list's end in view", () -> {
            list.scrollListBy(list.getHeight() / 2);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        // An idle scroll state is what asks for the next page, so it is sent to the first tab's
        // fragment alone.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment && f.getArguments().getInt("position") == 0) {
                ((OrderFragment) f).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    }

    /** Orders the good (type 3, with its spec) over the server's API, as checkout does; it waits for payment. */
    private static void order(long good, String spec) {
        // A one-item JSON array with the good, its spec and a receiver. It is posted as the
        // logged-in member, so the order waits for payment.
        String item = "[{\"taskId\":\"" + good + "\",\"orderNum\":\"1\",\"taskQuota\":\"" + spec + "\","
                + "\"addressReceiverName\":\"张伟\",\"addressReceiverPhone\":\"13912345678\",\"addressInfo\":\"世纪大道100号\"}]";
        postAsMember("/mobile/order/orderTradePay", "commodityJson", item);
    }

    @Test
    public void cancelsAWaitingOrderAndDeletesACancelledOne() {
        OrderBaseActivity orders = openMyOrders("13800000001", "123456");
        View waiting = tab(orders, "待付款", 0);
        waitForText(waiting, "订单编号 :P202403010001");
        // Cancelling works straight from the row, and the row leaves the waiting tab.
        tap(near(orders, "订单编号 :P202403010001", R.id.tv_cancel));
        waitUntil("the order to leave the first tab", () -> shownText(waiting, "订单编号 :P202403010001") == null);
        assertEquals(OrderModule.CANCELLED, OrderModule.parents(server.store(), "13800000001").stream()
                .filter(p -> p.orderPCode.equals("P202403010001")).findFirst().get().status);

        View cancelled = tab(orders, "已取消", 3);
        waitForText(cancelled, "订单编号 :P202403010001");
        // The delete button on a cancelled row opens the order's page, where deletion is done.
        tap(near(orders, "订单编号 :P202402200001", R.id.tv_delete));
        CustDetailsPage detail = waitForScreen(orders, CustDetailsPage.class);
        waitForText(detail, "订单编号 ：P202402200001");
        click(detail, R.id.tv_delete);
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        // After the page closes, the list drops the deleted order and keeps the other cancelled
        // one.
        waitUntil("the deleted order to leave the list", () -> shownText(cancelled, "订单编号 :P202402200001") == null);
        assertNotNull(shownText(cancelled, "订单编号 :P202403010001"));
    }

    @Test
    public void showsAPaidOrdersReportsItsDeliveryAndAcceptsTheLastReport() {
        OrderBaseActivity orders = openMyOrders("13800000001", "123456");
        View paid = tab(orders, "已付款", 1);
        waitForText(paid, "竞品价格追踪");
        tap(near(orders, "竞品价格追踪", R.id.tv_seek));
        CustDetailsPage detail = waitForScreen(orders, CustDetailsPage.class);
        waitForText(detail, "订阅2期");
        // The first period's report is already accepted; the second is only published.
        assertEquals("已验收", ((TextView) near(detail, "订阅1期", R.id.tv_status)).getText().toString());
        assertEquals("已发布", ((TextView) near(detail, "订阅2期", R.id.tv_status)).getText().toString());

        tap(near(detail, "订阅2期", R.id.btn_express));
        // The delivery details open in a popup, found through its confirm button.
        waitUntil("the delivery", () -> findInWindows(R.id.tv_sure) != null);
        assertEquals("物流公司：顺丰速运\n快递单号：SF1234567890",
                ((TextView) findInWindows(R.id.tv_title)).getText().toString());
        clickInWindows(R.id.tv_sure);

        tap(near(detail, "订阅2期", R.id.btn_check));
        // Accepting asks for confirmation first.
        assertEquals("确定立即验收？", ((TextView) findInWindows(R.id.tv_back_title)).getText().toString());
        clickInWindows(R.id.tv_back_sure);
        OrderBaseActivity done = waitForScreen(detail, OrderBaseActivity.class);
        // Accepting the last report completes the order, and the list reopens at its third tab.
        assertEquals(2, ((ViewPager) done.findViewById(R.id.pager)).getCurrentItem());
        waitForText(tab(done, "已完成", 2), "竞品价格追踪");
    }
}
