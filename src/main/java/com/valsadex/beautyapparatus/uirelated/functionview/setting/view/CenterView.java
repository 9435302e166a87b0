package com.valsadex.beautyapparatus.uirelated.functionview.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Base of the settings screen's centre areas: a layout that fills its parent and inflates its
 * content into itself through getInflater().
 */
public class CenterView extends RelativeLayout {

    protected Context mContext;
    private LayoutInflater mInflater;

    public CenterView(Context context) {
        this(context, null);
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }
}
