package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage. Both paths end with "/".
 */
public class AppPathInfo
{
    private static final String APP_FOLDER = "SkinCamera";

    private static String getAppPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_FOLDER + File.separator;
    }

    /**
     * Photos (.JPG) and videos (.avi) taken from the device; a video's thumbnail is
     * .Thumbs/<name>.jpg in this folder.
     */
    public static String getTakePhotoPath()
    {
        return getAppPath() + "Photo" + File.separator;
    }

    /**
     * Files copied here before they are sent to the device, such as the firmware.
     */
    public static String getTempTransferDownloadPath()
    {
        return getAppPath() + "Temp" + File.separator;
    }
}
