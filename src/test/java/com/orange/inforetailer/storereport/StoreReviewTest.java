/*
 * Covers the reviewer's side of a report. PaidReport2 lists report 2002's stores with a status
 * filter, and AdjustListActivity shows one store's submissions in four pager tabs. review opens a
 * store and waits until the waiting tab lists both check items. A decision goes through the remark
 * popup, started from a row button, from the batch bar under the function button, or from
 * PaidWaitingProcessDetails. Each decided submission leaves the waiting tab and shows up in the
 * forwarded or refused tab. tab finds pages by the position text each one shows, and it returns
 * null for pages the pager has not made yet.
 */
package com.orange.inforetailer.storereport;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.PaidReport.AdjustListActivity;
import com.orange.inforetailer.activity.report.PaidReport.PaidOthersDetails;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport2;
import com.orange.inforetailer.activity.report.PaidReport.PaidWaitingProcessDetails;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing submissions: the stores of a report, a store's four tabs, deciding one or several. */
@Config(qualifiers = "w360dp-h1600dp")
public class StoreReviewTest extends StoreReportCase {

    /** PaidReport2 as a type 5 report row with isSp 1 starts it (ReportAdapter.toNextActivity). */
    PaidReport2 stores() {
        // Logs in, starts the list for report 2002, and waits for at least one store.
        logIn(PHONE, PASSWORD);
        PaidReport2 list = start(PaidReport2.class, new Intent().putExtra("id", "2002"));
        waitUntil("the stores", () -> count(list) > 0);
        return list;
    }

    static int count(PaidReport2 list) {
        // The list carries header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter counts the stores alone.
        return ((HeaderViewListAdapter) rows(list).getAdapter()).getWrappedAdapter().getCount();
    }

    static ListView rows(PaidReport2 list) {
        // The pull-to-refresh wrapper holds the actual ListView.
        return ((PullToRefreshListView) list.findViewById(R.id.lv_details)).getRefreshableView();
    }

    /** Picks a choice of the filter list. */
    static void filter(PaidReport2 list, int choice) {
        // choice is the position in the drop-down opened by the function button. Idling runs the
        // refilter.
        click(list, R.id.function);
        ListView choices = (ListView) findInWindows(R.id.lv_list_drop);
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store's review screen, opened from the report's stores waiting for review. */
    AdjustListActivity review(String store) {
        PaidReport2 list = stores();
        // With after 0, this is the row that holds the store name itself.
        View row = row(rows(list), store, 0);
        // The position comes from the list, so header rows are counted in it.
        int pos = rows(list).getPositionForView(row);
        rows(list).performItemClick(row, pos, pos);
        AdjustListActivity review = waitForScreen(list, AdjustListActivity.class);
        // Both waiting submissions must be listed before any decision, because the tab fills
        // asynchronously.
        waitUntil("the waiting submissions", () -> lists(tab(review, 0), "橱窗陈列") && lists(tab(review, 0), "试衣间"));
        return review;
    }

    /** The list of the tab at the position (0 待处理, 1 已转品牌商, 2 已驳回, 3 品牌商回复), or null before it is made. */
    static ListView tab(AdjustListActivity review, int position) {
        // Pages are matched by their text rather than by child index, because the pager holds only
        // some pages and their order among its children is not relied on.
        ViewGroup pager = review.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (("" + position).equals(((TextView) page.findViewById(R.id.fragmnt_card_text)).getText().toString())) {
                return ((PullToRefreshListView) page.findViewById(R.id.refreshlistview)).getRefreshableView();
            }
        }
        return null;
    }

    /** Writes the remark in the popup and confirms. */
    static void remark(String text) {
        ((TextView) findInWindows(R.id.et_edit_content)).setText(text);
        // Every decision opens this remark popup. The text is set and then confirmed.
        clickInWindows(R.id.tv_edit_sure);
    }

    static boolean lists(ListView tab, String checkName) {
        // Null-safe, so a wait can poll a tab that does not exist yet.
        return tab != null && row(tab, checkName, 0) != null;
    }

