package com.valsadex.beautyapparatus.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * Writes the app's log through android.util.Log, filtered by the LogManagerWD.LOG_SWITCH mask.
 * The tag is the class name of the object that writes.
 */
public class LogWD
{
    private static final String TAG = "LogWD";

    /**
     * level is a bit of the mask (2, 4, 8, 16, 64, 512 ...); the message is written only when
     * that bit is set in LOG_SWITCH.
     */
    public static void writeMsg(Object object, int level, String msg)
    {
        if ((LogManagerWD.LOG_SWITCH & level) == 0)
        {
            return;
        }

        Log.i(getTag(object), String.valueOf(msg));
    }

    /**
     * Errors are written whenever any log level is switched on.
     */
    public static void writeMsg(Throwable throwable)
    {
        if (LogManagerWD.LOG_SWITCH == 0)
        {
            return;
        }

        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    private static String getTag(Object object)
    {
        if (object == null)
        {
            return TAG;
        }

        String name = object.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
