package com.valsadex.beautyapparatus.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;

/**
 * Picture view that zooms by pinch and by scaleToLevel, drags the zoomed picture, and reports a tap
 * and a double tap (which also resets the zoom). The zoom is kept while new pictures of the same
 * size arrive. As the home page's device view it lays out with FunctionSwitch.col x row pixels
 * (when the device reported them), scaled down to the room it gets, and turns the picture by
 * FunctionSwitch.Angle degrees.
 */
public class TransformativeImageView extends ImageView {

    private static final float MAX_SCALE = 3f;
    /** The least scale even when shrinking is allowed and setMinScale(0) was set. */
    private static final float MIN_SCALE_FLOOR = 0.3f;

    /** False in subclasses that do not follow the device's reported geometry. */
    protected boolean mFollowDevice = true;
    /** True: the picture fills the view (cropped); false: it fits inside. */
    protected boolean mFill = false;

    private float mMinScale = 1f;
    private boolean mIsCanNarrow = false;
    private float mScale = 1f;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mUserMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private int mDrawableWidth = -1;
    private int mDrawableHeight = -1;
    private float mBaseAngle;
    private onTouchCallBack mOnTouchCallBack;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public interface onTouchCallBack {
        void onClickCallBack();

        void onDoubleClickCallBack();
    }

    public TransformativeImageView(Context context) {
        this(context, null);
    }

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mUserMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnTouchCallBack != null) {
                    mOnTouchCallBack.onClickCallBack();
                }
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                initLastScaleValue();
                if (mOnTouchCallBack != null) {
                    mOnTouchCallBack.onDoubleClickCallBack();
                }
                return true;
            }
        });
    }

    public void setOnTouchCallBack(onTouchCallBack callBack) {
        mOnTouchCallBack = callBack;
    }

    /** The least zoom kept by pinching; below 1 only counts when setIsCanNarrow(true). */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
        zoomBy(1f, getWidth() / 2f, getHeight() / 2f);
    }

    /** Whether the picture may be shrunk below its fitted size. */
    public void setIsCanNarrow(boolean isCanNarrow) {
        mIsCanNarrow = isCanNarrow;
        zoomBy(1f, getWidth() / 2f, getHeight() / 2f);
    }

    /** Zooms to level times the fitted size (1 to 3), centred. */
    public void scaleToLevel(int level) {
        mUserMatrix.reset();
        mScale = 1f;
        zoomBy(level, getWidth() / 2f, getHeight() / 2f);
    }

    /** Back to the fitted size, centred. */
    public void initLastScaleValue() {
        mUserMatrix.reset();
        mScale = 1f;
        applyMatrix();
    }

    private float leastScale() {
        float least = mIsCanNarrow ? mMinScale : Math.max(mMinScale, 1f);
        return Math.max(least, MIN_SCALE_FLOOR);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(leastScale(), Math.min(MAX_SCALE, mScale * factor));
        float f = target / mScale;
        mScale = target;
        mUserMatrix.postScale(f, f, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Always drawn through the matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBase(false);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBase(false);
    }

    /**
     * A file is decoded to a bitmap here, as the zoom works on the picture's own size.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            return;
        }
        super.setImageURI(uri);
        updateBase(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int col = FunctionSwitch.col;
        int row = FunctionSwitch.row;
        if (!mFollowDevice || col <= 0 || row <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // col x row pixels, scaled down (ratio kept) to the room the parent offers.
        int w = col;
        int h = row;
        int maxW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(widthMeasureSpec);
        int maxH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? h : MeasureSpec.getSize(heightMeasureSpec);
        float shrink = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
        w = Math.round(w * shrink);
        h = Math.round(h * shrink);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBase(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mFollowDevice && mBaseAngle != FunctionSwitch.Angle) {
            updateBase(true);
        }
    }

    /**
     * Fits the drawable, turned by the device angle, into the view. The user's zoom is kept unless
     * the picture's size changed.
     */
    protected void updateBase(boolean force) {
        if (mBaseMatrix == null) {
            return; // called by ImageView's constructor, before this view's fields exist
        }
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (!force && dw == mDrawableWidth && dh == mDrawableHeight) {
            applyMatrix();
            return;
        }
        if (dw != mDrawableWidth || dh != mDrawableHeight) {
            mUserMatrix.reset();
            mScale = 1f;
        }
        mDrawableWidth = dw;
        mDrawableHeight = dh;
        mBaseAngle = mFollowDevice ? (float) FunctionSwitch.Angle : 0f;
        mBaseMatrix.reset();
        mBaseMatrix.postTranslate(-dw / 2f, -dh / 2f);
        mBaseMatrix.postRotate(mBaseAngle);
        mRect.set(0, 0, dw, dh);
        mBaseMatrix.mapRect(mRect);
        float sx = vw / mRect.width();
        float sy = vh / mRect.height();
        float s = mFill ? Math.max(sx, sy) : Math.min(sx, sy);
        mBaseMatrix.postScale(s, s);
        mBaseMatrix.postTranslate(vw / 2f, vh / 2f);
        applyMatrix();
    }

    /** Keeps the picture on screen: centred when smaller than the view, edges bound when larger. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        // A drawable without its own size (a shape) is stretched over the view by ImageView.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mUserMatrix);
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            float dx = 0;
            float dy = 0;
            float vw = getWidth();
            float vh = getHeight();
            if (mRect.width() <= vw) {
                dx = (vw - mRect.width()) / 2f - mRect.left;
            } else if (mRect.left > 0) {
                dx = -mRect.left;
            } else if (mRect.right < vw) {
                dx = vw - mRect.right;
            }
            if (mRect.height() <= vh) {
                dy = (vh - mRect.height()) / 2f - mRect.top;
            } else if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < vh) {
                dy = vh - mRect.bottom;
            }
            mUserMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
            setImageMatrix(mDrawMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed or pinching, a pager around the view does not take the drag.
        if (getParent() != null) {
            boolean keep = mScale > 1.01f || event.getPointerCount() > 1;
            getParent().requestDisallowInterceptTouchEvent(keep);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
