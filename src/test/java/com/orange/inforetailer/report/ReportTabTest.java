/*
 * Exercises the report list on MainPage and supplies the list helpers the other report and push
 * tests import. Rows are reached by position: the list's header views come first, then a banner
 * row and a sort bar, then reports, so row and reports both account for those 2 extra rows.
 * Scrolling is done by setSelection followed by frame, which advances the main looper 50 ms so the
 * list lays out its new children before they are read. Paging is triggered by bringing the footer
 * into view and reporting the scroll as idle, and pull fakes a drag with touch events.
 */
package com.orange.inforetailer.report;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.main_before.register.Industry;
import com.orange.inforetailer.activity.me.MyMessage;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.AccountModule;
import stubserver.ReportModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report tab of MainPage: list, banner, paging, sorting, collect, not interested, share, bell. */
public class ReportTabTest extends AppTestCase {
    /**
     * Logged in by openTab and imported by ReportPagesTest; the server's collect records are
     * checked against it.
     */
    static final String PHONE = "13800000001";
    /**
     * Name of report 1008, first on page 1 in the default order.
     */
    static final String NEWEST = "2017年酒水节庆动销研究报告";

    /**
     * Page 1 shows 10 reports, page 2 adds the last 5 of the member's industry and hides the
     * footer, a further scroll loads nothing, and a pull brings back page 1 alone.
     */
    @Test
    public void listsReportsPagesToTheLastAndPullsPageOneAgain() {
        MainPage main = openTab();
        ListView lv = list(main);
        assertEquals(10, reports(lv));
        waitUntil("the banner's first title", () -> visibleTexts(lv).contains("2017年乳制品货架份额研究报告"));
        assertEquals(NEWEST, name(main, 0));

        scrollToEnd((PullToRefreshListView) main.findViewById(R.id.lv_details));
        waitUntil("page 2, the last of the member's industry", () -> reports(lv) == 15);
        assertFalse("the footer goes with the last page", footer(lv).isShown());
        scrollToEnd((PullToRefreshListView) main.findViewById(R.id.lv_details));
        // A second of idling gives any unexpected page request time to land before the count is
        // checked.
        settle(1000);
        assertEquals(15, reports(lv));

        pull(main);
        waitUntil("page 1 again", () -> reports(lv) == 10);
        assertEquals(NEWEST, name(main, 0));
    }

    /**
     * Each header tapped twice reverses its order; after every tap the list reloads a full page of
     * 10 led by the expected report.
     */
    @Test
    public void eachSortTapTogglesTheOrderAndReloads() {
        MainPage main = openTab();
        ListView lv = list(main);
        sortBy(main, R.id.tv_read, "2017年华东快消品渠道研究报告");      // fewest reads first
        sortBy(main, R.id.tv_read, "2017年日化促销员效率研究报告");      // most reads first
        sortBy(main, R.id.tv_discuss, "2017年日化促销员效率研究报告");   // no comments first
        sortBy(main, R.id.tv_discuss, "2017年华东快消品渠道研究报告");   // 12 comments
        sortBy(main, R.id.tv_defaultsort, "2017年华东快消品渠道研究报告"); // oldest first
        sortBy(main, R.id.tv_defaultsort, NEWEST);
        assertEquals(10, reports(lv));
    }

    /**
     * Row 0's collect button toggles: the server's collect record for the member and report 1008
     * follows, and the popup text and the row's count confirm each step.
     */
    @Test
    public void collectsAndUncollectsAReport() {
        MainPage main = openTab();
        View row = row(main, 0);
        TextView count = (TextView) row.findViewById(R.id.tv_collect_num);
        assertEquals(" 收藏 0", count.getText().toString());

        row.findViewById(R.id.tv_collect).performClick();
        waitUntil("收藏成功", () -> popupText("收藏成功"));
        // The row is fetched again since the list may have rebuilt its views after the answer.
        assertEquals(" 收藏 1", ((TextView) row(main, 0).findViewById(R.id.tv_collect_num)).getText().toString());
        assertTrue(ReportModule.reports(server.store()).isCollected(PHONE, 1008));

        row(main, 0).findViewById(R.id.tv_collect).performClick();
        waitUntil("取消收藏", () -> popupText("取消收藏"));
        assertEquals(" 收藏 0", ((TextView) row(main, 0).findViewById(R.id.tv_collect_num)).getText().toString());
        assertFalse(ReportModule.reports(server.store()).isCollected(PHONE, 1008));
    }

