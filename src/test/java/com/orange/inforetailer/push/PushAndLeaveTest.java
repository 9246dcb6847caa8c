/*
 * Drives the app's push receiver and its exits under Robolectric against the test server, checking
 * screen state, shared preferences and the server's store after each step. Custom messages and
 * opened notifications are sent as package-scoped broadcasts through push, which idles the main
 * looper so the receiver has run before any assertion. Before that, opened wraps a message in the
 * msg field. Tests that need a logged-in member start from logIn or ReportTabTest.openTab.
 * Overlays and prompts live in their own windows, so they are looked up with findInWindows at each
 * step rather than held. The share test swaps MainPage's shareFinishCallback to record what the
 * share board reports back.
 */
package com.orange.inforetailer.push;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.WBShareActivity;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.issue.Issue;
import com.orange.inforetailer.activity.me.MyMessage;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.activity.shop.CommodityPage;
import com.orange.inforetailer.mservice.MyJpushReceive;
import com.orange.inforetailer.report.ReportTabTest;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.AccountModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes (MyJpushReceive, SuspendDialog), leaving the app from MainPage, the share board, WBShareActivity. */
public class PushAndLeaveTest extends AppTestCase {
    /**
     * The member the tests log in as, with password 123456; the back test looks the member's
     * session key up on the server by this number.
     */
    private static final String PHONE = "13800000001";

    /**
     * Three custom messages in turn: codes 102 and 106 each set the messagekey preference and show
     * the red dot, and 102 also reloads the report tab; 101 shows an overlay whose button logs the
     * member off.
     */
    @Test
    public void customMessagesSetTheFlagReloadTheTabOrLogTheMemberOff() throws Exception {
        MainPage main = ReportTabTest.openTab();
        // The first row's read count before anything else has opened that report.
        assertEquals("阅读量 79", readsOnFirstRow(main));
        View dot = main.findViewById(R.id.reddot);
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // Fetching the report detail page on the server counts one more read of report 1008, so
        // the reload that code 102 triggers must show 80 rather than the 79 the list held.
        new URL(server.baseUrl() + "/webapp/reportDetail?taskId=1008").openStream().close(); // read elsewhere
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"code\":102}");
        assertTrue(SharePrefUtil.getBoolean(main, "messagekey", false));
        assertEquals(View.VISIBLE, dot.getVisibility());
        waitUntil("the tab to reload", () -> readsOnFirstRow(main).equals("阅读量 80"));

