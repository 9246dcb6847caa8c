/*
 * Draws a row of text tabs bound to a ViewPager: setViewPager registers an internal page listener
 * and builds one TextView per adapter page. That listener is the only path from pager to strip.
 * Scroll events set currentPosition and currentPositionOffset, which onDraw uses to slide the
 * indicator between two tabs, and selection sets selectedPosition, which colours the titles.
 * Before each layout onMeasure decides whether the tabs share the width by weight or keep their
 * natural widths and scroll. Each page event goes on to an optional delegate after the strip has
 * handled it.
 */
package com.orange.inforetailer.mcustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.inforetailer.R;

/**
 * Tab row for a ViewPager: one tab per page, titled by the adapter's getPageTitle. Tapping a tab
 * shows its page; swiping moves the underline and the highlighted title along. Tabs share the
 * width equally, and the row scrolls sideways only when the titles do not fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    /**
     * Number of tabs at the last rebuild; loops use it rather than the container's child count.
     */
    private int tabCount;
    /**
     * Page at the left of the pager's current scroll; currentPositionOffset is the fraction, from
     * 0 up to 1, travelled towards the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Tab drawn in selectedTextColor; it changes only on page selection or rebuild, so during a
     * swipe it can differ from currentPosition.
     */
    private int selectedPosition = 0;

    private Paint rectPaint;
    private int indicatorColor;
    private int underlineColor;
    private int textColor;
    private int selectedTextColor;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int tabTextSize;
    /**
     * Last scroll applied by scrollToChild, so an unchanged target does not call scrollTo again.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to the strip's own width, which weighted tabs need in order
        // to fill it.
        setFillViewport(true);
        // Without this the view group skips onDraw and no indicator would be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Heights and padding are converted to pixels here; tabTextSize stays a plain number
        // because addTextTab applies it in sp.
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(12);
        tabTextSize = 14;
        indicatorColor = getResources().getColor(R.color.btn_color_blue_13);
        selectedTextColor = indicatorColor;
        textColor = getResources().getColor(R.color.general_text04);
        // Translucent black for the full-width base line.
        underlineColor = 0x1A000000;

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(int value) {
        // Converts dp to pixels, cut down by the int cast: 3 dp at density 2.0 gives 6 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to a pager that already has its adapter, builds the tabs from it and starts
     * following its page changes.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager must already have its adapter, because notifyDataSetChanged reads its count at
        // once; addOnPageChangeListener leaves the pager's other listeners in place.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * The listener gets every page change of the bound pager, after the strip has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // Clears the old tabs so that a rebuild does not add a second set.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A missing title becomes an empty tab label.
            addTextTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted because the tabs have no positions until layout has run, so scrolling to the
        // current tab has to wait.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 is the equal-share default; onMeasure may switch every tab to its
        // natural width.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width there is nothing to share, so the tabs' params are left as
        // they were.
        if (tabCount > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Equal shares when the titles fit; otherwise each tab takes its own width and the
            // row scrolls.
            int myWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int childWidth = 0;
            for (int i = 0; i < tabCount; i++) {
                View tab = tabsContainer.getChildAt(i);
                // Measured without limits to get each title's natural width, padding included.
                tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                childWidth += tab.getMeasuredWidth();
            }
            // Example: 300 px available and natural widths 80, 90 and 100 make 270, so the tabs
            // fit and get 100 px each; natural widths totalling 350 leave each tab at its own
            // width and the row scrolls.
            boolean fits = childWidth <= myWidth;
            for (int i = 0; i < tabCount; i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams();
                lp.width = fits ? 0 : LayoutParams.WRAP_CONTENT;
                lp.weight = fits ? 1.0f : 0f;
            }
        }
        // The changed params take effect in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void scrollToChild(int position, int offset) {
        // Ignores positions with no tab, which can occur before the first build.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        // offset is in pixels past the tab's left edge.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Example: a tab with left 300 and width 100 at offset 0 scrolls to 200, while tab 0 at
        // offset 0 scrolls to its own left edge.
        if (position > 0 || offset > 0) {
            // Keeps about one tab of the previous page visible on the left.
            newScrollX -= tabsContainer.getChildAt(position).getWidth();
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor preview has no pager and no tabs to draw.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // The underline runs under the current tab, sliding towards the next while the pager
        // scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Linear blend between the two tabs: with offset 0.25, current left 0 and next left 100,
        // lineLeft is 25.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }

        rectPaint.setColor(underlineColor);
        // The base line spans the whole container and the indicator is drawn over it afterwards.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Turns the fraction into pixels of the current tab: 0.5 of a 120 px tab scrolls
                // 60 px past its left edge.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // Redraws so the indicator follows the new offset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the swipe settles the row is lined up on the current tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Titles are recoloured only here, so a swipe that has not finished leaves the old
            // title highlighted.
            selectedPosition = position;
            // A jump by setCurrentItem without smooth scroll reports no scrolled offset, so the
            // underline is moved here too.
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
