package com.orange.inforetailer.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's tests: log in, open the tab, pick a picture from the gallery. */
public abstract class MeTestCase extends AppTestCase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    /** Logs the member in and taps the me tab. */
    protected static MainPage openMe() {
        MainPage main = logIn(PHONE, PASSWORD);
        tapMeTab(main);
        return main;
    }

    protected static void tapMeTab(MainPage main) {
        click(main, R.id.meau_me);
        waitUntil("the me tab", () -> main.findViewById(R.id.tv_setting) != null);
    }

    /** The page at the address, as a WebView would get it. */
    protected static String fetch(String url) {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The me tab's view, or null (MainPage keeps the report tab's views too, some with the same ids). */
    protected static View meTab(MainPage main) {
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("meFragment");
        return me == null ? null : me.getView();
    }

    /** Taps a view on a screen (on MainPage: on the me tab when open) and starts the screen it opens. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> next) {
        View root = from instanceof MainPage ? meTab((MainPage) from) : null;
        root = root != null ? root : from.getWindow().getDecorView();
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return waitForScreen(from, next);
    }

    /** The text a TextView on the screen shows. */
    /** The size of the picture an ImageView under the root shows, "WxH", or null when it shows none. */
    protected static String picture(View root, int id) {
        Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    /** The rows a list shows, not counting its headers and footers. */
    /** Scrolls the list to its last row (its footer comes into view) and lets it lay out. */
    protected static void scrollToEnd(ListView list) {
        waitUntil("the list's end in view", () -> {
            list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
    }

    /** The pull-to-refresh list of the id on the screen. */
    protected static ListView ptrList(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The row (or cell) at the adapter position, scrolled into view. */
    protected static View rowAt(AdapterView<?> list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not on the screen", row);
        return row;
    }

    /** The text of a TextView in the row at the position. */
    protected static String text(AdapterView<?> list, int position, int id) {
        return ((TextView) rowAt(list, position).findViewById(id)).getText().toString();
    }

    /** Taps the row (or cell) at the adapter position, as laid out on the screen. */
    protected static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(rowAt(list, position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup window shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Taps "从相册选择" in the picture window the screen shows, then answers the gallery with a
     * fresh JPEG picture; returns the picture's file.
     */
    protected static File pickFromGallery(Activity screen) throws IOException {
        PopupWindow window = latestPopup();
        assertNotNull("no picture window", window);
        window.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        return answerGallery(screen);
    }
}
