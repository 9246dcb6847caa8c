/*
 * Walks the input checks of ReportOptions and SelectShop. After each fix, next is pressed again
 * and the toast naming the next missing piece is asserted. A valid form must then reach the
 * following screen and leave its choices in IssueConfiguration. Items are tapped and dates picked
 * in the popup through the IssueSteps helpers.
 */
package com.orange.inforetailer.issue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.issue.AddMaterial;
import com.orange.inforetailer.activity.issue.ReportOptions;
import com.orange.inforetailer.activity.issue.SelectShop;
import com.orange.inforetailer.activity.issue.SubscibeReportTip;
import com.orange.inforetailer.utils.IssueConfiguration;

import org.junit.Test;

import static com.orange.inforetailer.issue.IssueSteps.list;
import static com.orange.inforetailer.issue.IssueSteps.pickDate;
import static com.orange.inforetailer.issue.IssueSteps.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ReportOptions' and SelectShop's input checks. */
public class ChecksTest extends AppTestCase {

    @Test
    public void reportOptionsSayWhatIsMissing() {
        logIn("13800000001", "123456");
        SubscibeReportTip tip = PublishTest.reportTip("1");
        click(tip, R.id.tv_sure);
        ReportOptions options = waitForScreen(tip, ReportOptions.class);
        // In the frequency grid, item 1 shows the days row and item 2 the typed-day field.
        AdapterView<?> frequency = (AdapterView<?>) options.findViewById(R.id.gv_update_frequency);
        next(options, "请选择您期望看到报告中的其他信息");
        tapItem((AdapterView<?>) options.findViewById(R.id.lv_other_info), 1);
        next(options, "请添加开始时间");
        click(options, R.id.tv_start_time);
        pickDate(1);
        next(options, "请添加结束时间");
        click(options, R.id.tv_end_time);
        // An end date one day from today, equal to the start, is refused and the end field is
        // cleared.
        pickDate(1);
        assertEquals("请选择时间差距大于一天", toast());
        assertEquals("", ((TextView) options.findViewById(R.id.tv_end_time)).getText().toString());
        click(options, R.id.tv_end_time);
        pickDate(3);
        next(options, "请选择 报告更新频率");
        tapItem(frequency, 1);
        assertEquals(View.VISIBLE, options.findViewById(R.id.lin_days).getVisibility());
        next(options, "请选择 您期望看到报告的时间");
        tapItem(frequency, 2);
        assertEquals(View.VISIBLE, options.findViewById(R.id.lin_ed_days).getVisibility());
        next(options, "请填写 您期望看到报告的时间");
        // 32 is refused as a day of the month; 31 is accepted below.
        type(options, R.id.ed_report_time, "32");
        next(options, "请输入合法日期");
        type(options, R.id.ed_report_time, "31");
        click(options, R.id.btn_next);
        waitForScreen(options, SelectShop.class);
        // The chosen frequency, day and other-info item are left in IssueConfiguration for the
        // screens that follow.
        assertEquals(3, IssueConfiguration.quotas);
        assertEquals("31", IssueConfiguration.getTime());
        assertEquals("陈列位置", IssueConfiguration.getQuotas());
    }

    /**
     * The toast is read right after the click with no wait, so each of these checks must answer at
     * once.
     */
    private static void next(ReportOptions options, String message) {
        click(options, R.id.btn_next);
        assertEquals(message, toast());
    }

    @Test
    public void selectShopNeedsAStoreAndOpensMaterialsWithoutTheLibraryExtra() {
        logIn("13800000001", "123456");
        // as the subscription tab's "发布" starts it: no extras
        SelectShop shop = start(SelectShop.class);
        ListView stores = list(shop.getWindow().getDecorView(), R.id.lv_result);
        // All ten store rows must be loaded before the missing-store check is tried.
        waitUntil("stores", () -> rows(stores) == 10);
        click(shop, R.id.function);
        assertEquals("至少选择一家店铺", toast());
        // Select-all covers every store, so the next screen opens and IssueConfiguration records
        // all stores by the text 全部.
        click(shop, R.id.cb_select_all);
        click(shop, R.id.function);
        waitForScreen(shop, AddMaterial.class);
        assertTrue(IssueConfiguration.shopSelectAll);
        assertEquals("全部", IssueConfiguration.geShops());
    }
}
