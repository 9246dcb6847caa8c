/*
 * Every gesture and animation here changes only mSuppMatrix and then calls checkAndDisplayMatrix,
 * which pulls it back within bounds and gives the view mBaseMatrix followed by mSuppMatrix as its
 * image matrix. Touches reach onTouch, which feeds each event first to the ScaleDragDetector
 * (pinch, drag and fling, passed back through onScale, onDrag and onFling) and then to the
 * platform GestureDetector for double taps. Zoom and fling animations are runnables that repost
 * themselves on the view each frame and stop once cleanup has cleared mImageView. update and
 * onGlobalLayout rebuild mBaseMatrix and clear the zoom whenever the picture or the view's bounds
 * change.
 */
package com.orange.inforetailer.mcustom.view.picshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 3x), double tap to step through 1.75x, 3x and
 * back to 1x, drag and fling a zoomed picture. At rest the picture is placed the way the view's
 * scale type says (CENTER_INSIDE or FIT_CENTER; a view already attached before keeps
 * CENTER_INSIDE); the view is switched to MATRIX and drawn through a base matrix (the fit) and a
 * zoom matrix (the user's zoom and pan).
 *
 * While a zoomed picture is dragged the parent (the photo pager) is kept from taking the touch
 * until the picture's edge is reached, so swiping on to the next photo still works.
 *
 * A new attacher on the same view replaces the old one; call update() after changing the picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The limits are measured on mSuppMatrix alone, so 1.0 means the fitted picture and not the
     * picture's own pixel size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Length of a double-tap or spring-back zoom, in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * Which side edges of the picture touch the view's sides; EDGE_BOTH also covers a picture no
     * wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /** The attacher currently driving each view. */
    private static final Map<ImageView, WeakReference<PhotoViewAttacher>> ATTACHED = new WeakHashMap<>();

    private ImageView mImageView;
    /**
     * Placement chosen at attach time for the base fit; the view itself is then switched to
     * MATRIX.
     */
    private final ImageView.ScaleType mScaleType;
    /**
     * mBaseMatrix is the fit, mSuppMatrix the user's zoom and pan, and mDrawMatrix a scratch
     * product rebuilt on each getDrawMatrix call.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Shared buffers: getDisplayRect returns mDisplayRect itself, so callers must read it before
     * the next call changes it.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mGestureDetector;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * View bounds seen at the last layout; all start at 0, so the first layout with a real size
     * triggers a fit.
     */
    private int mIvTop, mIvRight, mIvBottom, mIvLeft;
    private Drawable mLastDrawable;
    /**
     * Written by checkMatrixBounds and read by onDrag to decide when the parent may take the
     * touch.
     */
    private int mScrollEdge = EDGE_BOTH;
    /**
     * Only the latest fling is kept, so cancelFling can stop it.
     */
    private FlingRunnable mCurrentFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        // An earlier attacher on this view is detached first; the WeakHashMap key and the
        // WeakReference value mean the map alone keeps neither the view nor the attacher alive.
        WeakReference<PhotoViewAttacher> oldRef = ATTACHED.get(imageView);
        PhotoViewAttacher old = oldRef != null ? oldRef.get() : null;
        if (old != null) {
            old.cleanup();
        }
        ATTACHED.put(imageView, new WeakReference<>(this));

        mImageView = imageView;
        ImageView.ScaleType type = imageView.getScaleType();
        // A MATRIX view has no placement to copy, so CENTER_INSIDE is used; updateBaseMatrix
        // special-cases only CENTER_INSIDE and fits every other type to the view.
        mScaleType = type == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.CENTER_INSIDE : type;

        // Replaces any earlier attacher's touch listener on this view.
        imageView.setOnTouchListener(this);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.addOnGlobalLayoutListener(this);
        }
        // The image matrix is applied only while the scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mGestureDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        float target;
                        // Steps by current zoom: 1.0 goes to 1.75, 2.0 goes to 3.0, and 3.0 or
                        // more goes back to 1.0.
                        if (scale < MID_SCALE) {
                            target = MID_SCALE;
                        } else if (scale < MAX_SCALE) {
                            target = MAX_SCALE;
                        } else {
                            target = MIN_SCALE;
                        }
                        zoomTo(target, e.getX(), e.getY());
                        return true;
                    }
                });

        // First fit; if the view has no size yet, onGlobalLayout fits again after layout.
        update();
    }

    /**
     * Fits the view's current picture again and drops any zoom; call it after the picture changed.
     */
    public void update() {
        if (mImageView == null) {
            return;
        }
        // Remembered so onGlobalLayout does not fit the same picture again.
        mLastDrawable = mImageView.getDrawable();
        updateBaseMatrix(mLastDrawable);
    }

    /**
     * Clearing mImageView makes every callback and queued runnable return early; the view's touch
     * listener is replaced by the new attacher rather than removed here.
     */
    private void cleanup() {
        if (mImageView == null) {
            return;
        }
        ViewTreeObserver observer = mImageView.getViewTreeObserver();
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
        cancelFling();
        mImageView = null;
    }

    @Override
    public void onGlobalLayout() {
        if (mImageView == null) {
            return;
        }
        int top = mImageView.getTop();
        int right = mImageView.getRight();
        int bottom = mImageView.getBottom();
        int left = mImageView.getLeft();
        Drawable drawable = mImageView.getDrawable();
        // A new size or a new picture (set after attaching) needs a new fit.
        if (top != mIvTop || bottom != mIvBottom || left != mIvLeft || right != mIvRight
                || drawable != mLastDrawable) {
            mIvTop = top;
            mIvRight = right;
            mIvBottom = bottom;
            mIvLeft = left;
            mLastDrawable = drawable;
            updateBaseMatrix(drawable);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false with no picture lets the touch go to other handlers.
        if (mImageView == null || mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The picture gets the touch first; onDrag hands it back at an edge.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops a running fling at once.
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pinched smaller than the fit: spring back.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
                    }
                }
                break;
            default:
                break;
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        mScaleDragDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drag deltas during a pinch are ignored; the pinch moves the picture itself.
        if (mScaleDragDetector.isScaling() || mImageView == null) {
            return;
        }
        // Translates first and then clamps, so dragging past an edge is undone in the same step.
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        ViewParent parent = mImageView.getParent();
        if (parent != null && !mScaleDragDetector.isScaling()) {
            // The parent may take over at an edge it is being dragged away from: at the left edge
            // a rightward drag of 1 px or more lets the pager go back a page; a picture no wider
            // than the view always lets go.
            if (mScrollEdge == EDGE_BOTH
                    || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                    || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (mImageView == null) {
            return;
        }
        mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
        // The scroller is started before the runnable is posted, so its first run already has
        // motion to apply.
        mCurrentFlingRunnable.fling(getImageViewWidth(), getImageViewHeight(), (int) velocityX, (int) velocityY);
        mImageView.post(mCurrentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The cap is checked before the step, so below 3.0 one step can pass it: 2.9 times 1.1
        // gives 3.19; once at or above 3.0 only shrinking steps apply.
        if (getScale() < MAX_SCALE || scaleFactor < 1f) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        if (mImageView != null) {
            // Starts from the zoom at the time of the call and animates on the view's thread.
            mImageView.post(new AnimatedZoomRunnable(getScale(), scale, focusX, focusY));
        }
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancel();
            mCurrentFlingRunnable = null;
        }
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        float scaleX = mMatrixValues[Matrix.MSCALE_X];
        float skewY = mMatrixValues[Matrix.MSKEW_Y];
        // For a plain scale the skew is 0 and this is just the x scale, for example 1.75.
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    private Matrix getDrawMatrix() {
        // Base first, then the user's matrix, so mSuppMatrix works in view coordinates and touch
        // focus points can be used as they are.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        if (mImageView == null) {
            return null;
        }
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the picture's own bounds through the full matrix to where it lands in the view.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        // Without a drawable the matrix is not pushed to the view.
        if (checkMatrixBounds()) {
            mImageView.setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * Keeps the picture on screen: centred on an axis where it is smaller than the view, and with
     * no gap at the border where it is larger. Records which side edges are reached.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getImageViewHeight();
        // Example: view height 800 and picture height 600 at top 50 give deltaY 100 - 50 = 50,
        // centring it at top 100; a taller picture at top 20 gets -20.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth();
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            mScrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into mSuppMatrix, so it lasts into the next gesture.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private int getImageViewWidth() {
        // Content size inside padding, in pixels.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * The fit of the picture at 1x, and no zoom.
     */
    private void updateBaseMatrix(Drawable d) {
        // Both matrices are cleared before the null check, so the zoom is dropped even without a
        // view.
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        if (mImageView == null) {
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        // With no picture or no size the view gets the identity matrix and a real fit waits for
        // the next layout.
        if (d == null || viewWidth <= 0 || viewHeight <= 0) {
            mImageView.setImageMatrix(getDrawMatrix());
            return;
        }
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        if (drawableWidth > 0 && drawableHeight > 0) {
            // Example: a 2160x1440 picture in a 1080x1920 view gives min(0.5, 1.33) = 0.5, so it
            // is drawn 1080x720 at y (1920 - 720) / 2 = 600.
            float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
            if (mScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                // Shrinks a large picture to fit, never blows up a small one.
                scale = Math.min(1.0f, scale);
            }
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                    (viewHeight - drawableHeight * scale) / 2f);
        }
        // Centres the fitted picture and pushes the matrix to the view.
        checkAndDisplayMatrix();
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            if (mImageView == null) {
                return;
            }
            // Fraction of the 200 ms that has passed, kept at 1 or less and then eased.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            t = mInterpolator.getInterpolation(t);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // scale is an absolute target, so dividing by the current zoom gives the step: at
            // 1.375 target and 1.25 current the step is 1.1.
            float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            // Reposts each frame until the full duration has passed; the last run lands on exactly
            // the target scale.
            if (t < 1f) {
                mImageView.postOnAnimation(this);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroller positions are how far the picture's left and top edges lie beyond the
            // view's: rect.left -300 gives startX 300.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX, maxX, minY, maxY;
            // Example: a picture 2000 px wide in a 1080 px view can scroll from 0 to 920; a
            // picture that fits is held at its start position.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (mScroller.isFinished() || mImageView == null) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The picture moves opposite to the scroller: a growing x means its left edge goes
                // further off screen, so the step is old minus new.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                // Reposts while the scroller is still moving; cancel ends it, so the next run
                // returns.
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * Turns raw touches into the drags, flings and pinches of OnGestureListener.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private static final int INVALID_POINTER_ID = -1;

        private final ScaleGestureDetector mDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastTouchX, mLastTouchY;
        private int mActivePointerId = INVALID_POINTER_ID;

        /**
         * Touch slop and minimum fling speed come from the platform configuration, already scaled
         * to pixels.
         */
        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scaleFactor = detector.getScaleFactor();
                    // Skips factors the platform detector can report as NaN or infinite, so they
                    // never reach the matrix.
                    if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                        return false;
                    }
                    mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener onGestureListener) {
            mListener = onGestureListener;
        }

        @Override
        public boolean isScaling() {
            return mDetector.isInProgress();
        }

        private int activeIndex(MotionEvent ev) {
            // Falls back to the first pointer when the active one is not in this event, for
            // example when its id is -1.
            int index = ev.findPointerIndex(mActivePointerId);
            return index < 0 ? 0 : index;
        }

        private float getActiveX(MotionEvent ev) {
            return ev.getX(activeIndex(ev));
        }

        private float getActiveY(MotionEvent ev) {
            return ev.getY(activeIndex(ev));
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The pinch detector sees each event first, so isScaling is current when onDrag runs.
            mDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = getActiveX(ev);
                    float y = getActiveY(ev);
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // Once the slop is crossed the gesture stays a drag until the next
                        // ACTION_DOWN, and the first drag delta includes the slop distance.
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        // The last point moves only while dragging, so the slop is measured from
                        // the down position.
                        mLastTouchX = x;
                        mLastTouchY = y;
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = INVALID_POINTER_ID;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);
                        mVelocityTracker.addMovement(ev);
                        // Velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = mVelocityTracker.getXVelocity();
                        float vY = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            // Velocities are negated to match the scroller's positions: a leftward
                            // fling at -3000 becomes +3000, which moves the picture left.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                    mActivePointerId = INVALID_POINTER_ID;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // When the finger being followed lifts, follow another one.
                    int pointerIndex = ev.getActionIndex();
                    if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                        // Follows whichever of the first two pointers did not lift.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }

        private void recycleVelocityTracker() {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }
}
