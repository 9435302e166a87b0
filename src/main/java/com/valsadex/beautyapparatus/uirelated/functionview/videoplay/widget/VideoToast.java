/*
 * A Toast with its own inflated layout, a short duration and center gravity, shifted by -100 on
 * the y axis. onShow and onHide set the layout's visibility along with calling show or cancel.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.videoplay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ulike.mr.R;

public class VideoToast extends Toast {
    View mToastView;
    int mDuration;

    public VideoToast(Context context) {
        super(context);

        // The layout is inflated without a parent, because the Toast hosts it through setView.
        mToastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_toast_transient_notification, null);

        mDuration = Toast.LENGTH_SHORT;

        super.setView(mToastView);
        super.setDuration(mDuration);
        super.setGravity(Gravity.CENTER, 0, -100);
    }

    public void onHide() {
        mToastView.setVisibility(View.GONE);
        super.cancel();
    }

    public void onShow() {
        mToastView.setVisibility(View.VISIBLE);
        super.show();
    }


}
