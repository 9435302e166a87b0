package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ulike.mr.R;

/**
 * Status bar colours of the device screens. Light bars get dark icons, dark bars light ones.
 */
public class SystemUtil
{
    /**
     * White bar, for the light pages (splash, device page, guide, settings).
     */
    public static void setStatusBarColor(Activity activity)
    {
        setStatusBar(activity, Color.WHITE, true, false);
    }

    /**
     * Black bar, for the full-screen black views (compare, phone camera, guide video).
     */
    public static void setStatusBarColorBlack(Activity activity)
    {
        setStatusBar(activity, activity.getResources().getColor(R.color.appblack), false, false);
    }

    /**
     * The home page's background colour.
     */
    public static void setStatusBarColorAppbar(Activity activity)
    {
        setStatusBar(activity, activity.getResources().getColor(R.color.appbar), true, false);
    }

    /**
     * Transparent bar over the instructions overlay, which reaches under it.
     */
    public static void setStatusBarColorInstructions(Activity activity)
    {
        setStatusBar(activity, Color.TRANSPARENT, false, true);
    }

    private static void setStatusBar(Activity activity, int color, boolean darkIcons, boolean layoutUnder)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }

        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        // Only the bits of the status bar change; other flags (hidden navigation) stay.
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        if (layoutUnder)
        {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        decorView.setSystemUiVisibility(flags);
    }
}
