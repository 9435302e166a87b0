package com.valsadex.beautyapparatus.uirelated.otherabout.logmanage;

/**
 * The app's log level mask. LogWD writes a message only when its level bit is set here; the
 * device page and the about screens set it from the stored log switch.
 */
public class LogManagerWD
{
    public static int LOG_SWITCH = 0x00000000;
}
