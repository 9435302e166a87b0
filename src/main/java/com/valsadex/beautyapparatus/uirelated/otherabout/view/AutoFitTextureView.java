/*
 * Sizes the preview to a stored width:height ratio at measure time: setAspectRatio and
 * setmIsOffsetEable only store their values and call requestLayout, and onMeasure reads both to
 * choose the measured size.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Camera preview surface that keeps the ratio given to setAspectRatio when measured: inside the
 * room it gets, or, with setmIsOffsetEable(true), covering it (the overflow is cut off).
 */
public class AutoFitTextureView extends TextureView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;
    private boolean mIsOffsetEable = false;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        // Zero is allowed and switches the ratio off, so onMeasure keeps the offered size; only
        // negatives are refused.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    public void setmIsOffsetEable(boolean isOffsetEable) {
        mIsOffsetEable = isOffsetEable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        // True when the offered width is narrower than the ratio needs: for 1080x1920 offered at
        // 4:3, 1920*4/3 = 2560 > 1080. Without offset that gives 1080x810; with offset the test
        // below flips and gives 2560x1920, which covers the room. Integer division truncates.
        boolean widthBound = width < height * mRatioWidth / mRatioHeight;
        if (widthBound != mIsOffsetEable) {
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}
