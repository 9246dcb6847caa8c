/*
 * A RelativeLayout subclass with no added behaviour; the two-argument constructor delegates to the
 * three-argument one with a default style attribute of 0.
 */
package com.orange.inforetailer.mcustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AbcView extends RelativeLayout {
    public AbcView(Context context) {
        super(context);
    }

    public AbcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