    /**
     * With the member's session ended on the server, the collect is refused with the server's
     * expired message and the count stays 0.
     */
    @Test
    public void aRefusedCollectShowsTheServersMessageAndChangesNothing() {
        MainPage main = openTab();
        AccountModule.accounts(server.store()).endSession(AccountModule.accounts(server.store()).byPhone(PHONE));
        row(main, 0).findViewById(R.id.tv_collect).performClick();
        waitForToast(AccountModule.EXPIRED_MSG);
        assertEquals(" 收藏 0", ((TextView) row(main, 0).findViewById(R.id.tv_collect_num)).getText().toString());
    }

    /**
     * Not interested removes row 0 at once; after a pull the reloaded page 1 still lacks it, so
     * the server has recorded the choice.
     */
    @Test
    public void notInterestedTakesTheReportOffTheListForGood() {
        MainPage main = openTab();
        ListView lv = list(main);
        row(main, 0).findViewById(R.id.tv_share).performClick();
        clickInWindows(R.id.btn_take_photo); // 不感兴趣
        waitUntil("the row to go", () -> reports(lv) == 9);
        assertEquals("2017年日化促销员效率研究报告", name(main, 0));
        pull(main);
        waitUntil("page 1 again", () -> reports(lv) == 10);
        assertEquals("2017年日化促销员效率研究报告", name(main, 0));
    }

    /**
     * The share board offers at least the four platforms, and picking one shares report 1008's
     * link with isshare=1, its title and its green cover.
     */
    @Test
    public void sharesAReportsLinkTitleAndPicture() {
        MainPage main = openTab();
        row(main, 0).findViewById(R.id.tv_share).performClick();
        clickInWindows(R.id.btn_pick_photo); // 分享
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        List<String> platforms = visibleTexts(board.getWindow().getDecorView());
        assertTrue(platforms.toString(), platforms.containsAll(java.util.Arrays.asList("QQ", "QQ空间", "微信", "朋友圈")));
        find(board.getWindow().getDecorView(), "微信").performClick();
        waitForToast("失败分享服务替身：未离开本机");
        ShareAction shared = ShareAction.lastShared();
        assertEquals(ReportModule.shareUrl(server, 1008) + "&isshare=1", shared.getTargetUrl());
        assertEquals(NEWEST, shared.getTitle());
        assertEquals(server.fileUrl("report-cover-green.png"), shared.getMedia().getUrl());
    }

