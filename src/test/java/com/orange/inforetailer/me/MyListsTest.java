/*
 * Tests the member's own lists: messages, collections and comments. A push broadcast lights the
 * red dot on MainPage, which must be hidden again after the messages page was read and MainPage
 * resumes. Rows are deleted through tapBehind, which clicks child 0 of a row's drag_view, while
 * child 1 opens the row's report. Collections are made through the server's API and on the report
 * tab, removed in MyCollect, and the report tab must then show the count as it was.
 */
package com.orange.inforetailer.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.me.MyCollect;
import com.orange.inforetailer.activity.me.MyDiscuss;
import com.orange.inforetailer.activity.me.MyMessage;
import com.orange.inforetailer.activity.report.Report;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import stubserver.ReportModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's own lists: messages, collections and comments. */
public class MyListsTest extends MeTestCase {

    @Test
    public void messagesPageDeleteAndClearTheRedDot() {
        MainPage main = logIn(PHONE, PASSWORD);
        // Sends the push broadcast, limited to the app's package and category; the red dot then
        // showing proves it was received.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.orange.inforetailer")
                .setPackage("com.orange.inforetailer")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"code\":103,\"msg\":\"新消息\"}"));
        View redDot = main.findViewById(R.id.reddot);
        waitUntil("the red dot", redDot::isShown);

        MyMessage messages = open(main, R.id.tv_classify, MyMessage.class);
        ListView list = ptrList(messages, R.id.refreshlistview);
        waitUntil("the first page", () -> rows(list) == 10);
        assertEquals("报告更新", text(list, 1, R.id.tv_type));
        assertEquals("您收藏的报告有了新的评论。", text(list, 1, R.id.tv_content));
        // The list's footer is a TextView with the id text; clicking it loads the next page, and
        // once the last page is in it hides.
        TextView footer = (TextView) messages.findViewById(R.id.text);
        scrollToEnd(list);
        footer.performClick();
        // Eleven messages in all: ten on the first page and one on the second.
        waitUntil("the second page", () -> rows(list) == 11);
        assertFalse(footer.isShown());

        // the newest message goes
        tapBehind(list, 1);
        // Deleting row 1 leaves ten rows, with the former second message moved up to row 1.
        waitUntil("the row to go", () -> rows(list) == 10);
        assertEquals("系统将于本周日凌晨维护，届时暂停服务两小时。", text(list, 1, R.id.tv_content));
        // Asks the server's own list to confirm the deleted message is gone there too.
        assertFalse(postAsMember("/mobile/message/message_list", "curpage", "1").contains("您收藏的报告有了新的评论"));
        // The message that came in on the second page has moved up to position 10.
        assertEquals("欢迎使用本应用，完善个人信息可获得更精准的报告推荐。", text(list, 10, R.id.tv_content));

        // A pause and resume of MainPage, then a settle, must leave the red dot hidden now that
        // the messages were read.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle(200);
        assertFalse(redDot.isShown());
    }

    @Test
    public void collectionsPageOpenAndRemoveOne() {
        MainPage main = logIn(PHONE, PASSWORD);
        // eleven older collections, made through the server's API
        for (ReportModule.ReportItem older : ReportModule.reports(server.store()).all().subList(10, 21)) {
            // Each post collects one report as the member.
            postAsMember("/mobile/report/collectionUp", "report_id", "" + older.report_id,
                    "collection_status", "1", "operate_type", "1");
        }
        // ptrList on MainPage finds the report tab's list.
        ListView reports = ptrList(main, R.id.lv_details);
        waitUntil("the report tab", () -> firstRowWith(reports, R.id.tv_collect) != null);
        View first = firstRowWith(reports, R.id.tv_collect);
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        String count = ((TextView) first.findViewById(R.id.tv_collect_num)).getText().toString();
        first.findViewById(R.id.tv_collect).performClick();
        // Waits for the count shown for that report to change from its value before the tap,
        // instead of expecting a fixed number.
        waitUntil("the collection", () -> !count.equals(collectNum(reports, name)));
        tapMeTab(main);
        MyCollect collect = open(main, R.id.tv_collect, MyCollect.class);
        ListView list = ptrList(collect, R.id.refreshlistview);
        waitUntil("the first page", () -> rows(list) == 10);
        // The newly collected report comes first, ahead of the eleven older ones: 1 + 11 = 12 rows
        // once the second page is in.
        assertEquals(name, text(list, 1, R.id.tv_name));
        scrollToEnd(list);
        collect.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the second page", () -> rows(list) == 12);

        ((ViewGroup) rowAt(list, 1).findViewById(R.id.drag_view)).getChildAt(1).performClick();
        // Child 1 of drag_view opened the report; the intent's "id" extra names it.
        Intent opened = shadowOf(collect).getNextStartedActivity();
        String id = opened.getStringExtra("id");
        assertTrue(ReportModule.reports(server.store()).isCollected(PHONE, Long.parseLong(id)));

        // Deleting row 1 un-collects that report on the server, taking the rows from 12 to 11.
        tapBehind(list, 1);
        waitUntil("the row to go", () -> rows(list) == 11);
        assertFalse(ReportModule.reports(server.store()).isCollected(PHONE, Long.parseLong(id)));
        // two deletes before either reply: each reply drops its own row
        String third = text(list, 3, R.id.tv_name);
        // Rows 1 and 2 go; once both replies arrive, the former row 3 sits at row 1.
        tapBehind(list, 1);
        tapBehind(list, 2);
        waitUntil("both rows to go", () -> rows(list) == 9);
        assertEquals(third, text(list, 1, R.id.tv_name));
        // Back on the report tab, the count must return to its value before the collect.
        click(main, R.id.meau_report);
        waitUntil("the report tab to show it un-collected", () -> count.equals(collectNum(reports, name)));
    }

    @Test
    public void commentsListAndOpenTheirReport() {
        MyDiscuss discuss = open(openMe(), R.id.tv_discuss, MyDiscuss.class);
        ListView list = ptrList(discuss, R.id.refreshlistview);
        waitUntil("the comments", () -> rows(list) == 10);
        // The first comment row names its report and shows the comment text.
        assertEquals("2017年个护品类价格带研究报告", text(list, 1, R.id.tv_report_name));
        assertEquals("样本量偏小，结论需谨慎。", text(list, 1, R.id.tv_content));
        // Tapping the row's picture opens Report for report id "1010".
        rowAt(list, 1).findViewById(R.id.img_task_bg).performClick();
        Report report = waitForScreen(discuss, Report.class);
        assertEquals("1010", report.getIntent().getStringExtra("id"));
    }

    /** The first row on screen holding a view of the id, or null. */
    private static View firstRowWith(ListView list, int id) {
        // Scans only the children laid out on screen, not the whole adapter, so a row scrolled out
        // of view yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String collectNum(ListView list, String name) {
        // Rows without a tv_name are skipped; returns the collect count of the on-screen row with
        // that name, or null if none is shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (n != null && name.equals(n.getText().toString())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.tv_collect_num)).getText().toString();
            }
        }
        return null;
    }

    /** Swipes the row open and taps the button behind it. */
    private static void tapBehind(ListView list, int position) {
        ((ViewGroup) rowAt(list, position).findViewById(R.id.drag_view)).getChildAt(0).performClick();
    }
}