        // Both the flag and the dot are reset so the code 106 step proves it sets them itself, not
        // that they stayed from code 102.
        SharePrefUtil.saveBoolean(main, "messagekey", false);
        dot.setVisibility(View.INVISIBLE);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"code\":106}");
        assertTrue(SharePrefUtil.getBoolean(main, "messagekey", false));
        assertEquals(View.VISIBLE, dot.getVisibility());

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"code\":101}");
        // The overlay is not in the activity's view tree, so it is searched for among all windows.
        View off = findInWindows(R.id.logoff_button);
        assertNotNull("the log-off overlay", off);
        off.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty KEY, stopped push and a finishing MainPage together show the log-off ran to the
        // end; the overlay must then be gone from every window.
        assertEquals("", SharePrefUtil.getString(main, "KEY", ""));
        assertTrue(JPushInterface.isPushStopped(main));
        assertTrue(main.isFinishing());
        assertNull(findInWindows(R.id.logoff_button));
    }

    /**
     * When the window manager refuses the overlay, the receiver must fall back to a toast and
     * still clear the saved key, stop push and finish MainPage.
     */
    @Test
    public void aLogOffWithNoOverlayToastsAndStillLogsOff() {
        MainPage main = logIn(PHONE, "123456");
        // Every call on this WindowManager throws BadTokenException, so adding the overlay window
        // fails as it does when the app may not add that window type.
        WindowManager refuses = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("permission denied for window type 2003");
                });
        // Only the window service is replaced; every other system service comes from the real
        // application context.
        Context noOverlay = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refuses : super.getSystemService(name);
            }
        };
        // onReceive is called directly so the receiver is handed the wrapped context with the
        // refusing window manager.
        new MyJpushReceive().onReceive(noOverlay, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"code\":101}"));
        assertEquals("您的账号已在其他设备登录，您已被迫下线！", toast());
        assertEquals("", SharePrefUtil.getString(main, "KEY", ""));
        assertTrue(JPushInterface.isPushStopped(main));
        assertTrue(main.isFinishing());
    }

    /**
     * Each opened notification starts one activity, read off the application's started-activity
     * queue in order: 102 and 103 open Report for the given reportId with type 1 and 4, 104 opens
     * MyMessage and 105 opens Issue with type 1.
     */
    @Test
    public void openedNotificationsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        opened("{\"code\":102,\"reportId\":1020}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Report.class.getName(), next.getComponent().getClassName());
        assertEquals("1020", next.getStringExtra("id"));
        assertEquals(1, next.getIntExtra("type", 0));
        // Started from a receiver rather than an activity, the intent needs FLAG_ACTIVITY_NEW_TASK
        // or Android refuses to start it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        opened("{\"code\":103,\"reportId\":1008}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Report.class.getName(), next.getComponent().getClassName());
        assertEquals("1008", next.getStringExtra("id"));
        assertEquals(4, next.getIntExtra("type", 0));

        opened("{\"code\":104}");
        assertEquals(MyMessage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        opened("{\"code\":105}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Issue.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    /**
     * Back on MainPage first asks: cancel closes the prompt and keeps the page, while sure logs
     * out on the server, clears the saved account and finishes the page.
     */
    @Test
    public void backAsksThenCancelStaysAndSureLogsOutAndCloses() {
        MainPage main = logIn(PHONE, "123456");
        main.onBackPressed();
        assertEquals(main.getString(R.string.pop_back_main), ((TextView) findInWindows(R.id.tv_back_title)).getText().toString());
        clickInWindows(R.id.tv_back_cancel);
        assertNull(findInWindows(R.id.tv_back_title));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        clickInWindows(R.id.tv_back_sure);
        // Logging out is a server round trip, so the page finishes only once its answer is
        // handled.
        waitUntil("MainPage to close", main::isFinishing);
        // A null key on the server's account shows the session ended there, not only on the
        // device.
        assertNull(AccountModule.accounts(server.store()).byPhone(PHONE).key);
        assertEquals("", SharePrefUtil.getString(main, "USER_ACCOUNT", ""));
    }

    /**
     * MainPage starts as its own shareFinishCallback; replacing it with a recorder shows that a
     * pick on the board is forwarded with its status and platform name.
     */
    @Test
    public void aBoardPickReachesTheShareListenerAndTheScreensCallback() {
        MainPage main = ReportTabTest.openTab();
        assertSame(main, main.shareFinishCallback);
        List<String> finished = new ArrayList<>();
        main.shareFinishCallback = (status, type) -> finished.add(status + " " + type);
        ReportTabTest.row(main, 0).findViewById(R.id.tv_share).performClick();
        clickInWindows(R.id.btn_pick_photo); // 分享
        pick(ShadowDialog.getLatestDialog(), "朋友圈");
        // Waiting for this toast means the pick has gone through the share listener before the
        // recorder is read.
        waitForToast("失败分享服务替身：未离开本机");
        // Exactly one callback arrived, carrying the status and the platform name the listener
        // passed.
        assertEquals("[2 微信朋友圈]", finished.toString());

        // A screen with no callback of the base's own (the product page) answers without a crash.
        ShadowToast.reset();
        // The earlier toast was just reset, so toast() can only match once this page's own share
        // has been answered.
        CommodityPage product = start(CommodityPage.class, new Intent().putExtra("id", "101"));
        click(product, R.id.function2);
        pick(ShadowDialog.getLatestDialog(), "QQ");
        waitUntil("the answer", () -> toast().equals("失败分享服务替身：未离开本机") && !product.isFinishing());
    }

    @Test
    public void wbShareActivityIsDeclaredAndOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException when the activity is not in the manifest,
        // so a non-null result proves the declaration.
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, WBShareActivity.class), 0));
        assertNotNull(Robolectric.buildActivity(WBShareActivity.class).setup().get());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Sends a broadcast as the push service would, and lets the receiver run. */
    private static void push(String action, String extra, String json) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent names the app's package as its category, and a receiver's filter must list
        // every category an intent carries to match it.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(extra, json));
        // Broadcasts are delivered on the main looper; idling it runs the receiver and whatever it
        // posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A notification the member opened, its extra carrying the message as JSON in msg. */
    private static void opened(String message) {
        // The message is serialised as a string inside a JSON object under msg, so the extra reads
        // like {"msg":"{\"code\":104}"} and the receiver must parse twice.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                new com.google.gson.Gson().toJson(java.util.Collections.singletonMap("msg", message)));
    }

    /**
     * Asserts the share board is showing, taps the view labelled with the platform and idles so
     * the click's work runs.
     */
    private static void pick(Dialog board, String platform) {
        assertTrue(board.isShowing());
        View button = ReportTabTest.find(board.getWindow().getDecorView(), platform);
        assertNotNull(platform, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The read count shown on the first report row, compared before and after the tab reloads.
     */
    private static String readsOnFirstRow(MainPage main) {
        return ((TextView) ReportTabTest.row(main, 0).findViewById(R.id.tv_tip2)).getText().toString();
    }
}
