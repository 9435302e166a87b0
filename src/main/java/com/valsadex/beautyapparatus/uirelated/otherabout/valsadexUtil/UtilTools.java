package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.Context;
import android.media.MediaActionSound;
import android.widget.Toast;

import com.valsadex.beautyapparatus.WDApplication;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilTools
{
    private static MediaActionSound mShutterSound;

    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Says whether a photo or video was saved.
     */
    public static void showResultToast(Context context, boolean isSuccful)
    {
        showToast(context, Strings.getString(isSuccful ? R.string.App_Save_Success : R.string.App_Save_Failed, context));
    }

    public static void playTakePhotoAudio(Context context)
    {
        try
        {
            if (mShutterSound == null)
            {
                mShutterSound = new MediaActionSound();
            }
            mShutterSound.play(MediaActionSound.SHUTTER_CLICK);
        }
        catch (Exception e)
        {
            LogWD.writeMsg(e);
        }
    }

    /**
     * The time with milliseconds, "yyyyMMdd_HH:mm:ss:SSS"; callers turn the colons into "_" for
     * file names.
     */
    public static String getMsecTimeFromLong(long time)
    {
        return new SimpleDateFormat("yyyyMMdd_HH:mm:ss:SSS", Locale.US).format(new Date(time));
    }

    /**
     * The file name without its extension.
     */
    public static String getPrefixFromName(String fileName)
    {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static boolean createFolderInSdcard(String path)
    {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Creates the file (and its folder); true when it exists afterwards.
     */
    public static boolean createFileInfSdcard(String path)
    {
        File file = new File(path);

        try
        {
            File parent = file.getParentFile();

            if (parent != null && !parent.exists())
            {
                parent.mkdirs();
            }

            return file.exists() || file.createNewFile();
        }
        catch (IOException e)
        {
            LogWD.writeMsg(e);
            return false;
        }
    }

    /**
     * a / b rounded half up to scale decimals (the screen's height to width ratio).
     */
    public static double getRoundDecimal(int a, int b, int scale)
    {
        if (b == 0)
        {
            return 0;
        }

        return new BigDecimal((double) a / b).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The device gives its picture geometry in dp; these turn it into pixels.
     */
    public static int getRowPx(int row, Context context)
    {
        return AppSrceenInfo.getInstance().dip2px(context, row);
    }

    public static int getColPx(int col, Context context)
    {
        return AppSrceenInfo.getInstance().dip2px(context, col);
    }

    /**
     * True when the given activity is the app's resumed screen.
     */
    public static boolean isActivityTop(Class<?> cls, Context context)
    {
        Activity top = WDApplication.getInstance().getResumedActivity();
        return top != null && top.getClass() == cls;
    }
}
