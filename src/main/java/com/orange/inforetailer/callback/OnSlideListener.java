package com.orange.inforetailer.callback;

import android.view.View;

public interface OnSlideListener {
    /**
     * Status codes passed to onSlide: off, scroll started, and on. Listeners compare against these
     * values.
     */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    /**
     * 滑动的状态
     *
     * @param view         View
     * @param status       {@link #SLIDE_STATUS_OFF}、{@link #SLIDE_STATUS_START_SCROLL}
     *                     以及 {@link #SLIDE_STATUS_ON} 中的一种
     */
    void onSlide(View view, int status);
}
