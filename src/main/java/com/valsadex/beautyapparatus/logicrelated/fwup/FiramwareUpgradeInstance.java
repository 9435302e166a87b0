/*
 * Checks whether a connected device's firmware version matches the one bundled with the app and,
 * on request, copies the bundled firmware to storage and sends it to the device. Both public entry
 * points store the delegate and do their work on a new background thread, so every delegate
 * callback arrives off the caller's thread. The check reads firmware info through the storage
 * command handle, compares version strings exactly and reports whether they differ. The upgrade
 * writes the file, reads it back into bytes, then issues the start, data and end commands in that
 * order, stopping at the first failure with a stage-specific negative code.
 */
package com.valsadex.beautyapparatus.logicrelated.fwup;

import android.content.Context;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FiramwareUpgradeInstance
{
    private static FiramwareUpgradeInstance instance;

    private static Lock mLock = new ReentrantLock();

    /**
     * Creates the shared instance lazily; the second null check under the lock keeps two threads
     * that both saw null from each building their own.
     */
    public static FiramwareUpgradeInstance getInstance()
    {
        if (instance == null)
        {
            mLock.lock();

            if (instance == null)
            {
                instance = new FiramwareUpgradeInstance();
            }

            mLock.unlock();
        }
        return instance;
    }

    /**
     * Holds the delegate from the most recent begin call; the upgrade path reports through this
     * field rather than through a parameter, so only the latest caller hears results.
     */
    private IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate;

    /**
     * 临时变量
     */
    private boolean FW_IS_UPGRADE = false;

    /**
     * 设备当前的固件版本号
     */
    private static String DEVICW_CURRENT_FW_VERSION;

    /**
     * app中最新设备固件名称
     */
    public static final String firewareName = "fw-Ulike-Dolphin-4.000.042.rom";

    /**
     * 固件版本信息
     */
    public static final String UPLOAD_FIREWARE_VERSION_STR = "4.000.042";

    public void checkFwUpBegin(final IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate)
    {
        this.iFiramwareUpgradeDelegate = iFiramwareUpgradeDelegate;

        // The version check gets the delegate passed directly, not through the field.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                checkFwVersion(iFiramwareUpgradeDelegate);
            }
        };

        thread.start();
    }

    public void fwUpgradeBegin(final IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate, final Context context)
    {
        this.iFiramwareUpgradeDelegate = iFiramwareUpgradeDelegate;

        // The context is needed only to write the bundled firmware out in conversionFile2Byte.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                conversionFile2Byte(context);
            }
        };

        thread.start();
    }

    /**
     * 获取固件版本
     */
    private void checkFwVersion(IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate)
    {
        AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();

        // Zero means success; any other code is only logged, and the delegate gets no callback in
        // that case.
        int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(aoaDeviceFirmInfo);

        if (errCode == 0)
        {
            //获取设备当前固件版本号
            DEVICW_CURRENT_FW_VERSION = aoaDeviceFirmInfo.getFwVersion();

            LogWD.writeMsg(this, 8, "设备固件版本： " +
                    DEVICW_CURRENT_FW_VERSION + " UPLOAD_FIREWARE_VERSION_STR: " + UPLOAD_FIREWARE_VERSION_STR);


            //比较版本号
            if (UPLOAD_FIREWARE_VERSION_STR.equals(DEVICW_CURRENT_FW_VERSION))
            {
                LogWD.writeMsg(this, 8, "固件信息一致 无需处理");
                FW_IS_UPGRADE = false;

                iFiramwareUpgradeDelegate.checkFwVersion(false, DEVICW_CURRENT_FW_VERSION, UPLOAD_FIREWARE_VERSION_STR);
            }
            else
            {
                LogWD.writeMsg(this, 8, "固件信息不一致 提示用户");

                FW_IS_UPGRADE = true;

                iFiramwareUpgradeDelegate.checkFwVersion(true, DEVICW_CURRENT_FW_VERSION, UPLOAD_FIREWARE_VERSION_STR);
            }
        }
        else
        {
            LogWD.writeMsg(this, 8, "获取固件信息出错：errCode " + errCode);
        }
    }

    private void conversionFile2Byte(Context context)
    {
        // The target is the temp transfer download folder plus the firmware name, which is why
        // that folder is created before the write.
        String savePath = AppPathInfo.getTempTransferDownloadPath() + firewareName;

        //创建文件夹
        UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());

        boolean isSuc = FileUtil.writeFirewareToSDCard(context, firewareName, savePath);

        if (isSuc)
        {
            //获取升级的byte[] 数组
            byte[] byteForFile = FileUtil.getByteForFile(savePath);

            // A null or empty result is treated like a failed write: both report -11 with -1, and
            // only the log tells them apart.
            if (byteForFile != null && byteForFile.length > 0)
            {
                fwUpHandler(byteForFile);
            }
            else
            {
                iFiramwareUpgradeDelegate.checkOrUpError(-11, -1);
                LogWD.writeMsg(this, 8, "获取byte[]出错 ");
            }
        }
        else
        {
            iFiramwareUpgradeDelegate.checkOrUpError(-11, -1);
            LogWD.writeMsg(this, 8, "下载出错 ");
        }
    }

    /**
     * 升级
     *
     * @param byteForFile
     */
    private void fwUpHandler(byte[] byteForFile)
    {
        LogWD.writeMsg(this, 8, "准备升级 ");

        // Stage codes sent to the delegate: -12 when start fails, -13 when data fails, -14 when
        // end fails, each with the device's return value.
        int begainRet = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateStart();

        if (begainRet != 0)
        {
            //准备升级错误
            LogWD.writeMsg(this, 512, "准备升级错误 begainUpgrade() 错误码: " + begainRet);
            iFiramwareUpgradeDelegate.checkOrUpError(-12, begainRet);
        }
        else
        {
            // Success requires the returned count to equal the full length; for example, a
            // 1000-byte file that returns 800 reports -13 with 800.
            int dataRet = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateData(byteForFile, byteForFile.length);

            if (dataRet != byteForFile.length)
            {
                LogWD.writeMsg(this, 512, "升级错误  startUpgrade()" + dataRet);

                iFiramwareUpgradeDelegate.checkOrUpError(-13, dataRet);
            }
            else
            {
                // End is sent only after every byte was accepted; a zero return is the only path
                // to fwUpgradeFinish.
                int endRet = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateEnd();

                if (endRet == 0)
                {
                    iFiramwareUpgradeDelegate.fwUpgradeFinish();
                }
                else
                {
                    LogWD.writeMsg(this, 512, "升级结束错误  endUpgrade" + endRet);
                    iFiramwareUpgradeDelegate.checkOrUpError(-14, endRet);
                }
            }
        }
    }

    /**
     * Strips every dot and parses the remainder, so "4.000.042" becomes 4000042; any non-digit
     * left behind throws NumberFormatException.
     */
    private int conversionFw(String fw)
    {
        return Integer.valueOf(fw.replace(".", ""));
    }
}
