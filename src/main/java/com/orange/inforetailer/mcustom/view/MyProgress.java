package com.orange.inforetailer.mcustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal download progress bar that writes the percentage ("45%") in its middle.
 * Without a style in the layout it takes the platform's horizontal bar style.
 */
public class MyProgress extends ProgressBar {
    private Paint mPaint;
    private Rect rect = new Rect();

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(false);
        if (getMax() <= 0) {
            setMax(100);
        }
        initText();
    }

    private void initText() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 45 of max 100 reads "45%".
        int max = getMax() > 0 ? getMax() : 100;
        String text = getProgress() * 100 / max + "%";
        mPaint.getTextBounds(text, 0, text.length(), rect);
        float x = (getWidth() - rect.width()) / 2f - rect.left;
        float y = (getHeight() - rect.height()) / 2f - rect.top;
        canvas.drawText(text, x, y, mPaint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Tall enough for the percentage text even when the bar drawable is thin.
        int minHeight = (int) (mPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        if (getMeasuredHeight() < minHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), minHeight);
        }
    }
}
