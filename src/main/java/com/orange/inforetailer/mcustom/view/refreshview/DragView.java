package com.orange.inforetailer.mcustom.view.refreshview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * List row that swipes left to reveal a button behind it.
 *
 * It holds two children: the first is the back view (for example the delete button), laid at the
 * row's right end at its own width; the second is the front view, the row's content across the
 * full width. Dragging the front view left by more than half the back view's width (or flinging
 * it left) opens the row; dragging it back or flinging right closes it.
 *
 * A tap on the front view of a closed row reports onForegroundViewClick; a tap on it while open
 * only closes the row. A tap on the back view reports onBackgroundViewClick.
 */
public class DragView extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private View backView;
    private View frontView;
    private int frontLeft = 0;
    private boolean isOpen = false;
    private DragStateListener dragStateListener;

    public interface DragStateListener {
        void onOpened(DragView dragView);

        void onClosed(DragView dragView);

        void onForegroundViewClick(DragView dragView, View v);

        void onBackgroundViewClick(DragView dragView, View v);
    }

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setOnDragStateListener(DragStateListener listener) {
        this.dragStateListener = listener;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Closes at once, without animation (used when a row view is bound to new data).
     */
    public void close() {
        dragHelper.abort();
        frontLeft = 0;
        if (frontView != null) {
            frontView.offsetLeftAndRight(-frontView.getLeft());
        }
        setOpen(false);
        invalidate();
    }

    /**
     * Slides the front view back over the button.
     */
    public void closeAnim() {
        if (frontView != null && dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            close();
        }
    }

    private void openAnim() {
        if (frontView != null && dragHelper.smoothSlideViewTo(frontView, -getRange(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int getRange() {
        return backView == null ? 0 : backView.getMeasuredWidth();
    }

    private void setOpen(boolean open) {
        if (isOpen == open) {
            return;
        }
        isOpen = open;
        if (dragStateListener != null) {
            if (open) {
                dragStateListener.onOpened(this);
            } else {
                dragStateListener.onClosed(this);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = getChildAt(0);
        frontView = getChildAt(1);
        frontView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    closeAnim();
                } else if (dragStateListener != null) {
                    dragStateListener.onForegroundViewClick(DragView.this, v);
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragStateListener != null) {
                    dragStateListener.onBackgroundViewClick(DragView.this, v);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int backWidth = backView.getMeasuredWidth();
        backView.layout(width - backWidth, 0, width, height);
        frontView.layout(frontLeft, 0, frontLeft + width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == frontView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Once the row moves sideways the list must not take the touch for scrolling.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getRange();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-getRange(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            frontLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float minVelocity = dragHelper.getMinVelocity();
            if (xvel < -minVelocity) {
                openAnim();
            } else if (xvel > minVelocity) {
                closeAnim();
            } else if (frontLeft < -getRange() / 2) {
                openAnim();
            } else {
                closeAnim();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                if (frontLeft == 0) {
                    setOpen(false);
                } else if (frontLeft == -getRange()) {
                    setOpen(true);
                }
            }
        }
    }
}
