package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

/**
 * ViewPager for pages of zoomable pictures: a pinch on a page can hand the pager a pointer it never
 * saw go down, which makes the plain ViewPager throw; such a touch is dropped and logged instead.
 */
public class ValsadexViewPager extends ViewPager {

    public ValsadexViewPager(Context context) {
        super(context);
    }

    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogWD.writeMsg(e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogWD.writeMsg(e);
            return false;
        }
    }
}
