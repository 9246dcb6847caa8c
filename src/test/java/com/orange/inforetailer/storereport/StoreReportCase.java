package com.orange.inforetailer.storereport;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.AccountModule;
import stubserver.MemberModule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the store report tests share: members, the other member's requests, finding rows by text. */
abstract class StoreReportCase extends AppTestCase {
    static final String PHONE = "13800000001";
    static final String PASSWORD = "123456";
    static final String OTHER = "13800000002";

    /** The screen the given one started (of any class), or fails. */
    static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        return next;
    }

    /** Waits for the screen to start the given one and starts it, keeping its life cycle in hand. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        waitUntil(screen.getSimpleName(), () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            boolean found = i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
            if (i != null && !found) {
                shadowOf(from).getNextStartedActivity();
            }
            return found;
        });
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** A form POST to the stand-in server as another phone would send it; the JSON answer. */
    String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            String answer = s.useDelimiter("\\A").next();
            assertTrue(answer, answer.contains("\"code\":200"));
            return answer;
        }
    }

    /** The other member verifies for the store and appeals the item from another phone. */
    void otherMemberAppeals(String reportId, String store, long storereportId) throws Exception {
        String key = AccountModule.accounts(server.store()).startSession(OTHER);
        post("sendsms", "member_code", OTHER, "ident", "0");
        post("storereport/reportAuthen", "key", key, "member_mobile", OTHER,
                "vcode", MemberModule.lastCode(server.store(), OTHER), "store_code", store, "report_id", reportId);
        post("storereport/appealInfoUp", "key", key, "storereport_id", "" + storereportId, "appeal_grounds", "已整改");
    }

    /** The shown view under root whose text is (or, for a row, starts with) the given text. */
    static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of the list) holding the given text, or the row {@code after} it. */
    static View row(ViewGroup list, String text, int after) {
        for (int i = 0; i + after < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i + after);
            }
        }
        return null;
    }

    /** Pulls the list down step by step and lets go, as a finger would. */
    static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 910; y += 10) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 910 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + y, action, 100, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