    @Test
    public void listsTheStoresOfTheReportAndFiltersThem() {
        PaidReport2 list = stores();
        assertEquals("星河服饰旗舰店巡检", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("报备周期:  2017-07-07 - 2017-08-07", ((TextView) list.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(10, count(list));
        // Choice 2 leaves the three waiting stores, and each row shows the waiting status.
        filter(list, 2);
        waitUntil("the stores waiting", () -> count(list) == 3);
        for (String store : new String[]{"星河服饰（南京西路店）", "星河服饰（陆家嘴店）", "星河服饰（中山公园店）"}) {
            assertEquals("待处理", ((TextView) row(rows(list), store, 0).findViewById(R.id.tv_status)).getText().toString());
        }
        // Tapping the status button shows the filter that was picked.
        click(list, R.id.btn_exam_status);
        assertEquals("the filter chosen", "待处理", text(list, R.id.btn_exam_status));
        // Choice 1 gives nine stores and leaves out the waiting store checked below.
        filter(list, 1);
        waitUntil("the stores looked at", () -> count(list) == 9);
        assertNull(row(rows(list), "星河服饰（南京西路店）", 0));

        View row = row(rows(list), "星河服饰（淮海中路店）", 0);
        // Opens a store from the filtered list. Its review title is the store code XH002.
        rows(list).performItemClick(row, rows(list).getPositionForView(row), 0);
        AdjustListActivity review = waitForScreen(list, AdjustListActivity.class);
        assertEquals("XH002", ((TextView) review.findViewById(R.id.title)).getText().toString());
        // The four tab titles appear in the order that tab's position argument follows.
        assertEquals(Arrays.asList("待处理", "已转品牌商", "已驳回", "品牌商回复"), visibleTexts(review.findViewById(R.id.tabs)));
        // This store's submission was already forwarded, so it shows in tab 1.
        waitUntil("the forwarded submission", () -> lists(tab(review, 1), "橱窗陈列"));
    }

    @Test
    public void approvesOneSubmissionFromItsRow() {
        AdjustListActivity review = review("星河服饰（南京西路店）");
        // btn_third in the row decides that one submission after a remark, moving it to tab 1.
        row(tab(review, 0), "橱窗陈列", 0).findViewById(R.id.btn_third).performClick();
        remark("情况属实");
        waitForToast("处理成功");
        // The submission must be in tab 1 and gone from tab 0, while the other submission stays
        // waiting.
        waitUntil("the submission forwarded", () -> lists(tab(review, 1), "橱窗陈列") && !lists(tab(review, 0), "橱窗陈列"));
        assertTrue(lists(tab(review, 0), "试衣间"));
    }

    @Test
    public void refusesBothInBatchAfterALookAtTheOtherTabs() {
        AdjustListActivity review = review("星河服饰（南京西路店）");
        ViewPager pager = review.findViewById(R.id.pager);
        // Paging to 1 makes the pager create page 2, which is awaited before returning to 0.
        pager.setCurrentItem(1);
        waitUntil("the next tab made", () -> tab(review, 2) != null);
        pager.setCurrentItem(0);

        // The function button shows the batch bar, and btn_tdown in it refuses both waiting
        // submissions with one remark.
        click(review, R.id.function);
        review.findViewById(R.id.lin_btns).findViewById(R.id.btn_tdown).performClick();
        remark("证据不足");
        waitUntil("both refused", () -> !lists(tab(review, 0), "橱窗陈列") && !lists(tab(review, 0), "试衣间"));
        pager.setCurrentItem(2);
        // Both submissions now appear in the refused tab, position 2.
        waitUntil("the refused tab", () -> lists(tab(review, 2), "橱窗陈列") && lists(tab(review, 2), "试衣间"));
    }

    @Test
    public void theBatchButtonWorksAfterTheScreenIsRecreated() {
        PaidReport2 list = stores();
        View row = row(rows(list), "星河服饰（南京西路店）", 0);
        int pos = rows(list).getPositionForView(row);
        rows(list).performItemClick(row, pos, pos);
        // recreate rebuilds the screen before any use, so the batch bar must work on the new
        // instance.
        ActivityController<AdjustListActivity> screen = next(list, AdjustListActivity.class).recreate(); // as on rotation
        AdjustListActivity review = screen.get();
        waitUntil("the waiting submissions", () -> lists(tab(review, 0), "橱窗陈列"));
        click(review, R.id.function);
        assertTrue(review.findViewById(R.id.lin_btns).isShown());
    }

    @Test
    public void decidesFromASubmissionsPageAndReadsAnotherOnesHistory() {
        AdjustListActivity review = review("星河服饰（南京西路店）");
        ListView waiting = tab(review, 0);
        View row = row(waiting, "试衣间", 0);
        waiting.performItemClick(row, waiting.getPositionForView(row), 0);
        PaidWaitingProcessDetails details = waitForScreen(review, PaidWaitingProcessDetails.class);
        // The first row of the details list is the appeal, holding its reason text and one
        // picture.
        View appeal = ((ListView) details.findViewById(R.id.lv_details)).getChildAt(0);
        assertNotNull(withText(appeal, "报备理由: 挂钩当天已补装。"));
        assertEquals(1, ((GridView) appeal.findViewById(R.id.gv_pics)).getAdapter().getCount());
        // Refusing here finishes the details page, and the submission leaves the waiting tab of
        // the review screen beneath it.
        click(details, R.id.btn_tdown);
        remark("照片无法证明");
        waitUntil("the decision sent", details::isFinishing);
        waitUntil("the submission refused", () -> !lists(tab(review, 0), "试衣间"));

        ((ViewPager) review.findViewById(R.id.pager)).setCurrentItem(2);
        // Tab 2 may only be made after paging to it, so the wait also covers its creation.
        waitUntil("the refused tab", () -> lists(tab(review, 2), "试衣间"));
        ListView refused = tab(review, 2);
        View done = row(refused, "试衣间", 0);
        refused.performItemClick(done, refused.getPositionForView(done), 0);
        // A decided submission opens PaidOthersDetails, whose records include the appeal, the
        // refusal and its remark.
        PaidOthersDetails history = waitForScreen(review, PaidOthersDetails.class);
        View records = history.findViewById(R.id.lv_details);
        assertNotNull(withText(records, "提交报备"));
        assertNotNull(withText(records, "已驳回"));
        assertNotNull(withText(records, "照片无法证明"));
    }
}
