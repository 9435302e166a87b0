/*
 * Process-wide singleton with three jobs: sending device and UI events as app-wide broadcasts with
 * fixed action strings, owning one shared centred progress dialog, and starting the app's screens.
 * Broadcasts go through the application object, so any receiver registered for an action name
 * hears them. The dialog sits in an instance field; showCenterProgressDialog(boolean) opens or
 * closes it and, when none exists yet, builds one from the context stored by setCurrentContext.
 * Several navigation methods cast the given Context to Activity to call startActivity or finish,
 * so they need an Activity context.
 */
package com.valsadex.beautyapparatus.uirelated.functionview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsadex.beautyapparatus.WDApplication;
import com.valsadex.beautyapparatus.uirelated.NewVersionHomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.GuidePagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.PhotoPreviewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.SettingActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.AboutNewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WSLanguageCVActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.VideoPlayerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.CenterProgressDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainFrameHandleInstance
{
    private static MainFrameHandleInstance instance = null;

    private static Lock reentantLock = new ReentrantLock();

    /**
     * Used only as a fallback when the dialog must be shown before any init call built it; it
     * keeps the last context passed in until replaced.
     */
    private static Context mCurrentContext;

    /**
     * The lock is released in finally, so an exception during construction cannot leave it held.
     */
    public static MainFrameHandleInstance getInstance()
    {
        if (instance == null)
        {
            try
            {
                reentantLock.lock();

                if (instance == null)
                {
                    instance = new MainFrameHandleInstance();
                }
            }
            finally
            {
                reentantLock.unlock();
            }
        }

        return instance;
    }

    /**
     * Must be called before showCenterProgressDialog(true) if no dialog was built yet; otherwise
     * that show does nothing.
     */
    public void setCurrentContext(Context context)
    {
        LogWD.writeMsg(this, 8, "setCurrentContext()");
        mCurrentContext = context;
    }

    /**
     * 设备切换通知
     */
    public void sendAsedSwitchDeviceChangeNotify()
    {
        // Each action string is the contract with its receivers; changing one here silently stops
        // them from hearing the event.
        LogWD.writeMsg(this, 64, "设备切换通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_CHANGE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendDeviceOfflineBoradcastNotify()
    {
        LogWD.writeMsg(this, 64, "掉线通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_OFFLINE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendFindDeivceBoradcastNotify()
    {
        LogWD.writeMsg(this, 64, "扫描到设备通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_FIND_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendRegistSuccfulBoradcastNotify()
    {
        LogWD.writeMsg(this, 64, "登录成功通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendRegistErrorBoradcastNotify()
    {
        LogWD.writeMsg(this, 64, "登录失败通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_REGIST_ERROR_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 长时间使用提醒
     */
    public void sendLongTimeUseNotify()
    {
        LogWD.writeMsg(this, 64, "长时间使用通知");

        Intent intent = new Intent();
        intent.setAction("LONGTIME_USE_PROMPT");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 马达物理按键
     */
    public void sendMotorDeviceClickNotify()
    {
        LogWD.writeMsg(this, 64, "马达物理按键通知");

        Intent intent = new Intent();
        intent.setAction("MOTOR_DEVICE_CLICK");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 工作模式改变
     *
     * @param model
     */
    public void sendDeviceClickNotify(int model)
    {
        LogWD.writeMsg(this, 64, "工作模式改变");

        Intent intent = new Intent();
        intent.setAction("DEVICE_CLICK");
        // Receivers read the mode as the int extra "model".
        intent.putExtra("model", model);
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendDeviceReconnectionNotify()
    {
        LogWD.writeMsg(this, 64, "设备未拔插重连");

        Intent intent = new Intent();
        intent.setAction("DEVICE_RECONNECTION");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendDeviceConnectErrNotify()
    {
        LogWD.writeMsg(this, 64, "接触不良通知");

        Intent intent = new Intent();
        intent.setAction("DEVICE_CONNECT_ERR");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 通知引导页关闭
     */
    public void sendFinishGuideNotify()
    {
        LogWD.writeMsg(this, 64, "关闭引导页通知");

        Intent intent = new Intent();
        intent.setAction("FINISH_GUIDE");
        WDApplication.getInstance().sendBroadcast(intent);
    }


    private CenterProgressDialog mCenterProgressWin;

    /**
     * Rebuilds the dialog for a new context while keeping its visible state: if the dialog on
     * activity A was showing, calling this with B dismisses A's and shows a new one on B.
     */
    public void initCenterProgressDialog(Context context)
    {
        LogWD.writeMsg(this, 8, "initCenterProgressDialog()");

        if (mCenterProgressWin != null)
        {
            boolean showing = mCenterProgressWin.isShowing();

            if (showing)
            {
                mCenterProgressWin.dismiss();
            }

            mCenterProgressWin = null;
            mCenterProgressWin = new CenterProgressDialog(context);

            if (showing)
            {
                mCenterProgressWin.show();
            }
        }
        else
        {
            mCenterProgressWin = new CenterProgressDialog(context);
        }
    }

    /**
     * Same rebuild as above but passes the content text; showCenterProgressDialog calls it with
     * null content.
     */
    public void initCenterProgressDialog(Context context, String content)
    {
        if (mCenterProgressWin != null)
        {
            boolean showing = mCenterProgressWin.isShowing();

            if (showing)
            {
                mCenterProgressWin.dismiss();
            }

            mCenterProgressWin = null;
            mCenterProgressWin = new CenterProgressDialog(context, content);

            if (showing)
            {
                mCenterProgressWin.show();
            }
        }
        else
        {
            mCenterProgressWin = new CenterProgressDialog(context, content);
        }
    }

    /**
     * 显示加载框
     *
     * @param isShow
     */
    public void showCenterProgressDialog(boolean isShow)
    {
        // Any exception from showing or dismissing is logged and swallowed, so callers never see a
        // failure here.
        LogWD.writeMsg(this, 8, "showCenterProgressDialog() isShow = " + isShow);

        try
        {
            if (isShow)
            {
                showCenterProgressDialog();
            }
            else
            {
                closeCenterProgressDialog();
            }
        }
        catch (Exception e)
        {
            LogWD.writeMsg(e);
        }
    }

    /**
     * Reuses the existing dialog and shows it only if hidden; with no dialog and no stored context
     * this does nothing.
     */
    private void showCenterProgressDialog()
    {
        if (mCenterProgressWin != null)
        {
            if (!mCenterProgressWin.isShowing())
            {
                mCenterProgressWin.show();
            }
        }
        else
        {
            if (mCurrentContext != null)
            {
                initCenterProgressDialog(mCurrentContext, null);
                mCenterProgressWin.show();
            }
        }

    }

    /**
     * Closing keeps the dialog object, so the next show reuses it.
     */
    private void closeCenterProgressDialog()
    {
        if (mCenterProgressWin != null && mCenterProgressWin.isShowing())
        {
            mCenterProgressWin.dismiss();
        }
    }

    public void showNewHomepageActivity(Context context)
    {
        LogWD.writeMsg(this, 8, "showNewHomepageActivity()");

        Intent mIntent = new Intent(context, NewVersionHomepageActivity.class);
        // With CLEAR_TOP, if the homepage is already in the task the activities above it are
        // removed; the calling activity is then finished too.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mIntent);
        ((Activity) context).finish();
    }

    public void showFileShowManagerActivity(Context context)
    {
        LogWD.writeMsg(this, 8, "showFileShowManagerActivity()");
        Intent mIntent = new Intent(context, FileShowManagerActivity.class);
        context.startActivity(mIntent);
    }

    public void showSettingActivity(Context context)
    {
        LogWD.writeMsg(this, 8, "showSettingActivity()");

        Intent mIntent = new Intent(context, SettingActivity.class);
        context.startActivity(mIntent);
    }

    public void showLanguageActivity(Context context)
    {
        LogWD.writeMsg(this, 8, "showLanguageActivity()");

        Intent mIntent = new Intent(context, WSLanguageCVActivity.class);
        context.startActivity(mIntent);
    }

    public void showWsAboutCVActivity(Context context)
    {
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");

        Intent mIntent = new Intent(context, AboutNewActivity.class);
        context.startActivity(mIntent);
    }

    public void showPhotoPreviewActivity(Context context, Bundle bundle)
    {
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");

        Intent mIntent = new Intent(context, PhotoPreviewActivity.class);
        // The bundle's entries are copied into the intent for the preview screen to read.
        mIntent.putExtras(bundle);
        context.startActivity(mIntent);
    }

    public void showVideoPlayerActivity(Context mContext, Bundle bundle)
    {
        LogWD.writeMsg(this, 8, "showVideoPlayerActivity()");

        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivity(intent);
    }

    public void showGuidePagerActivity(Context mContext)
    {
        LogWD.writeMsg(this, 8, "showGuidePagerActivity()");

        Intent intent = new Intent();
        intent.setClass(mContext, GuidePagerActivity.class);
        ((Activity) mContext).startActivity(intent);
        ((Activity) mContext).finish();
    }

    public void showInitFrameActivity(Context mContext, boolean isDrops)
    {
        LogWD.writeMsg(this, 8, "掉线跳转发现设备页  showInitFrameActivity() " + isDrops);

        Intent intent = new Intent();
        // The target screen reads isDrops to tell a dropped-connection return from a normal start.
        intent.putExtra("isDrops", isDrops);
        intent.setClass(mContext, InitFrameActivity.class);
        ((Activity) mContext).startActivity(intent);
    }
}