    /**
     * The red dot follows the saved messagekey flag when MainPage is created and resumed; opening
     * MyMessage from the bell clears the flag, and on resuming MainPage hides the dot.
     */
    @Test
    public void theBellOpensMessagesAndTheDotFollowsTheFlag() {
        MainPage first = openTab();
        // The first page is finished and the flag saved, so the fresh MainPage built next reads
        // the flag on creation.
        first.finish();
        SharePrefUtil.saveBoolean(first, "messagekey", true);
        ActivityController<MainPage> c = Robolectric.buildActivity(MainPage.class).setup();
        MainPage main = c.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.reddot).getVisibility());
        click(main, R.id.tv_classify);
        MyMessage messages = waitForScreen(main, MyMessage.class);
        assertFalse(SharePrefUtil.getBoolean(messages, "messagekey", true));
        // Cycling the controller from pause through restart to resume is what makes MainPage check
        // the flag again.
        c.pause().stop().restart().start().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.reddot).getVisibility());
    }

    /**
     * Choosing another industry on the Industry screen reloads the tab with that industry's 3
     * reports, led by its own newest.
     */
    @Test
    public void anotherIndustryChosenThroughTheIndustryItemChangesTheList() {
        MainPage main = openTab();
        // Scrolling to the top brings the header holding tv_sieving into view before it is
        // clicked.
        list(main).setSelection(0);
        frame();
        click(main, R.id.tv_sieving);
        Industry industry = waitForScreen(main, Industry.class);
        ExpandableListView groups = (ExpandableListView) industry.findViewById(R.id.lv_details);
        waitUntil("the industries", () -> groups.getCount() > 0);
        // getGroupView with a null convertView builds a fresh view for group 1 from the adapter,
        // and its check is clicked to choose that group.
        groups.getExpandableListAdapter().getGroupView(1, false, null, groups)
                .findViewById(R.id.img_check).performClick(); // 家电数码 in place of 快消品
        click(industry, R.id.btn_sure);
        waitUntil("家电数码's reports", () -> reports(list(main)) == 3 && name(main, 0).equals("2017年家电卖场促销研究报告"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Logs in and waits for the report tab's first page. */
    public static MainPage openTab() {
        MainPage main = logIn(PHONE, "123456");
        // Any report count above zero means page 1 has been bound.
        waitUntil("the report list", () -> reports(list(main)) > 0);
        return main;
    }

    static ListView list(MainPage main) {
        return ((PullToRefreshListView) main.findViewById(R.id.lv_details)).getRefreshableView();
    }

    /** How many report rows the list holds (the banner and the sort bar are rows too). */
    static int reports(ListView lv) {
        // For example, 1 header view, 1 footer and 10 reports give an adapter count of 14, and 14
        // - 1 - 1 - 2 = 10; Math.max keeps a list still empty at 0.
        return Math.max(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() - 2);
    }

    /** The name on the n-th report row (0 first), scrolled into view. */
    static String name(MainPage main, int n) {
        return ((TextView) row(main, n).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Scrolls the n-th report row (0 first) into view and returns it. */
    public static View row(MainPage main, int n) {
        ListView lv = list(main);
        // Reports start after the header views and the banner and sort rows; with 1 header, report
        // 2 sits at position 1 + 2 + 2 = 5.
        int position = lv.getHeaderViewsCount() + 2 + n;
        lv.setSelection(position);
        frame();
        // getChildAt counts from the first visible position, so that is subtracted; assertNotNull
        // fails if the row did not come into view.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    /** The list's footer ("正在加载"), scrolled into view. */
    static TextView footer(ListView lv) {
        // The footers can't be selected: the last row can, and the list ends below it.
        for (int i = 0; i < 5 && lv.getLastVisiblePosition() != lv.getCount() - 1; i++) {
            // Up to five tries, each selecting the last non-footer row and laying out, until the
            // list's last item is visible.
            lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
            frame();
        }
        // The footer is the first visible child that holds a view with id text.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View t = lv.getChildAt(i).findViewById(R.id.text);
            if (t != null) {
                return (TextView) t;
            }
        }
        throw new AssertionError("no footer in view");
    }

    /** Scrolls to the list's end and lets the scroll come to rest there. */
    static void scrollToEnd(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        // footer brings the list's end into view; the idle scroll state is then reported straight
        // to the PullToRefreshListView, which starts the next page's load when it sees the end.
        footer(lv);
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from its top and lets go. */
    static void pull(MainPage main) {
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_details);
        ptr.getRefreshableView().setSelection(0);
        frame();
        // All events share one timestamp, and the drag runs from y 50 to 1200 in 30-pixel steps, a
        // long pull from the list's top before the release.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1200; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
        frame();
    }

    /**
     * Scrolls back to the top so the sort header is on screen, taps it and waits for a full page
     * of 10 led by first.
     */
    private static void sortBy(MainPage main, int header, String first) {
        ListView lv = list(main);
        lv.setSelection(0);
        frame();
        click(main, header);
        waitUntil(first + " first", () -> reports(lv) == 10 && name(main, 0).equals(first));
    }

    /** Lets the next frame draw (layout after a scroll). */
    static void frame() {
        // Advancing the main looper's clock by 50 ms lets layout and any delayed tasks due in that
        // time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * True when an auto-dismiss popup in any window shows exactly this text.
     */
    static boolean popupText(String text) {
        View v = findInWindows(R.id.tv_auto_dismiss);
        return v != null && text.equals(((TextView) v).getText().toString());
    }

    /** The shown view under root whose text is this. */
    public static View find(View root, String text) {
        // Searches depth-first: a matching TextView is returned before any descendants are
        // searched, the first match in child order wins, and null comes back when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
