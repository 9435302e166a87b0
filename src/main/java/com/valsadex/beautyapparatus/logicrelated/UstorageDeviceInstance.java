package com.valsadex.beautyapparatus.logicrelated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Attaches the camera device through the device SDK and passes its reports (type 0 found,
 * 1 registration with its answer, 2 out, 3 logout) to the device page's IFileSystemInitSucc.
 * Accessory attach and detach broadcasts attach the device again or report it out.
 */
public class UstorageDeviceInstance
{
    /**
     * Returned by tryAttcheDeviceHandle when no device answers the attach request.
     */
    public static final int DEVICE_REQUEST_ERROR = -4;

    private static UstorageDeviceInstance instance;
    private static Lock mLock = new ReentrantLock();

    public static UstorageDeviceInstance getInstance()
    {
        if (instance == null)
        {
            mLock.lock();

            if (instance == null)
            {
                instance = new UstorageDeviceInstance();
            }

            mLock.unlock();
        }
        return instance;
    }

    private UstorageDeviceInstance()
    {
    }

    private AOADevicePlugHandle mPlugHandle;

    /**
     * The device page's callback, given with the last attach.
     */
    private volatile AOADevicePlugHandle.IFileSystemInitSucc mFileSystemInitSucc;

    private Context mReceiverContext;

    /**
     * Keeps the device type of the device found, then hands each report on.
     */
    private AOADevicePlugHandle.IFileSystemInitSucc mPlugListener = new AOADevicePlugHandle.IFileSystemInitSucc()
    {
        @Override
        public void fileSystemInitType(int type, int rec, int deviceType)
        {
            if (type == 0)
            {
                FunctionSwitch.CURRENT_DEVICE_TYPE = deviceType;
            }
            AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = mFileSystemInitSucc;
            if (iFileSystemInitSucc != null)
            {
                iFileSystemInitSucc.fileSystemInitType(type, rec, deviceType);
            }
        }
    };

    private BroadcastReceiver mAccessoryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "UstorageDeviceInstance onReceive() action = " + action);

            if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action))
            {
                if (mFileSystemInitSucc != null)
                {
                    tryAttcheDeviceHandle(context, mFileSystemInitSucc);
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action))
            {
                detachDeviceHandle();
            }
        }
    };

    /**
     * Attaches the device; when one is there, iFileSystemInitSucc hears it found (type 0) and the
     * registration answer (type 1). Returns 0, or DEVICE_REQUEST_ERROR when no device answers.
     */
    public synchronized int tryAttcheDeviceHandle(Context context, AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc)
    {
        mFileSystemInitSucc = iFileSystemInitSucc;

        if (mPlugHandle == null)
        {
            mPlugHandle = new AOADevicePlugHandle(mPlugListener);
        }

        int ret = mPlugHandle.attach();
        LogWD.writeMsg(this, 4, "tryAttcheDeviceHandle() attach ret = " + ret);

        return ret == 0 ? 0 : DEVICE_REQUEST_ERROR;
    }

    private synchronized void detachDeviceHandle()
    {
        if (mPlugHandle != null)
        {
            mPlugHandle.detach();
        }
    }

    /**
     * Lets the device go after its logout; the next attach starts anew.
     */
    public synchronized void destroyDeviceModule()
    {
        LogWD.writeMsg(this, 4, "destroyDeviceModule()");
        if (mPlugHandle != null)
        {
            mPlugHandle.release();
            mPlugHandle = null;
        }
    }

    /**
     * The receiver lives on the application context, so it is never left on a dead page (a page
     * destroyed while the device is online skips unRegisterReceiver); the page that registered
     * last owns it.
     */
    public void registerReceiver(Context context)
    {
        if (mReceiverContext == null)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            context.getApplicationContext().registerReceiver(mAccessoryReceiver, intentFilter);
        }
        mReceiverContext = context;
    }

    public void unRegisterReceiver(Context context)
    {
        if (mReceiverContext != context)
        {
            return;
        }
        context.getApplicationContext().unregisterReceiver(mAccessoryReceiver);
        mReceiverContext = null;
    }
}
