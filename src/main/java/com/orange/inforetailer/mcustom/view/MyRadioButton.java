package com.orange.inforetailer.mcustom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Tab button of the main page's bottom bar: an icon (android:drawableTop) above its label, with no
 * radio circle. The icon is scaled to a fixed 24dp square whatever the picture's own size, so all
 * tabs line up. MainPage colours the label of the checked tab.
 */
public class MyRadioButton extends RadioButton {
    private static final int ICON_SIZE_DP = 24;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Every drawable given (left, top, right, bottom) is shown as a 24dp square.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        int size = (int) (ICON_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        Drawable[] all = {left, top, right, bottom};
        for (Drawable d : all) {
            if (d != null) {
                d.setBounds(0, 0, size, size);
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
