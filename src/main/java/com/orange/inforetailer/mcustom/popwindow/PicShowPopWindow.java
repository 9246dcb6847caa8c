/*
 * Displays a full-screen, swipeable pager of photos, with a page counter, previous and next
 * buttons and an optional delete button. The photos are either decoded from local paths or
 * downloaded with Volley from URLs. The constructor counts the images, builds one ImageView per
 * image, wires the pager and dismiss listeners, and shows the popup. Network images load lazily:
 * only the starting page is requested at first, and each newly selected page is requested from
 * onPageSelected. The PicShowCallback receives deletePic with the current index on delete, and
 * with -1 when the popup closes any other way.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.mcustom.view.SmoothImageView;
import com.orange.inforetailer.mcustom.view.picshow.HackyViewPager;
import com.orange.inforetailer.mcustom.view.picshow.PhotoViewAttacher;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片显示的pop
 */
public class PicShowPopWindow extends PopupWindow implements View.OnClickListener {
    private View conentView;
    private PicShowCallback picShowCallback;
    private Activity context;
    private HackyViewPager vp_content;
    private TextView tv_topshow, tv_delete, up, next;
    private List<PhotoMode> paths;
    private LinearLayout main;
    /**
     * picnum is the number of real images. currentPage is the zero-based page on screen, kept in
     * step by onPageSelected and the up and next buttons.
     */
    private int picnum, currentPage = -1;
    private PhotoViewAttacher mAttacher;
    private boolean needDelete = false;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<String> netPath;
    /**
     * Set just before a delete-triggered dismiss, so that the dismiss listener does not also
     * report -1.
     */
    private boolean isHandExit = false;
    private RequestQueue mQueue;

    public PicShowPopWindow(Activity context, final List<PhotoMode> paths, List<String> netPath, int position, boolean needDelete, PicShowCallback picShowCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int layoutId = R.layout.pop_showpicture;
        conentView = inflater.inflate(layoutId, null);
        mQueue = Volley.newRequestQueue(context);
        this.context = context;
        this.picShowCallback = picShowCallback;
        this.paths = paths;
        this.netPath = netPath;
        this.needDelete = needDelete;
        if (paths == null) {
            if (netPath != null) {
                picnum = netPath.size();
                for (int i = 0; i < netPath.size(); i++) {
                }
            }
        } else {
            if (paths.size() > 0) {
                // A trailing entry with an empty path is treated as a placeholder and not counted.
                // With four entries whose last path is empty, picnum is 3. An empty list leaves
                // picnum at 0.
                picnum = TextUtils.isEmpty(paths.get(paths.size() - 1).getPath()) ? paths.size() - 1 : paths.size();
            }
        }
        currentPage = position;
        setPopWindow();
        setView();
        setLintener();
        showPopupWindow();

    }

