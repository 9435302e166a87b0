/*
 * Text changes, width changes and explicit size changes each run refitText. It steps the size down
 * one pixel at a time from a stored ceiling until the text fits, then applies that size without
 * moving the ceiling.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text until it fits its width: a one-line text on its line, a longer
 * text within its maximum lines, and no single word wider than the view. It never grows past the
 * size set in the layout or through setTextSize.
 */
public class AutoFitTextView extends TextView {

    /**
     * Floor for shrinking, converted to pixels in refitText; shrinking stops at or just under it,
     * and text may still overflow at that size.
     */
    private static final float MIN_TEXT_SIZE_SP = 8f;
    /**
     * Ceiling in pixels, replaced only by setTextSize calls made while no fitting is under way.
     */
    private float mMaxTextSize;
    private boolean mFitting = false;
    private final Paint mTestPaint = new Paint();

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextView's constructor has finished by now, so the size from the layout becomes the
        // ceiling.
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!mFitting) {
            mMaxTextSize = getTextSize();
            refitText();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText();
        }
    }

    private boolean fits(String text, float size, int avail, int lines) {
        mTestPaint.setTextSize(size);
        for (String word : text.split("\\s+")) {
            if (mTestPaint.measureText(word) > avail) {
                return false;
            }
        }
        // Comparing the total width with avail × lines approximates wrapping: 300 px of text fails
        // in 100 px over 2 lines and fits over 3.
        return mTestPaint.measureText(text) <= (float) avail * lines;
    }

    private void refitText() {
        if (mMaxTextSize <= 0) {
            return; // still inside TextView's constructor
        }
        int avail = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence cs = getText();
        if (avail <= 0 || cs == null || cs.length() == 0) {
            return;
        }
        String text = cs.toString();
        int lines = Math.max(1, getMaxLines());
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // Copies the paint used for drawing so measurements use the same typeface and settings;
        // fits then changes only the size.
        mTestPaint.set(getPaint());
        float size = mMaxTextSize;
        // From a 40 px ceiling with a 16 px floor, this tries 40, 39, 38… and stops at the first
        // size that fits.
        while (size > min && !fits(text, size, avail, lines)) {
            size -= 1f;
        }
        if (size != getTextSize()) {
            mFitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mFitting = false;
        }
    }
}
