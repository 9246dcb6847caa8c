/*
 * Starts screens directly, with IssueConfiguration filled by hand as earlier screens would leave
 * it, to test material review and order placement against the stub server. draft() sets a task,
 * one quota, a day, a date range and all stores. The first test adds an uploaded material and
 * submits from AddMaterialEdit. The second adds a custom checkbox and two stores, then goes
 * through OrderForm and Payment. Both read back the orders the stub server recorded.
 */
package com.orange.inforetailer.issue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.issue.AddMaterialEdit;
import com.orange.inforetailer.activity.issue.OrderForm;
import com.orange.inforetailer.activity.issue.Payment;
import com.orange.inforetailer.activity.issue.SubsciptionSuccessTip;
import com.orange.inforetailer.activity.me.MyOrder;
import com.orange.inforetailer.model.ViewModel.AddMaterialMode;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;
import com.orange.inforetailer.utils.IssueConfiguration;

import org.junit.Test;

import java.util.Arrays;

import stubserver.ShopModule;
import stubserver.SubscriptionModule;

import static com.orange.inforetailer.issue.IssueSteps.date;
import static com.orange.inforetailer.issue.IssueSteps.pickDate;
import static com.orange.inforetailer.issue.IssueSteps.popup;
import static com.orange.inforetailer.issue.IssueSteps.tapInPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens nothing starts: AddMaterialEdit, and OrderForm with Payment. */
public class OrdersTest extends AppTestCase {

    /** The draft ReportOptions and SelectShop leave: task 301, monthly on the 15th, every store. */
    private static void draft() {
        // IssueConfiguration is static, so it is cleared first so that nothing left by earlier
        // tests leaks into the draft.
        IssueConfiguration.cleanData();
        IssueConfiguration.taskid = 301;
        SingleSelectMode price = new SingleSelectMode("价格");
        price.setCheck(true);
        IssueConfiguration.taskQuotas.add(price);
        IssueConfiguration.quotas = 3;
        IssueConfiguration.day = "15";
        // Starts tomorrow at 09:00 and ends 90 days on, in the same format the date popup
        // produces.
        IssueConfiguration.start = date(1) + " 09:00";
        IssueConfiguration.end = date(90);
        IssueConfiguration.shopSelectAll = true;
    }

    @Test
    public void uploadedMaterialsAreReviewedAndOrdered() {
        logIn("13800000001", "123456");
        ShopModule.Material poster = new ShopModule.Material();
        poster.id = 77;
        poster.member = "13800000001";
        poster.name = "端架海报";
        // The server must hold a material with the same id 77, owned by this member, that the
        // uploaded entry refers to.
        ShopModule.materials(server.store()).all.add(poster);
        draft();
        AddMaterialMode uploaded = new AddMaterialMode("端架海报");
        uploaded.id = 77;
        uploaded.isEdit = true;
        uploaded.getPicsList().get(0).setPath("/sdcard/poster.jpg");
        // An empty-path photo is appended after the real one; the grid below counts 1, so that
        // empty entry is not shown.
        uploaded.getPicsList().add(new PhotoMode(""));
        IssueConfiguration.maters.add(uploaded);

        AddMaterialEdit review = start(AddMaterialEdit.class);
        ListView rows = (ListView) review.findViewById(R.id.lv_details);
        assertEquals("端架海报", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_detail_name)).getText().toString());
        assertEquals(1, ((GridView) rows.getChildAt(0).findViewById(R.id.gv_pics)).getCount());
        // turned, the screen is made again over the same list
        review = start(AddMaterialEdit.class);
        rows = (ListView) review.findViewById(R.id.lv_details);
        assertEquals(1, ((GridView) rows.getChildAt(0).findViewById(R.id.gv_pics)).getCount());
        click(review, R.id.btn_add_and_submit);

        waitForScreen(review, SubsciptionSuccessTip.class);
        SubscriptionModule.Order order = SubscriptionModule.state(server.store()).ordersOf("13800000001").get(0);
        // materielInfo carries the material id, and storeInfo carries 全部 because every store was
        // selected.
        assertEquals("77", order.materielInfo);
        assertEquals("全部", order.storeInfo);
        assertEquals(3, order.updateRate);
        assertEquals("15", order.wishReporttime);
    }

    @Test
    public void orderFormPlacesTheOrderAndPaymentSaysWhereReportsGo() {
        logIn("13800000001", "123456");
        IssueConfiguration.cleanData();
        IssueCheckBox custom = new IssueCheckBox("自定义", "门店陈列");
        custom.isCustom = true;
        IssueConfiguration.IssueCheckBoxItems.add(custom);
        ShopItemMode store = new ShopItemMode("华联大卖场（世纪大道店）", "", "上海市  上海市  浦东新区  世纪大道100号");
        store.setId("1001");
        // The custom store's address uses commas and a space; the order below joins name and parts
        // with |, giving "自建便利店|上海市|上海市|徐汇区|淮海中路1号".
        ShopItemMode own = new ShopItemMode("自建便利店", "", "上海市,上海市,徐汇区 淮海中路1号");
        own.isCustom = true;
        IssueConfiguration.ShopItems.addAll(Arrays.asList(store, own));

        OrderForm form = start(OrderForm.class);
        click(form, R.id.tv_sure);
        // Submitting without an expected viewing time is refused at once with a toast.
        assertEquals("请填写期望查看时间", toast());
        click(form, R.id.tv_expect_time);
        pickDate(30);
        click(form, R.id.tv_sure);

        Payment payment = waitForScreen(form, Payment.class);
        SubscriptionModule.Order order = SubscriptionModule.state(server.store()).ordersOf("13800000001").get(0);
        // Payment receives the new order's id as a string extra.
        assertEquals("" + order.orderId, payment.getIntent().getStringExtra("id"));
        // Only the listed store's id 1001 goes into storeInfo, and the custom store goes into
        // customStoreInfo.
        assertEquals("1001", order.storeInfo);
        assertEquals("自建便利店|上海市|上海市|徐汇区|淮海中路1号", order.customStoreInfo);
        assertEquals(date(30), order.wishReporttime);
        settle(600);
        // Once Payment has settled, the popup shown last carries the issue_tip text and is
        // dismissed with its sure button.
        assertEquals(payment.getString(R.string.issue_tip),
                ((TextView) popup().getContentView().findViewById(R.id.tv_title)).getText().toString());
        tapInPopup(R.id.tv_sure);
        click(payment, R.id.tv_finish);
        // Finishing without an email or WeChat contact is refused.
        waitForToast("请填写接收报告的邮箱或微信");
        type(payment, R.id.ed_mail, "zhangwei@example.com");
        click(payment, R.id.tv_finish);

        waitForScreen(payment, MyOrder.class);
        assertTrue(payment.isFinishing());
        // The order object read earlier now holds the typed email, so the server updated that same
        // record.
        assertEquals("zhangwei@example.com", order.receiveEmail);
    }
}