    public void showPopupWindow() {
        if (this.isShowing()) {
            dismiss();
        } else {
            // The request queue is started before showing and stopped in the dismiss listener, so
            // network loads run only while the popup is open.
            mQueue.start();
            this.showAtLocation(context.getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    private void todelete() {
        // The flag is set before dismissing because dismissal fires the OnDismissListener, which
        // checks it.
        isHandExit = true;
        picShowCallback.deletePic(currentPage);
        popDismiss();
    }


    private void popDismiss() {
        super.dismiss();
    }

    private void setPopWindow() {
        setContentView(conentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();
        ColorDrawable dw = new ColorDrawable(0000000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    private void setView() {
        main = (LinearLayout) conentView.findViewById(R.id.main);
        vp_content = (HackyViewPager) conentView.findViewById(R.id.vp_pshow);
        tv_topshow = (TextView) conentView.findViewById(R.id.tv_topshow_pshow);
        // Integer addition happens before string concatenation, so position 0 with 3 images reads
        // 1 / 3.
        tv_topshow.setText(currentPage + 1 + " / " + picnum);
        tv_delete = (TextView) conentView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        up = (TextView) conentView.findViewById(R.id.up_showp);
        up.setOnClickListener(this);
        next = (TextView) conentView.findViewById(R.id.next_showp);
        next.setOnClickListener(this);
        if (picnum < 2) {
            up.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
        }
        if (!needDelete) {
            tv_delete.setVisibility(View.INVISIBLE);
        }
        tv_delete.setOnClickListener(this);
        if (paths != null) {
            for (int i = 0; i < picnum; i++) {
                // Entries with an empty path are skipped, so imageViews holds only entries that
                // have a path. Each local bitmap is decoded through ImageUtil.getBitmap with 512
                // and 512 and gets its own PhotoViewAttacher, which leaves mAttacher pointing at
                // the last one.
                if (!TextUtils.isEmpty(paths.get(i).getPath())) {
                    SmoothImageView imageView = new SmoothImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    mAttacher = new PhotoViewAttacher(imageView);
                    imageView.setImageBitmap(ImageUtil.getBitmap(paths.get(i).getPath(), 512, 512));
                    imageViews.add(imageView);
                }
            }
        }
        if (netPath != null) {
            // For URLs, every page gets an empty view up front, and only the starting page is
            // attached and loaded here. The starting position must be a valid index into netPath.
            for (int i = 0; i < picnum; i++) {
                SmoothImageView imageView = new SmoothImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageViews.add(imageView);
            }
            mAttacher = new PhotoViewAttacher(imageViews.get(currentPage));
            initimage(netPath.get(currentPage), imageViews.get(currentPage));

        }


        ViewPagerAdapter adapter = new ViewPagerAdapter(imageViews);
        vp_content.setAdapter(adapter);
        vp_content.setCurrentItem(currentPage);
    }

    private void initimage(String path, final ImageView image) {
        // Captured in a final local because onPageSelected replaces mAttacher on every page
        // change, possibly before the response arrives.
        final PhotoViewAttacher attacher = mAttacher;
        try {
            // A null or empty path is sent as an empty URL. Downloaded bitmaps are decoded to at
            // most 480 by 800 in RGB_565, and a failed request shows the nodatas image instead.
            ImageRequest imageRequest = new ImageRequest(
                    TextUtils.isEmpty(path) ? "" : path,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            image.setImageBitmap(response);
                            // This updates the attacher that was bound when the request was made.
                            attacher.update();
                        }
                    }, 480, 800, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    image.setImageResource(R.mipmap.nodatas);
                }
            });
            // Any exception while building or queueing the request is swallowed, leaving that view
            // blank.
            mQueue.add(imageRequest);
        } catch (Exception e) {
        }
    }

    private void setLintener() {
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                // Keeps currentPage and the counter in step with swipes. For network images, it
                // binds a new attacher and requests the page again each time the page is selected,
                // even if it was already loaded.
                currentPage = position;
                tv_topshow.setText(position + 1 + " / " + picnum);
                    if (netPath != null) {
                        mAttacher = new PhotoViewAttacher(imageViews.get(currentPage));
                        initimage(netPath.get(currentPage), imageViews.get(currentPage));
                    }
                }catch (Exception e){}

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DebugLog.d("tag", "onTouchEventxx");
                // Stops pending Volley work, then reports -1 unless the dismissal came from a
                // delete.
                mQueue.stop();
                if (picShowCallback!=null)
                {
                    if (!isHandExit) {
                        picShowCallback.deletePic(-1);
                    }
                }
                popDismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                todelete();
                break;
            case R.id.up_showp:
                // The bounds keep currentPage between 0 and picnum - 1. The pager's page-change
                // listener then sets currentPage again to the same value.
                if (currentPage > 0) {
                    vp_content.setCurrentItem(--currentPage);
                }
                break;
            case R.id.next_showp:
                if (currentPage < picnum - 1) {
                    vp_content.setCurrentItem(++currentPage);
                }
                break;
        }
    }

    /**
     * Serves the prebuilt ImageViews directly. Each view is its own page key, so isViewFromObject
     * is an identity check, and the same view objects are added and removed as pages scroll in and
     * out.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<ImageView> pages = null;

        public ViewPagerAdapter(List<ImageView> lists) {
            this.pages = lists;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

    }
}
