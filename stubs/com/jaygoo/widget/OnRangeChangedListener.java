package com.jaygoo.widget;

/**
 * Stand-in for the listener of the com.jaygoo.widget RangeSeekBar library, which no package
 * registry here serves. Only the callbacks the app implements.
 */
public interface OnRangeChangedListener {

    /** The value changed; a single-thumb bar reports the same value on both sides. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** A drag of the thumb began. */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /** A drag of the thumb ended. */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
