package com.orange.inforetailer.mcustom.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel view that OnWheelChangedListener, OnWheelClickedListener and OnWheelScrollListener
 * hand to their callbacks. No screen or layout shows a wheel, so it holds nothing more than the
 * type those interfaces name.
 */
public class WheelView extends View {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
