package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the com.jaygoo.widget RangeSeekBar library, which no package registry here
 * serves: a small single-thumb slider from 0 to 100 with the members the app uses. A drag calls
 * the listener's onStartTrackingTouch, onRangeChanged (isFromUser true) and onStopTrackingTouch;
 * setProgress moves the thumb and reports isFromUser false.
 */
public class RangeSeekBar extends View {

    /**
     * The bounds are fixed at 0 and 100 in this stub, and nothing can change them, unlike the
     * library's RangeSeekBar, whose range can be set with setRange or layout attributes.
     */
    protected static final float MIN = 0f;
    protected static final float MAX = 100f;

    /** Set by VerticalRangeSeekBar: the bar runs from the bottom (MIN) to the top (MAX). */
    protected boolean mVertical = false;

    private float mValue = MIN;
    private OnRangeChangedListener mListener;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(4 * density);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x2a, 0xaa, 0x77));
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /** Moves the thumb to value, kept within 0..100. */
    public void setProgress(float value) {
        setValue(value, false);
    }

    public float getProgress() {
        return mValue;
    }

    private void setValue(float value, boolean fromUser) {
        mValue = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mValue, mValue, fromUser);
        }
    }

    private float thumbRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Length of the track in pixels, leaving room for the thumb at both ends. */
    private float trackLength() {
        float len = (mVertical ? getHeight() : getWidth()) - 2 * thumbRadius();
        return Math.max(len, 1f);
    }

    private float valueAt(MotionEvent event) {
        float pos = mVertical ? getHeight() - event.getY() : event.getX();
        return MIN + (pos - thumbRadius()) / trackLength() * (MAX - MIN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, true);
                }
                setValue(valueAt(event), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(valueAt(event), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setValue(valueAt(event), true);
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float done = (mValue - MIN) / (MAX - MIN) * trackLength();
        if (mVertical) {
            float x = getWidth() / 2f;
            float bottom = getHeight() - r;
            canvas.drawLine(x, r, x, bottom, mTrackPaint);
            canvas.drawLine(x, bottom, x, bottom - done, mProgressPaint);
            canvas.drawCircle(x, bottom - done, r * 0.8f, mThumbPaint);
        } else {
            float y = getHeight() / 2f;
            canvas.drawLine(r, y, getWidth() - r, y, mTrackPaint);
            canvas.drawLine(r, y, r + done, y, mProgressPaint);
            canvas.drawCircle(r + done, y, r * 0.8f, mThumbPaint);
        }
    }
}
