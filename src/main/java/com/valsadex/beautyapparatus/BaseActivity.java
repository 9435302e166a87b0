package com.valsadex.beautyapparatus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;

/**
 * The device screens' base: each screen, when created and when it comes to the front, becomes
 * the one the shared centre progress dialog shows on.
 */
public class BaseActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
    }

    /**
     * brightness from 0 to 1 for the window of activity.
     */
    public void setActivityBrightness(float brightness, Activity activity)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}
