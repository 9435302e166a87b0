package com.valsadex.beautyapparatus.uirelated.otherabout.function;

/**
 * App-wide state shared by the device screens.
 */
public class FunctionSwitch
{
    /**
     * True from a finished firmware upgrade until the device registers again; the frame loop sends
     * no reconnection notice meanwhile.
     */
    public static boolean isFwUp = false;

    /**
     * True after a successful upgrade until the device page has shown it.
     */
    public static boolean isFwUpSuss = false;

    /**
     * True while the device reports its motor running; the long-use prompt is checked only then.
     */
    public static boolean IS_CHECK_LONGTIME_PROMPT = false;

    /**
     * The device's work mode: 0 nursing, 2 black head, 3 sterilization. Each home page entry sets
     * the device to 2.
     */
    public static int CURRENT_CAMERA_MODEL = 2;

    public static int CURRENT_DEVICE_TYPE = 0;

    public static boolean IS_NEW_VERSION = true;

    /**
     * The device's picture geometry: rotation angle, and row and col in pixels.
     */
    public static int Angle = 0;
    public static int row = 0;
    public static int col = 0;
}
