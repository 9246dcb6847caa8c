package com.orange.inforetailer.issue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.MediaStandIn;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** Steps the subscription tests share. */
final class IssueSteps {
    private IssueSteps() {
    }

    /** Taps the subscription tab and returns its view. */
    static View openTab(MainPage main) {
        main.findViewById(R.id.meau_issue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("issueFragment").getView();
    }

    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Taps the row at the list's position (the pull-to-refresh header is position 0). */
    static void tapRow(AbsListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the list's end and lets it come to rest, as a user's fling does. */
    static void scrollToEnd(ListView list, AbsListView.OnScrollListener listener) {
        int last = list.getCount() - 1;
        while (last > 0 && !list.getAdapter().isEnabled(last)) {
            last--;
        }
        list.setSelection(last);
        list.forceLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a view of the popup shown last. */
    static void tapInPopup(int id) {
        popup().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of a list or grid. */
    static void tapItem(AdapterView<?> view, int position) {
        Adapter adapter = view.getAdapter();
        view.performItemClick(adapter.getView(position, null, view), position, adapter.getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child of the list (a row) that shows the text, or null. */
    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppTestCase.visibleTexts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Taps a view inside the row of the list that shows the text (scrolled to if need be). */
    static void tapInRow(ViewGroup list, String text, int id) {
        View row = rowWith(list, text);
        for (int i = 0; row == null && list instanceof ListView && i < ((ListView) list).getCount(); i++) {
            ListView lv = (ListView) list;
            lv.setSelection(i);
            lv.forceLayout();
            lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
            lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
            row = rowWith(list, text);
        }
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + AppTestCase.visibleTexts(list));
        }
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the day so many days from today in the date popup shown last and confirms it. */
    static void pickDate(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePicker picker = (DatePicker) popup().getContentView().findViewById(R.id.dp_picker_date);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tapInPopup(R.id.tv_picker_sure);
    }

    /** The text of a date so many days from today, as the date popup shows it. */
    static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /**
     * Takes a photo for the screen's camera request: tapCell taps the photo cell, then "拍照" is
     * chosen (the camera permission granted); the camera writes a JPEG where the screen asked.
     */
    static void takePhoto(Activity screen, Runnable tapCell) {
        Intent camera = openCamera(screen, tapCell);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        AppTestCase.writeJpeg(new File(out.getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the camera as takePhoto does, and the user comes back from it without a photo. */
    static void cancelCamera(Activity screen, Runnable tapCell) {
        shadowOf(screen).receiveResult(openCamera(screen, tapCell), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell, chooses "拍照" with the camera permission granted; returns the camera request. */
    private static Intent openCamera(Activity screen, Runnable tapCell) {
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapCell.run();
        tapInPopup(R.id.btn_take_photo);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Picks a photo from the gallery for the screen: tapCell taps the photo cell, then "相册". */
    static String pickPhoto(Activity screen, Runnable tapCell) {
        tapCell.run();
        tapInPopup(R.id.btn_pick_photo);
        return AppTestCase.answerGallery(screen).getAbsolutePath();
    }

    /** Types into the text popup shown last and confirms it. */
    static void enterInPopup(String text) {
        ((EditText) popup().getContentView().findViewById(R.id.et_edit_content)).setText(text);
        tapInPopup(R.id.tv_edit_sure);
    }

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
