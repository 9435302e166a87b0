package com.valsadex.beautyapparatus.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable picture of the photo pages: TransformativeImageView without the device's
 * geometry. A tap calls the view's click listener.
 */
public class TransformativeImageView2 extends TransformativeImageView {

    public TransformativeImageView2(Context context) {
        this(context, null);
    }

    public TransformativeImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFollowDevice = false;
    }

    /** true: the picture fills the whole page (cropped at the edges); false: it fits inside. */
    public void setFill(boolean fill) {
        mFill = fill;
        updateBase(true);
    }
}
