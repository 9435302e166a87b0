/*
 * Converts dp to pixels through one shared instance that holds no state.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;

public class AppSrceenInfo
{
    private static AppSrceenInfo instance = new AppSrceenInfo();

    public static AppSrceenInfo getInstance()
    {
        return instance;
    }

    public int dip2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
