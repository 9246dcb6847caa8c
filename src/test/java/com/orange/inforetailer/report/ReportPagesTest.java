/*
 * Follows the report tab into the screens it opens (search, the tip shown before some reports, a
 * report's page and its comment list) and checks both the views and the server's store. Each test
 * starts from ReportTabTest.openTab and reuses that class's row, footer, scrolling and frame
 * helpers. Where a test must know a request was answered, not merely sent, answered attaches a
 * listener to the screen's Volley queue before the action. To see what a report page changed,
 * fromMeTab reaches MyCollect and MyDiscuss through the me tab. The rest of the waiting goes
 * through waitUntil and waitForScreen, so each step resumes only once the server's answer has been
 * drawn.
 */
package com.orange.inforetailer.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.me.MyCollect;
import com.orange.inforetailer.activity.me.MyDiscuss;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.activity.report.ReportTip;
import com.orange.inforetailer.activity.report.SearchPage;
import com.orange.inforetailer.activity.report.UserDiscuss;
import com.orange.inforetailer.utils.Settings;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReportModule;

import static com.orange.inforetailer.report.ReportTabTest.NEWEST;
import static com.orange.inforetailer.report.ReportTabTest.PHONE;
import static com.orange.inforetailer.report.ReportTabTest.find;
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
    /** Row 1 of the report tab: a plain report with no collections and no comments. */
    private static final String PLAIN = "2017年日化促销员效率研究报告";

    /**
     * Search pages by ten: page 1 comes on the search button, page 2 on a footer tap, and page 3
     * with the last six rows on scrolling to the end, after which the footer hides; a new keyword
     * starts again from page 1.
     */
    @Test
    public void searchListsPagesKeepsTheKeywordAndAChipSearchesAgain() {
        MainPage main = openTab();
        click(main, R.id.lin_search);
        // The SearchPage is built from the intent MainPage started, with its controller kept so it
        // can later be destroyed.
        ActivityController<SearchPage> page = Robolectric.buildActivity(SearchPage.class, shadowOf(main).getNextStartedActivity()).setup();
        SearchPage search = page.get();
        PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.refreshlistview);
        ListView lv = ptr.getRefreshableView();

        type(search, R.id.search_text, "研究报告");
        click(search, R.id.img_search);
        waitUntil("page 1", () -> rows(lv) == 10);
        footer(lv).performClick(); // 正在加载
        waitUntil("page 2", () -> rows(lv) == 20);
        scrollToEnd(ptr);
        waitUntil("page 3, the last", () -> rows(lv) == 26 && !footer(lv).isShown());

        type(search, R.id.search_text, "零售观察");
        click(search, R.id.img_search);
        waitUntil("the new keyword's matches from page 1", () -> rows(lv) == 5);

        // Clearing the box brings back the history chips, listing both keywords in the order they
        // were first searched.
        click(search, R.id.img_delete2);
        EditText box = (EditText) search.findViewById(R.id.search_text);
        assertEquals("", box.getText().toString());
        GridView chips = (GridView) search.findViewById(R.id.gv_history);
        // A frame lets the grid lay out its chips before their texts are read.
        frame();
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(java.util.Arrays.asList("研究报告", "零售观察"), visibleTexts(chips));

        // Tapping a chip fills the box with its keyword and searches it, so page 1 of that keyword
        // comes back.
        chips.getChildAt(0).findViewById(R.id.tv_text).performClick();
        assertEquals("研究报告", box.getText().toString());
        waitUntil("the chip's matches", () -> rows(lv) == 10);
        // Destroying the page and opening a fresh one shows the history is kept beyond the
        // activity's own fields.
        page.pause().stop().destroy();
        SearchPage again = start(SearchPage.class);
        frame();
        assertEquals(java.util.Arrays.asList("研究报告", "零售观察"), visibleTexts(again.findViewById(R.id.gv_history)));
    }

    /**
     * A key down and a key up of Enter must start one search, not one per event.
     */
    @Test
    public void enterOnTheKeyboardSearchesOnce() {
        MainPage main = openTab();
        click(main, R.id.lin_search);
        SearchPage search = (SearchPage) follow(main);
        // Registered before the key events so every finished search request is counted.
        List<Object> searches = answered(search, Settings.searchReportList);
        EditText box = (EditText) search.findViewById(R.id.search_text);
        box.setText("研究报告");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView lv = ((PullToRefreshListView) search.findViewById(R.id.refreshlistview)).getRefreshableView();
        waitUntil("page 1", () -> rows(lv) == 10);
        // Half a second more lets any second request finish and be counted before the size is
        // checked.
        settle(500);
        assertEquals("searches for one press", 1, searches.size());
    }

    /**
     * Row 5 is report 1012: its web view loads the detail URL for that task, the page served there
     * carries the report's title, and the collect label starts uncollected.
     */
    @Test
    public void aReportShowsItsPageAndItsCommentsArePraisedAndUnpraised() throws Exception {
        Report report = openReport(openTab(), 5); // 调味品县域下沉, an open report
        String url = Settings.REPORTDETAIL + "?taskId=1012";
        assertEquals(url, shadowOf((WebView) report.findViewById(R.id.wb_datas)).getLastLoadedUrl());
        // The URL is fetched directly because the shadow web view only records which URL was
        // loaded, not what it shows.
        assertTrue(get(url).contains("<h2>2017年调味品县域下沉研究报告</h2>"));
        assertEquals("2017年调味品县域下沉研究报告", text(report, R.id.tv_name));
        assertEquals("收藏", text(report, R.id.tv_collect));

        click(report, R.id.function); // 评论
        UserDiscuss discuss = waitForScreen(report, UserDiscuss.class);
        ListView lv = listOf(discuss);
        // Four comments fit on one page, so the footer must be GONE.
        waitUntil("the report's comments", () -> rows(lv) == 4);
        assertEquals("one page: no footer", View.GONE, footer(lv).getVisibility());
        // The server's record of the first comment, whose praisedBy set is compared with the count
        // shown after each tap.
        ReportModule.Comment first = ReportModule.reports(server.store()).comments(1012).get(0);
        TextView dot = (TextView) comment(lv).findViewById(R.id.tv_dot);
        int before = first.praisedBy.size();
        assertEquals("" + before, dot.getText().toString());

        // One tap praises; a second tap withdraws the praise, and both the shown count and the
        // server's set must agree each time.
        dot.performClick();
        waitUntil("praised", () -> textOf(lv).equals("" + (before + 1)));
        assertTrue(first.praisedBy.contains(PHONE));
        // The row is looked up again because the list may have redrawn its rows after the praise.
        comment(lv).findViewById(R.id.tv_dot).performClick();
        waitUntil("un-praised", () -> textOf(lv).equals("" + before));
        assertEquals(before, first.praisedBy.size());
    }

    /**
     * A praise whose answer arrives while a pull has emptied the list must still be counted once
     * the list is reloaded.
     */
    @Test
    public void aPraiseAnsweredWhileAPullReloadsLeavesTheCommentsPraised() throws InterruptedException {
        Report report = openReport(openTab(), 5);
        click(report, R.id.function);
        UserDiscuss discuss = waitForScreen(report, UserDiscuss.class);
        ListView lv = listOf(discuss);
        waitUntil("the report's comments", () -> rows(lv) == 4);
        // The count expected after the praise, e.g. 3 shown before gives "4".
        String praised = "" + (Integer.parseInt(textOf(lv)) + 1);
        List<Object> praises = answered(discuss, Settings.commentPraiseUp);
        comment(lv).findViewById(R.id.tv_dot).performClick();
        // The pull is started right after the tap, before the praise's answer is handled.
        discuss.onRefresh((PullToRefreshListView) discuss.findViewById(R.id.refreshlistview)); // a pull
        // The clock held, the praise's answer comes while the pulled list is empty.
        for (long end = System.currentTimeMillis() + 10000; praises.isEmpty() && System.currentTimeMillis() < end; ) {
            // Each pass runs the posted work now due and sleeps 10 ms so the network thread can
            // answer; after ten seconds the loop stops waiting and the final check decides.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        waitUntil("the comments again, the praise counted", () -> rows(lv) == 4 && textOf(lv).equals(praised));
    }

    /**
     * Row 0 is report 1008: a first tap shows ReportTip, and confirming with the save box checked
     * opens the report and closes the tip, so the next tap opens Report at once.
     */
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
        // The row still shows the newest report, so going through the tip left the list's order as
        // it was.
        assertEquals(NEWEST, ((TextView) row(main, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Collecting on the report page updates row 1's count on the tab and fills MyCollect;
     * uncollecting empties both.
     */
    @Test
    public void aReportCollectedOnItsPageShowsInMyCollectionsAndOnTheTabUntilUncollected() {
        MainPage main = openTab();
        Report report = openReport(main, 1);
        click(report, R.id.tv_collect);
        waitUntil("collected", () -> "取消收藏".equals(text(report, R.id.tv_collect)));
        waitUntil("the tab to count it", () -> " 收藏 1".equals(text(row(main, 1), R.id.tv_collect_num)));
        ListView mine = listOf(fromMeTab(main, R.id.tv_collect, MyCollect.class));
        waitUntil("it in my collections", () -> rows(mine) == 1 && visibleTexts(mine).contains(PLAIN));

        click(report, R.id.tv_collect);
        waitUntil("un-collected", () -> "收藏".equals(text(report, R.id.tv_collect)));
        // Switching back to the report tab, which the me tab had replaced on screen, before row 1
        // is read again.
        click(main, R.id.meau_report);
        assertEquals(" 收藏 0", text(row(main, 1), R.id.tv_collect_num));
        MyCollect none = fromMeTab(main, R.id.tv_collect, MyCollect.class);
        waitUntil("my collections empty", () -> none.findViewById(R.id.lin_nodata).isShown());
    }

    /**
     * An empty submit is refused with a toast; two sent comments then count on the tab without
     * touching its collect count, and both list newest first under the report and in MyDiscuss.
     */
    @Test
    public void twoCommentsShowUnderTheReportAndInMineAndAnEmptyOneIsRefused() {
        MainPage main = openTab();
        Report report = openReport(main, 1);
        click(report, R.id.tv_submit);
        waitForToast("评论失败");
        send(report, "促销员排班部分很实用。");
        send(report, "希望补充华南门店的数据。");
        waitUntil("the tab to count them", () -> " 评论 2".equals(text(row(main, 1), R.id.tv_tip)));
        assertEquals(" 收藏 0", text(row(main, 1), R.id.tv_collect_num));

        click(report, R.id.function);
        UserDiscuss discuss = waitForScreen(report, UserDiscuss.class);
        ListView lv = listOf(discuss);
        waitUntil("the two, newest first", () -> rows(lv) == 2 && newestFirst(visibleTexts(lv)));
        ListView mine = listOf(fromMeTab(main, R.id.tv_discuss, MyDiscuss.class));
        // Ten rows, a full page, must still list the two new comments in newest-first order.
        waitUntil("mine with the two", () -> rows(mine) == 10 && newestFirst(visibleTexts(mine)));
    }

    /**
     * Sharing from the report page carries the report's share link with isshare=1 appended, its
     * title and its cover; the PDF button starts a viewer intent for a downloaded file.
     */
    @Test
    public void aReportIsSharedWithItsLinkNameAndCoverAndItsPdfOpens() throws Exception {
        Report report = openReport(openTab(), 5); // 调味品县域下沉
        click(report, R.id.tv_share);
        Dialog board = ShadowDialog.getLatestDialog();
        find(board.getWindow().getDecorView(), "微信").performClick();
        waitForToast("失败分享服务替身：未离开本机");
        ShareAction shared = ShareAction.lastShared();
        assertEquals(ReportModule.shareUrl(server, 1012) + "&isshare=1", shared.getTargetUrl());
        assertEquals("2017年调味品县域下沉研究报告", shared.getTitle());
        assertEquals(server.fileUrl("report-cover-orange.png"), shared.getMedia().getUrl());

        click(report, R.id.tv_pdf);
        // Opening the PDF waits on a download, so the next started activity is peeked until one
        // appears.
        waitUntil("the PDF to open", () -> shadowOf(report).peekNextStartedActivity() != null);
        Intent view = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file the intent points to is read back and compared with what the server serves for
        // report.pdf.
        byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        assertEquals(get(server.fileUrl("report.pdf")), new String(pdf, StandardCharsets.UTF_8));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Taps the n-th report row's name and returns the Report it opens, its data shown. */
    private static Report openReport(MainPage main, int n) {
        row(main, n).findViewById(R.id.tv_name).performClick();
        Report report = waitForScreen(main, Report.class);
        waitUntil("the report's data", () -> report.findViewById(R.id.lin_bottom).isShown());
        return report;
    }

    /** The screen's requests to the url, listed as their answers have been handled. */
    private static List<Object> answered(Activity screen, String url) {
        List<Object> requests = new ArrayList<>();
        // mQueue is a private field of the screen, read by reflection; only requests whose URL
        // equals url exactly are added.
        ReflectionHelpers.<RequestQueue>getField(screen, "mQueue").addRequestFinishedListener(r -> {
            if (r.getUrl().equals(url)) {
                requests.add(r);
            }
        });
        // The list is live and grows as answers are handled after this returns, so callers
        // register before acting.
        return requests;
    }

    /** Types the comment and sends it; the box empties when the server took it. */
    private static void send(Report report, String text) {
        type(report, R.id.ed_content, text);
        click(report, R.id.tv_submit);
        // The box clears only after the server accepts the comment, which also shows the success
        // toast checked next.
        waitUntil("the box to empty", () -> text(report, R.id.ed_content).isEmpty());
        assertEquals("评论成功", toast());
    }

    /**
     * True when both comments are listed and the second one sent comes before the first; if either
     * is missing, indexOf gives -1 and the result is false.
     */
    private static boolean newestFirst(List<String> texts) {
        int second = texts.indexOf("希望补充华南门店的数据。");
        return second >= 0 && second < texts.indexOf("促销员排班部分很实用。");
    }

    /** Opens the me tab and there the entry of the id (我的收藏, 我的评论); returns the screen it opens. */
    private static <T extends Activity> T fromMeTab(MainPage main, int id, Class<T> screen) {
        click(main, R.id.meau_me);
        // The fragment and its view appear only after the tab click is handled, so both are
        // awaited before the entry is clicked.
        waitUntil("the me tab", () -> main.getSupportFragmentManager().findFragmentByTag("meFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("meFragment").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("meFragment").getView().findViewById(id).performClick();
        return waitForScreen(main, screen);
    }

    /** The pull-to-refresh list of a list screen (UserDiscuss, MyCollect, MyDiscuss). */
    private static ListView listOf(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.refreshlistview)).getRefreshableView();
    }

    /** The first comment row, in view. */
    private static View comment(ListView lv) {
        // Selecting the first position after the headers scrolls the first comment into view;
        // child indices count from the first visible position, so that is subtracted to find the
        // row.
        lv.setSelection(lv.getHeaderViewsCount());
        frame();
        return lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    private static String textOf(ListView lv) {
        return ((TextView) comment(lv).findViewById(R.id.tv_dot)).getText().toString();
    }

    /**
     * Reads the whole response in 4 KB chunks until read returns -1 at the end of the stream, then
     * decodes it as UTF-8.
     */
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
