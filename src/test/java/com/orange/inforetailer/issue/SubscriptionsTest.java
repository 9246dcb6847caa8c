/*
 * Tests the subscription tab's two lists against the stub server. One is my subscriptions, whose
 * reports page in SubscriptionDetails; the other is exclusive reports, which can be collected and
 * opened. Reports load ten per page. One test adds reports to the stub order so that a third page
 * exists, then checks that a second end-of-list trigger loads the second page only once.
 */
package com.orange.inforetailer.issue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.issue.Issue;
import com.orange.inforetailer.activity.issue.SubscriptionDetails;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.activity.report.ReportTip;

import org.junit.Test;

import stubserver.ReportModule;
import stubserver.SubscriptionModule;

import java.util.List;

import static com.orange.inforetailer.issue.IssueSteps.list;
import static com.orange.inforetailer.issue.IssueSteps.openTab;
import static com.orange.inforetailer.issue.IssueSteps.scrollToEnd;
import static com.orange.inforetailer.issue.IssueSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscription tab: my subscriptions and the reports of one. */
public class SubscriptionsTest extends AppTestCase {

    @Test
    public void mySubscriptionsListTheirReportsPageByPage() {
        MainPage main = logIn("13800000001", "123456");
        View tab = openTab(main);
        // Waits for the tab's list to load before reading its texts.
        waitUntil("my subscriptions", () -> visibleTexts(tab).contains("订阅12期  每周更新"));
        List<String> texts = visibleTexts(tab);
        // newest first, each with its unread count
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "2", "竞品促销追踪", "订阅2期  每月更新", "3", "快消品门店价格与陈列监测")));
        // Newest first: 竞品促销追踪 must come before 快消品门店价格与陈列监测.
        assertTrue(texts.indexOf("竞品促销追踪") < texts.indexOf("快消品门店价格与陈列监测"));

        tapRow(list(tab, R.id.lv_details), 2);
        SubscriptionDetails details = waitForScreen(main, SubscriptionDetails.class);
        ListView reports = list(details.getWindow().getDecorView(), R.id.lv_result);
        // The first page holds ten of the order's twelve reports; the second page brings the other
        // two.
        waitUntil("first page", () -> rows(reports) == 10);
        assertTrue(visibleTexts(reports).contains("2017年日化促销员效率研究报告\n2017-12-04 17:07:00"));
        scrollToEnd(reports, details);
        waitUntil("second page", () -> rows(reports) == 12);
        assertEquals(View.GONE, details.findViewById(R.id.text).getVisibility());

        tapRow(reports, 12);
        Intent report = shadowOf(details).getNextStartedActivity();
        assertEquals(Report.class.getName(), report.getComponent().getClassName());
        // Report is started with the id as a String and type as an Integer.
        assertEquals("1001", report.getStringExtra("id"));
        assertEquals(Integer.valueOf(1), report.getSerializableExtra("type"));
    }

    @Test
    public void exclusiveReportsAreCollectedAndOpened() {
        MainPage main = logIn("13800000001", "123456");
        View tab = openTab(main);
        // Switches the tab's list to exclusive reports.
        click(main, R.id.tv_exclusive);
        ListView reports = list(tab, R.id.lv_details);
        waitUntil("exclusive reports", () -> visibleTexts(tab).contains("竞品促销监测"));
        // newest first: 竞品促销监测 (2006), 新品铺货到位率追踪 (2005), ...
        View row = reports.getChildAt(1);
        // The row's text shows the collect count, here 2.
        assertTrue(visibleTexts(row).contains("2 收藏\t"));

        row.findViewById(R.id.tv_collect).performClick();
        // Collecting raises the count to 3, shows a popup and records it on the stub server; the
        // second tap undoes all three.
        waitUntil("collected", () -> visibleTexts(reports.getChildAt(1)).contains("3 收藏\t"));
        assertEquals("收藏成功", popupText());
        assertTrue(ReportModule.reports(server.store()).isCollected("13800000001", 2006));
        reports.getChildAt(1).findViewById(R.id.tv_collect).performClick();
        waitUntil("un-collected", () -> visibleTexts(reports.getChildAt(1)).contains("2 收藏\t"));
        assertEquals("取消收藏", popupText());
        assertFalse(ReportModule.reports(server.store()).isCollected("13800000001", 2006));

        // Opening an exclusive report goes through ReportTip first, and tv_sure then opens Report
        // with the same id.
        tapRow(reports, 1);
        ReportTip tip = waitForScreen(main, ReportTip.class);
        assertEquals("2006", tip.getIntent().getStringExtra("id"));
        click(tip, R.id.tv_sure);
        Report report = waitForScreen(tip, Report.class);
        assertEquals("2006", report.getIntent().getStringExtra("id"));
    }

    @Test
    public void aSecondScrollToTheEndBeforeThePageArrivesLoadsItOnce() {
        MainPage main = logIn("13800000001", "123456");
        View tab = openTab(main);
        waitUntil("my subscriptions", () -> visibleTexts(tab).contains("订阅12期  每周更新"));
        tapRow(list(tab, R.id.lv_details), 2);
        SubscriptionDetails details = waitForScreen(main, SubscriptionDetails.class);
        ListView reports = list(details.getWindow().getDecorView(), R.id.lv_result);
        waitUntil("first page", () -> rows(reports) == 10);
        // ten more reports for the order, so that a third page exists
        SubscriptionModule.Order order = SubscriptionModule.state(server.store())
                .order(Long.parseLong(details.getIntent().getStringExtra("orderid")));
        for (ReportModule.ReportItem r : ReportModule.reports(server.store()).all()) {
            // Adds reports not yet in the order until it holds 22, ten plus ten plus two; the
            // noneMatch check avoids adding the same report twice.
            if (order.reports.size() < 22 && order.reports.stream().noneMatch(o -> o.report_id == r.report_id)) {
                SubscriptionModule.OrderReport added = new SubscriptionModule.OrderReport();
                added.report_id = r.report_id;
                order.reports.add(added);
            }
        }
        scrollToEnd(reports, details);
        // Calling the listener directly is a second end-of-list trigger while the second page is
        // still loading.
        details.onScrollStateChanged(reports, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("second page", () -> rows(reports) == 20);
        settle(300);
        // A second load would have fetched the third page, taking the list to 22, so the count
        // must still be 20 after settling.
        assertEquals(20, rows(reports));
    }

    @Test
    public void theIssueScreensExclusiveTabOpensTheTappedReport() {
        logIn("13800000001", "123456");
        // type 1 opens the Issue screen on its exclusive tab.
        Issue issue = start(Issue.class, new Intent().putExtra("type", 1));
        ListView reports = list(issue.getWindow().getDecorView(), R.id.lv_details);
        waitUntil("exclusive reports", () -> visibleTexts(reports).contains("竞品促销监测"));
        tapRow(reports, 1);
        ReportTip tip = waitForScreen(issue, ReportTip.class);
        assertEquals("2006", tip.getIntent().getStringExtra("id"));
    }

    private static String popupText() {
        // Reads the auto-dismissing popup that collecting and un-collecting show.
        return ((TextView) IssueSteps.popup().getContentView().findViewById(R.id.tv_auto_dismiss)).getText().toString();
    }
}
