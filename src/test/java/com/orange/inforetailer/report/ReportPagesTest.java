package com.orange.inforetailer.report;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.activity.report.ReportTip;
import com.orange.inforetailer.activity.report.SearchPage;
import com.orange.inforetailer.activity.report.UserDiscuss;
import com.orange.inforetailer.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ReportModule;

import static com.orange.inforetailer.report.ReportTabTest.NEWEST;
import static com.orange.inforetailer.report.ReportTabTest.PHONE;
import static com.orange.inforetailer.report.ReportTabTest.footer;
import static com.orange.inforetailer.report.ReportTabTest.frame;
import static com.orange.inforetailer.report.ReportTabTest.openTab;
import static com.orange.inforetailer.report.ReportTabTest.row;
import static com.orange.inforetailer.report.ReportTabTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the report tab opens: SearchPage, ReportTip, Report and its comments (UserDiscuss). */
public class ReportPagesTest extends AppTestCase {

    @Test
    public void searchListsPagesKeepsTheKeywordAndAChipSearchesAgain() {
        MainPage main = openTab();
        click(main, R.id.lin_search);
        ActivityController<SearchPage> page = Robolectric.buildActivity(SearchPage.class, shadowOf(main).getNextStartedActivity()).setup();
        SearchPage search = page.get();
        PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.refreshlistview);
        ListView lv = ptr.getRefreshableView();

        type(search, R.id.search_text, "研究报告");
        click(search, R.id.img_search);
        waitUntil("page 1", () -> results(lv) == 10);
        footer(lv).performClick(); // 正在加载
        waitUntil("page 2", () -> results(lv) == 20);
        scrollToEnd(ptr);
        waitUntil("page 3, the last", () -> results(lv) == 26 && !footer(lv).isShown());

        type(search, R.id.search_text, "零售观察");
        click(search, R.id.img_search);
        waitUntil("the new keyword's matches from page 1", () -> results(lv) == 5);

        click(search, R.id.img_delete2);
        EditText box = (EditText) search.findViewById(R.id.search_text);
        assertEquals("", box.getText().toString());
        GridView chips = (GridView) search.findViewById(R.id.gv_history);
        frame();
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(java.util.Arrays.asList("研究报告", "零售观察"), visibleTexts(chips));

        chips.getChildAt(0).findViewById(R.id.tv_text).performClick();
        assertEquals("研究报告", box.getText().toString());
        waitUntil("the chip's matches", () -> results(lv) == 10);
        page.pause().stop().destroy();
        SearchPage again = start(SearchPage.class);
        frame();
        assertEquals(java.util.Arrays.asList("研究报告", "零售观察"), visibleTexts(again.findViewById(R.id.gv_history)));
    }

    @Test
    public void aReportShowsItsPageAndItsCommentsArePraisedAndUnpraised() throws Exception {
        MainPage main = openTab();
        row(main, 5).findViewById(R.id.tv_name).performClick(); // 小家电电商大促, an open report
        Report report = waitForScreen(main, Report.class);
        String url = Settings.REPORTDETAIL + "?taskId=1022";
        assertEquals(url, shadowOf((WebView) report.findViewById(R.id.wb_datas)).getLastLoadedUrl());
        assertTrue(get(url).contains("<h2>2017年小家电电商大促研究报告</h2>"));

        click(report, R.id.function); // 评论
        UserDiscuss discuss = waitForScreen(report, UserDiscuss.class);
        ListView lv = ((PullToRefreshListView) discuss.findViewById(R.id.refreshlistview)).getRefreshableView();
        waitUntil("the report's comments", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        ReportModule.Comment first = ReportModule.reports(server.store()).comments(1022).get(0);
        TextView dot = (TextView) comment(lv).findViewById(R.id.tv_dot);
        int before = first.praisedBy.size();
        assertEquals("" + before, dot.getText().toString());

        dot.performClick();
        waitUntil("praised", () -> textOf(lv).equals("" + (before + 1)));
        assertTrue(first.praisedBy.contains(PHONE));
        comment(lv).findViewById(R.id.tv_dot).performClick();
        waitUntil("un-praised", () -> textOf(lv).equals("" + before));
        assertEquals(before, first.praisedBy.size());
    }

    @Test
    public void aStoreReportShowsTheTipUntilToldNotTo() {
        MainPage main = openTab();
        row(main, 0).findViewById(R.id.tv_name).performClick(); // 酒水节庆动销, type 4
        ReportTip tip = waitForScreen(main, ReportTip.class);
        ((CheckBox) tip.findViewById(R.id.cb_save)).setChecked(true);
        click(tip, R.id.tv_sure);
        Report report = waitForScreen(tip, Report.class);
        assertEquals("1008", report.getIntent().getStringExtra("id"));
        assertTrue(tip.isFinishing());

        row(main, 0).findViewById(R.id.tv_name).performClick();
        assertEquals(Report.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NEWEST, ((TextView) row(main, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static int results(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The first comment row, in view. */
    private static View comment(ListView lv) {
        lv.setSelection(lv.getHeaderViewsCount());
        frame();
        return lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    private static String textOf(ListView lv) {
        return ((TextView) comment(lv).findViewById(R.id.tv_dot)).getText().toString();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
