// Stand-in for the youth banner library's Banner, written for this project from the app's calls:
// a ViewPager whose pages are ImageViews filled by the given ImageLoader, with a dot or number
// indicator, optional titles, auto-play and page clicks.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    // Styles, as numbers the app passes to setBannerStyle.
    private static final int STYLE_NONE = 0;
    private static final int STYLE_NUMBER = 2;
    private static final int STYLE_NUMBER_TITLE = 3;
    private static final int STYLE_DOTS_TITLE = 4;
    private static final int STYLE_DOTS_TITLE_INSIDE = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private ViewPager pager;
    private LinearLayout bottomBar;
    private TextView titleView;
    private TextView numberView;
    private LinearLayout dots;

    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int bannerStyle = 1;
    private boolean autoPlay;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (autoPlay && count > 1) {
                // On the last page, next wraps to 0 and the jump back is made without animation.
                // The library instead keeps scrolling forward through a looping set of pages. For
                // example, with 3 images the pages here go 0, 1, 2 and then snap back to 0.
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        super(context);
        init(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        pager = new ViewPager(context);
        pager.setAdapter(new Pages());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(6);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(pad * 2, pad, pad * 2, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        bottomBar.addView(numberView);
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(dots);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        refreshIndicator();
    }

    /** Milliseconds each page stays before auto-play moves on. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = Math.max(1, delayTime);
        return this;
    }

    /**
     * 0 shows no indicator, 1 dots, 2 "n/N", 3 "n/N" with the title, 4 and 5 dots with the
     * title.
     */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        refreshIndicator();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setBannerAnimation(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Shows the current images from the first page and starts auto-play. */
    public Banner start() {
        reload();
        startAutoPlay();
        return this;
    }

    /** Replaces the images (each one a path for the ImageLoader) and shows the first. */
    public void update(List<?> imageUrls) {
        update(imageUrls, null);
    }

    /** Replaces the images and their titles and shows the first. */
    public void update(List<?> imageUrls, List<String> titles) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        reload();
    }

    public void startAutoPlay() {
        autoPlay = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, delayTime);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            handler.removeCallbacks(nextPage);
            handler.postDelayed(nextPage, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Auto-play stays on, but does not run while the banner is off screen.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private void reload() {
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        refreshIndicator();
    }

    private void refreshIndicator() {
        dots.removeAllViews();
        int count = images.size();
        boolean numbers = bannerStyle == STYLE_NUMBER || bannerStyle == STYLE_NUMBER_TITLE;
        boolean showTitles = (bannerStyle == STYLE_NUMBER_TITLE || bannerStyle == STYLE_DOTS_TITLE
                || bannerStyle == STYLE_DOTS_TITLE_INSIDE) && !titles.isEmpty();
        if (!numbers && bannerStyle != STYLE_NONE && count > 1) {
            int size = dp(7);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = size / 2;
                lp.rightMargin = size / 2;
                dots.addView(dot, lp);
            }
        }
        numberView.setVisibility(numbers && count > 0 ? VISIBLE : GONE);
        titleView.setVisibility(showTitles ? VISIBLE : GONE);
        bottomBar.setGravity(showTitles ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        bottomBar.setBackgroundColor(showTitles ? 0x66000000 : Color.TRANSPARENT);
        bottomBar.setVisibility(bannerStyle == STYLE_NONE || count == 0 ? GONE : VISIBLE);
        showPosition(pager.getCurrentItem());
    }

    private void showPosition(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(circle);
        }
        numberView.setText((position + 1) + "/" + images.size());
        titleView.setText(position < titles.size() ? titles.get(position) : "");
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The list may have been replaced, so every page is built again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = container.getContext();
            ImageView page = imageLoader != null ? imageLoader.createImageView(context) : new ImageView(context);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(context, images.get(position), page);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
