/*
 * Checkout tests for the order screen, reached from the cart or by buying a good at once from its
 * spec sheet, with both payment outcomes. Before each test a default address is saved and two
 * goods go into the member's cart. PayTask.answerForTests sets the answer the app gets from
 * payment, and the @After method resets it to null, the unpaid case. Once payment answers, the app
 * moves to the order list. Each test checks which tab is selected, the rows shown, and the stub
 * server's orders and cart.
 */
package com.orange.inforetailer.order;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.activity.shop.CustDetailsPage;
import com.orange.inforetailer.activity.shop.OrderBaseActivity;
import com.orange.inforetailer.model.ViewModel.CommodityProperty;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import stubserver.OrderModule;
import stubserver.ShopModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * CustDetailsPage from the cart or buy-now: the order is made, its order string goes to the pay
 * stand-in.
 */
public class CheckoutTest extends OrderTestCase {

    @Before
    public void aDefaultAddressAndACart() {
        // 王强 chose his first address as the default before.
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "ADDRESS",
                "王强|13800000003|科技园南路18号|广东省|深圳市|南山区");
        // 2 periods at 50.00 make 100.00, the total the first test expects.
        inCart("13800000003", 101, "陈列面积", "50.00", 2);
        inCart("13800000003", 102, "标价", "55.00", 1);
    }

    @After
    public void unpaidAgain() {
        // The answer is static, so without this reset one test's paid answer would carry into the
        // next.
        PayTask.answerForTests(null);
    }

    @Test
    public void makesTheOrderAndAnUnpaidAnswerLeavesItWaitingInTheFirstTab() {
        CustDetailsPage checkout = checkOut("13800000003", "888888", good(101));
        assertEquals("￥100.00", ((TextView) checkout.findViewById(R.id.tv_all_cust)).getText().toString());
        assertTrue(shows(checkout, "x2期"));
        click(checkout, R.id.tv_2cust);
        // With no answer set, payment fails, and the app still goes on to the order list.
        waitForToast("支付失败");
        OrderBaseActivity orders = waitForScreen(checkout, OrderBaseActivity.class);
        assertTrue(checkout.isFinishing());

        OrderModule.Parent made = OrderModule.parents(server.store(), "13800000003").get(0);
        assertEquals(OrderModule.WAITING, made.status);
        assertEquals(new BigDecimal("100.00"), made.totalPrice());
        assertEquals("南山区", made.town);
        assertEquals(good(101), made.sons.get(0).taskName);
        // Only the ordered good leaves the cart; good 102 stays.
        assertEquals(1, ShopModule.carts(server.store()).count("13800000003"));
        // An unpaid order opens the list at its first tab, the waiting orders.
        assertEquals(0, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
        // The row shows the order code the server made.
        waitForText(orders, "订单编号 :" + made.orderPCode);
        assertTrue(shows(orders, "共  1  件商品  需付款: ￥100.00"));
    }

    @Test
    public void buysAGoodAtOnceFromItsSpecSheet() {
        CommodityProperty.getInstence(RuntimeEnvironment.getApplication()).releaseDatas();
        ShopModule.Good paper = ShopModule.mall(server.store()).good(105);
        // The second spec option. The sheet's second chip, clicked below, is expected to be this
        // option.
        ShopModule.Option second = paper.quotas.get(1);
        MainPage main = logIn("13800000003", "888888");
        click(main, R.id.meau_shop);
        waitForText(main, paper.name);
        tap(near(main, paper.name, R.id.lin_next));
        CommodityPage page = waitForScreen(main, CommodityPage.class);
        waitUntil("the good", () -> paper.name.equals(
                ((TextView) page.findViewById(R.id.tv_report_name)).getText().toString()));
        click(page, R.id.tv_buy);
        // The spec sheet opens in a popup window, not in the activity's own views, so it is
        // searched for across windows.
        waitUntil("the spec sheet", () -> findInWindows(R.id.id_flowlayout) != null);
        ((ViewGroup) findInWindows(R.id.id_flowlayout)).getChildAt(1).performClick();
        clickInWindows(R.id.tv_buy);
        CustDetailsPage checkout = waitForScreen(page, CustDetailsPage.class);
        // Buying at once orders one unit, so the total equals the option's price.
        assertEquals("￥" + second.price, ((TextView) checkout.findViewById(R.id.tv_all_cust)).getText().toString());
        click(checkout, R.id.tv_2cust);
        waitForToast("支付失败");
        waitForScreen(checkout, OrderBaseActivity.class);

        OrderModule.Child made = OrderModule.parents(server.store(), "13800000003").get(0).sons.get(0);
        assertEquals(paper.name + " " + second.price + " x1", made.taskName + " " + made.unitPrice + " x" + made.orderNum);
        // Buying at once leaves the cart alone; both goods put there before the test remain.
        assertEquals(2, ShopModule.carts(server.store()).count("13800000003"));
    }

    @Test
    public void aPaidAnswerTakesTheSuccessPath() {
        PayTask.answerForTests("9000");
        CustDetailsPage checkout = checkOut("13800000003", "888888", good(101), good(102));
        // 100.00 for good 101 plus 55.00 for good 102.
        assertEquals("￥155.00", ((TextView) checkout.findViewById(R.id.tv_all_cust)).getText().toString());
        click(checkout, R.id.tv_2cust);
        waitForToast("支付成功");
        // What the payment service then tells the server.
        OrderModule.notifyPaid(server.store(), OrderModule.parents(server.store(), "13800000003").get(0).orderPCode);
        OrderBaseActivity orders = waitForScreen(checkout, OrderBaseActivity.class);
        // A paid order opens the list at its second tab.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
        // Each good is shown as its own paid row: 100.00 and 55.00.
        waitForText(orders, "共 1 件商品  已付款: ¥100.00");
        assertTrue(shows(orders, "共 1 件商品  已付款: ¥55.00"));
        assertEquals(0, ShopModule.carts(server.store()).count("13800000003"));
    }
}
