package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

/**
 * Formats play and record times given in milliseconds.
 */
public class VideoUtils
{
    /**
     * "HH:mm:ss", for the recording time.
     */
    public static String timeToStr(long timeMs)
    {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
    }

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on, for the play position.
     */
    public static String timeToStr2(long timeMs)
    {
        long totalSeconds = Math.max(0, timeMs) / 1000;

        if (totalSeconds >= 3600)
        {
            return timeToStr(timeMs);
        }

        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
