/*
 * Bottom popup holding a DatePicker and an optional 24-hour TimePicker; it is built once and can
 * be opened repeatedly. Callers set the callback, the time switch and the direction before each
 * showPopupWindow. That method applies them: it toggles the time picker and narrows the date range
 * to today onward or up to now. The confirm button builds a Calendar from the pickers, formats it,
 * converts it and the current time to seconds, closes the popup and hands all three values to the
 * callback; cancel just closes.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.orange.inforetailer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（可带时间）选择框。确定时回调 onResult(文字, 所选时刻, 当前时刻)，两个时刻都是
 * 秒（1970 年起），调用方拿它们相减再和 86400 之类的秒数比较。
 * 文字为 "yyyy-MM-dd HH:mm"，不显示时间时为 "yyyy-MM-dd"（时刻取当天 0 点）。
 * 默认显示时间、只能选今天以后；isAfter(false) 时只能选今天以前（如生日）。
 */
public class DataAndTimePicker extends PopupWindow {

    private static final long MIN_DATE = -2208988800000L;//1900-01-01
    private static final long MAX_DATE = 4133951999000L;//2100-12-31

    private View conentView;
    private Activity context;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Read both when opening, for the time picker's visibility, and on confirm, for the format and
     * for whether hour and minute are used.
     */
    private boolean isShowTime = true;
    private boolean isAfter = true;
    private DataAndTimeCallback dataAndTimeCallback;

    public interface DataAndTimeCallback {
        /**
         * @param text 选中的日期（时间）文字
         * @param mesl 选中时刻，秒
         * @param cur  点确定时的当前时刻，秒
         */
        void onResult(String text, long mesl, long cur);
    }

    public DataAndTimePicker(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_date_time_picker, null);
        this.context = context;
        setPopWindow();
        setView();
    }

    /**
     * 回调每次点开时重新设置，结果交给最后设置的那个
     */
    public void setDataAndTimeCallback(DataAndTimeCallback dataAndTimeCallback) {
        this.dataAndTimeCallback = dataAndTimeCallback;
    }

    /**
     * false 时只选日期
     */
    public void setIsShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    /**
     * true：只能选今天以后；false：只能选今天以前
     */
    public void isAfter(boolean isAfter) {
        this.isAfter = isAfter;
    }

    public void showPopupWindow(View parent) {
        // Settings changed while the popup is open take effect only at the next opening, because
        // an open popup returns here untouched.
        if (this.isShowing()) {
            return;
        }
        timePicker.setVisibility(isShowTime ? View.VISIBLE : View.GONE);
        long now = System.currentTimeMillis();
        // 先放到最宽，再按方向收窄，避免新旧范围冲突
        datePicker.setMinDate(MIN_DATE);
        datePicker.setMaxDate(MAX_DATE);
        if (isAfter) {
            // 从今天零点起：最小日期若与已选日期同一天却晚于它，DatePicker 的日历会抛异常
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(now);
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            today.set(Calendar.MILLISECOND, 0);
            datePicker.setMinDate(today.getTimeInMillis());
        } else {
            // The limit is the current instant, so today is the latest day that can be picked.
            datePicker.setMaxDate(now);
        }
        // Pinned to the bottom of the window; parent only supplies the window to attach to.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void popDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    @SuppressWarnings("deprecation")
    private void setView() {
        datePicker = (DatePicker) conentView.findViewById(R.id.dp_picker_date);
        timePicker = (TimePicker) conentView.findViewById(R.id.tp_picker_time);
        // 24-hour mode matches the "HH" in the confirm text format.
        timePicker.setIs24HourView(true);
        conentView.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
        conentView.findViewById(R.id.tv_picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes every field, including milliseconds, so mesl is a whole number of
                // seconds and the date-only case lands exactly on midnight.
                calendar.clear();
                if (isShowTime) {
                    // Calendar months and DatePicker.getMonth() are both zero-based, so the month
                    // passes through unchanged.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                } else {
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                }
                String text = new SimpleDateFormat(isShowTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA)
                        .format(calendar.getTime());
                // Both times are divided by 1000 into seconds; e.g. a time picked two hours ahead
                // gives mesl - cur of about 7200, against 86400 for a full day.
                long mesl = calendar.getTimeInMillis() / 1000;
                long cur = System.currentTimeMillis() / 1000;
                // The popup is closed before the callback runs. With no callback set, the choice
                // is dropped.
                popDismiss();
                if (dataAndTimeCallback != null) {
                    dataAndTimeCallback.onResult(text, mesl, cur);
                }
            }
        });
    }
}
