package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the com.jaygoo.widget VerticalRangeSeekBar library view, which no package registry
 * here serves: the RangeSeekBar stand-in standing upright, 0 at the bottom and 100 at the top.
 */
public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        this(context, null);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVertical = true;
    }
}
