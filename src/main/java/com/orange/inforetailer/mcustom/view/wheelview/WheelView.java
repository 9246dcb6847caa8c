package com.orange.inforetailer.mcustom.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.orange.inforetailer.mcustom.view.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker: shows five of the adapter's items with the current one in a highlighted
 * band in the middle. Drag or fling to turn it (it settles on the nearest item), or tap an item to
 * bring it to the middle. Listeners hear item changes, the start and end of each turn, and taps.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEF_ITEM_HEIGHT_DP = 40;
    private static final int SCROLL_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int itemHeight = 0;
    /** Pixels the items are moved down from their resting place while turning. */
    private int scrollingOffset = 0;
    private boolean isScrollingPerformed;
    private boolean itemsDirty = true;

    private final LinearLayout itemsLayout;
    private int firstItem;
    private final List<View> recycledItems = new LinkedList<>();
    private final List<View> recycledEmptyItems = new LinkedList<>();
    /** For each child of itemsLayout: whether it is an empty (out-of-list) item. */
    private final List<Boolean> emptyFlags = new ArrayList<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            itemsDirty = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(0xFF1565C0);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        int[] shadowColors = {0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        recycledItems.clear();
        recycledEmptyItems.clear();
        itemsLayout.removeAllViews();
        emptyFlags.clear();
        itemHeight = 0;
        currentItem = 0;
        scrollingOffset = 0;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the item, turning the wheel there when animated; out-of-range indexes are ignored.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (index < 0 || index >= count) {
            return;
        }
        if (animated) {
            int delta = (currentItem - index) * getItemHeight() - scrollingOffset;
            if (delta != 0) {
                scroller.forceFinished(true);
                lastScrollY = 0;
                scroller.startScroll(0, 0, 0, delta, SCROLL_DURATION);
                startScrolling();
                invalidate();
            }
        } else if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            itemsDirty = true;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        buildItems();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            int h = itemsLayout.getChildAt(i).getMeasuredHeight();
            if (h > 0) {
                itemHeight = h;
                return itemHeight;
            }
        }
        return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * Fills itemsLayout with the visible items plus one above and one below for turning; places
     * outside the list get the adapter's empty item.
     */
    private void buildItems() {
        if (!itemsDirty) {
            return;
        }
        itemsDirty = false;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (emptyFlags.get(i)) {
                recycledEmptyItems.add(child);
            } else {
                recycledItems.add(child);
            }
        }
        itemsLayout.removeAllViews();
        emptyFlags.clear();
        int half = VISIBLE_ITEMS / 2 + 1;
        firstItem = currentItem - half;
        int count = getItemsCount();
        for (int index = currentItem - half; index <= currentItem + half; index++) {
            View view;
            boolean empty = viewAdapter == null || index < 0 || index >= count;
            if (empty) {
                View convert = recycledEmptyItems.isEmpty() ? null : recycledEmptyItems.remove(0);
                view = viewAdapter == null ? null : viewAdapter.getEmptyItem(convert, itemsLayout);
                if (view == null) {
                    view = convert != null ? convert : new View(getContext());
                }
            } else {
                View convert = recycledItems.isEmpty() ? null : recycledItems.remove(0);
                view = viewAdapter.getItem(index, convert, itemsLayout);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            emptyFlags.add(empty);
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        layoutItems(getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : 0);
    }

    private void layoutItems(int width) {
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Blank places take the height of a real item.
        int h = itemHeight > 0 ? itemHeight : firstRealHeight();
        if (h > 0) {
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                View child = itemsLayout.getChildAt(i);
                if (child.getMeasuredHeight() != h) {
                    child.getLayoutParams().height = h;
                }
            }
            itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    private int firstRealHeight() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (!emptyFlags.get(i) && child.getMeasuredHeight() > 0) {
                return child.getMeasuredHeight();
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        layoutItems(0);
        int width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutItems(right - left - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0) {
            buildItems();
            int h = getItemHeight();
            // The current item's top sits at the middle band's top, moved by the turn offset.
            int currentTop = (currentItem - firstItem) * h;
            int bandTop = (getHeight() - h) / 2;
            canvas.save();
            canvas.translate(getPaddingLeft(), bandTop - currentTop + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        drawHighlight(canvas);
    }

    private void drawHighlight(Canvas canvas) {
        int h = getItemHeight();
        int bandTop = (getHeight() - h) / 2;
        int bandBottom = bandTop + h;
        topShadow.setBounds(0, 0, getWidth(), bandTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, bandBottom, getWidth(), getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // A wheel inside a scrolling page keeps the vertical drag for itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished() && isScrollingPerformed) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            int range = getItemsCount() * getItemHeight();
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isScrollingPerformed) {
                return false;
            }
            int h = getItemHeight();
            float dy = e.getY() - getHeight() / 2f;
            int rel = (int) Math.floor((dy + h / 2f) / h);
            int index = currentItem + rel;
            if (index >= 0 && index < getItemsCount()) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(WheelView.this, index);
                }
                if (rel != 0) {
                    setCurrentItem(index, true);
                }
            }
            return true;
        }
    };

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Settles on the nearest item; the turn ends when no offset is left.
     */
    private void justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        int delta;
        if (Math.abs(offset) > h / 2) {
            delta = offset > 0 ? h - offset : -h - offset;
        } else {
            delta = -offset;
        }
        // No item lies past either end.
        if ((currentItem == 0 && offset + delta > 0) || (currentItem == getItemsCount() - 1 && offset + delta < 0)) {
            delta = -offset;
        }
        if (delta != 0) {
            scroller.forceFinished(true);
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, delta, SCROLL_DURATION);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Turns the wheel by delta pixels (positive shows earlier items), changing the current item
     * each time a whole item height has passed the middle.
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = getItemsCount();
        scrollingOffset += delta;
        int passed = scrollingOffset / h;
        int pos = currentItem - passed;
        if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        }
        scrollingOffset = offset - passed * h;
        // Stop at the ends.
        if (currentItem == 0 && scrollingOffset > 0) {
            scrollingOffset = 0;
        } else if (currentItem == count - 1 && scrollingOffset < 0) {
            scrollingOffset = 0;
        }
        invalidate();
    }
}
