/*
 * Tests the older orders (subscriptions) screen and the service request form opened from one of
 * its rows. The expected order codes come from the stub server's subscription data. After logging
 * in, the test starts the screen directly, then checks the empty-description toast and that the
 * submitted request carries the chosen order's id.
 */
package com.orange.inforetailer.order;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.me.ConnectMe;
import com.orange.inforetailer.activity.me.MyOrder;

import org.junit.Test;

import java.util.List;

import stubserver.OrderModule;
import stubserver.SubscriptionModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MyOrder (the older orders: subscriptions) and ConnectMe (a service request about one). */
public class MyOrderTest extends OrderTestCase {

    @Test
    public void listsTheOlderOrdersAndSendsAServiceRequestForOne() {
        List<SubscriptionModule.Order> subscriptions = SubscriptionModule.state(server.store()).ordersOf("13800000001");
        String newest = "订单号 :" + subscriptions.get(0).orderCode;
        String older = "订单号 :" + subscriptions.get(1).orderCode;
        // Only the login is needed; its main screen is closed.
        logIn("13800000001", "123456").finish();
        // Nothing in the app starts MyOrder (only the unreachable Payment does).
        MyOrder orders = start(MyOrder.class);
        waitForText(orders, newest);
        // The first two subscriptions are both listed, newest first in the server's data.
        assertTrue(shows(orders, older));

        tap(near(orders, older, R.id.tv_order_connect));
        ConnectMe connect = waitForScreen(orders, ConnectMe.class);
        // The form shows the order the request is about.
        assertTrue(shows(connect, older));
        click(connect, R.id.tv_submit);
        waitForToast("请描述您的需求");
        // Without a description nothing is sent, and the form stays open.
        assertFalse(connect.isFinishing());

        type(connect, R.id.ed_description, "第2期报告缺少两家门店");
        click(connect, R.id.tv_submit);
        waitForToast("提交成功，客服将尽快与您联系");
        assertTrue(connect.isFinishing());
        // The server keeps the order id as a string.
        assertEquals(String.valueOf(subscriptions.get(1).orderId),
                OrderModule.serviceRequests(server.store()).get(0).orderId);
    }
}
