/*
 * Polls a camera device for frames in a background loop and turns each reply into handler messages
 * and device-status callbacks. A single shared instance is configured with a Handler and a
 * reusable camera-data object, then started as a thread. Each pass calls acceptImageData, which
 * asks the USB or Wi-Fi path for a frame and acts on the result code. A positive code forwards
 * zoom, camera-switch, battery and image data and marks the device online. A zero or negative code
 * feeds a timeout that reports it offline.
 */
package com.valsadex.beautyapparatus.logicrelated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*****************************************************
 * [图像数据采集、断线检测操作]
 ******************************************************/
public class LoopThreadRotation extends Thread {

    /**
     * Lazily created singleton; the class is a Thread, so this one instance can be started only
     * once.
     */
    private static LoopThreadRotation instance;
    private static Lock mLock = new ReentrantLock();

    /**
     * Starts offline, so the first good frame reports ONLINE_STATUS through the delegate; it is
     * written only by the polling thread.
     */
    public int CURRENT_DEVICE_STATUS = OFFLINE_STATUS;
    public static final int ONLINE_STATUS = 0;                                      //上线状态
    public static final int OFFLINE_STATUS = 1;                                     //掉线状态

    public static final int REFLASH_IMAGE_SHOW = 100;                               //更新数据
    public static final int DEVICE_OFFLINE = 102;
    public static final int IMAGE_ZOOM_SMALL = 301;                                 //图像缩小
    public static final int IMAGE_ZOOM_BIG = 302;                                   //图像放大
    public static final int CHANGE_CAMERA = 303;                                    //切换摄像头
    public static final int DEVICE_ELECTRICITY = 304;                               //电量信息
    public static final int TAKE_VIDEO_RECODER_ERROR = 101;

    private Handler mHandler;
    private byte[] newByte = new byte[204800];
    private boolean mDevViceoFirstClick = true;
    /**
     * Volatile so that setRunning(false) from another thread is seen by the loop, which then stops
     * after its current pass.
     */
    private volatile boolean isRunning = true;
    private boolean mIsStart = false;

    private DeviceStatusDelegate deviceStatusDelegate;

    private LoopThreadRotation(){

    }

    private AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();

    /**
     * The second null check inside the lock stops two callers that both passed the first check
     * from creating two instances.
     */
    public static LoopThreadRotation getInstance(){
        if(instance == null){
            mLock.lock();
            if(instance == null){
                instance = new LoopThreadRotation();
            }
            mLock.unlock();
        }
        return instance;
    }
    public void setDeviceStatusDelegate(DeviceStatusDelegate deviceStatusDelegate) {
        this.deviceStatusDelegate = deviceStatusDelegate;
    }

    /**
     * Called from the polling thread, not the UI thread, and only when the status actually flips
     * between online and offline.
     */
    public interface DeviceStatusDelegate{
        /**
         * 返回设备状态,0：上线，1：掉线
         */
        void deviceStatusChange(int status);
    }

    /**
     * The camera-data object passed here is reused on every poll; each device call overwrites its
     * fields, which acceptImageData then reads.
     */
    public void setLoopThreadRotationParametes(Handler mHandler,AOADeviceCameraData aoaDeviceCameraData){
        this.mHandler = mHandler;
        this.aoaDeviceCameraData = aoaDeviceCameraData;
    }

    @Override
    public void run() {
        // Lets callers see through ismIsStart that run has begun, since calling start twice on a
        // Thread throws.
        mIsStart = true;

        try {
            while (isRunning) {
                try{
                    // Nothing is polled until the license flag is set, but the loop keeps turning.
                    if (Constant.LICENSE_CHECK_ISOK) {
                        acceptImageData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                }catch (OutOfMemoryError o){
                    LogWD.writeMsg(o);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Offline timeout in milliseconds, measured from the last good frame or the last error.
     */
    private long mMaxTime = 4000;
    private long mCurrentTime = 0;
    private long mStartTime = 0;
    /**
     * Starts true so the first frame after startup does not send a reconnection notice; each
     * offline detection clears it, and the next good frame sends one notice and sets it again.
     */
    private boolean isReconnection = true;
    /**
     * The result code chooses the branch: positive means a frame arrived, zero means no frame yet,
     * negative means the link dropped.
     */
    private void acceptImageData() {
        int errCode;
        Bitmap bitmap;
        LogWD.writeMsg(this, Log.VERBOSE, "请求画面");
        if (!Constant.IS_WIFI_CAMERA) {
            errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraGet(aoaDeviceCameraData);
        } else {
            errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGet(aoaDeviceCameraData);
        }
        LogWD.writeMsg(this, Log.VERBOSE, "请求画面 errCode: " + errCode);
        if (errCode > 0) {
            if (aoaDeviceCameraData.data == null) {
                LogWD.writeMsg(this, Log.VERBOSE, "没有数据");
                SystemClock.sleep(10);
                return;
            }

            if (CURRENT_DEVICE_STATUS == OFFLINE_STATUS && !isReconnection) {
                if(!FunctionSwitch.isFwUp) {
                    isReconnection = true;
                    MainFrameHandleInstance.getInstance().sendDeviceReconnectionNotify();
                }
            }

            // With IS_OTGCAMERA_HIGH set, this branch never marks the device online.
            if (deviceStatusDelegate != null
                    && CURRENT_DEVICE_STATUS == OFFLINE_STATUS
                    && !Constant.IS_OTGCAMERA_HIGH) {
                CURRENT_DEVICE_STATUS = ONLINE_STATUS;
                deviceStatusDelegate.deviceStatusChange(ONLINE_STATUS);
            }
            // Without a handler the frame is dropped here, after any status change has been
            // reported.
            if (mHandler == null) {
                return;
            }

            if((aoaDeviceCameraData.take == 1)||(aoaDeviceCameraData.take == 3)) {
                LogWD.writeMsg(this, Log.VERBOSE, "物理拍摄按键按下");
            }
            if((aoaDeviceCameraData.take == 2)||(aoaDeviceCameraData.take == 3)){
                LogWD.writeMsg(this, Log.VERBOSE, "物理录制按键按下");
            }
            if (aoaDeviceCameraData.take == 0) {

            }
            if (aoaDeviceCameraData.zoom == 1) {
                LogWD.writeMsg(this, Log.VERBOSE, "缩小");
                mHandler.sendEmptyMessage(IMAGE_ZOOM_SMALL);
            }
            if (aoaDeviceCameraData.zoom == 2) {
                LogWD.writeMsg(this, Log.VERBOSE, "放大");
                mHandler.sendEmptyMessage(IMAGE_ZOOM_BIG);
            }
            if (aoaDeviceCameraData.changeCamera == 1) {
                LogWD.writeMsg(this, Log.VERBOSE, "切换摄像头");
                mHandler.sendEmptyMessage(CHANGE_CAMERA);
            }
            // 马达工作状态
            if(aoaDeviceCameraData.motor == 1) {
                FunctionSwitch.IS_CHECK_LONGTIME_PROMPT = true;
            } else  {
                FunctionSwitch.IS_CHECK_LONGTIME_PROMPT = false;
            }
            // 马达长时间使用提示
            if(aoaDeviceCameraData.notice == 1) {
                MainFrameHandleInstance.getInstance().sendLongTimeUseNotify();
            }
            // 设备模式切换
            if(FunctionSwitch.CURRENT_CAMERA_MODEL != aoaDeviceCameraData.mode) {
                LogWD.writeMsg(this, Log.VERBOSE, "工作模式从"+FunctionSwitch.CURRENT_CAMERA_MODEL+"切换到"+aoaDeviceCameraData.mode);
                FunctionSwitch.CURRENT_CAMERA_MODEL = aoaDeviceCameraData.mode;
                MainFrameHandleInstance.getInstance().sendDeviceClickNotify(aoaDeviceCameraData.mode);
            }
            // 功能模式切换
            FunctionSwitch.CURRENT_CAMERA_MODEL = aoaDeviceCameraData.mode;

            // 当前模式下相机实际转换的摄像头
            if(FunctionSwitch.CURRENT_CAMERA_MODEL == 0 &&
                    aoaDeviceCameraData.camera_motor_change == 1) {
                MainFrameHandleInstance.getInstance().sendMotorDeviceClickNotify();
            }

            // 电池电量
            LogWD.writeMsg(this, Log.VERBOSE, "electricity 电量： " + aoaDeviceCameraData.electricity);
            // obj carries the battery level; arg1 and arg2 carry the power-off and charging flags.
            Message electricitymsg = Message.obtain();
            electricitymsg.what = DEVICE_ELECTRICITY;
            electricitymsg.obj = aoaDeviceCameraData.electricity;
            electricitymsg.arg1 = aoaDeviceCameraData.poweroff;
            electricitymsg.arg2 = aoaDeviceCameraData.charging;
            mHandler.sendMessage(electricitymsg);

            LogWD.writeMsg(this, Log.VERBOSE,"图像大小 " +aoaDeviceCameraData.data.length);
            // The bitmap can be null if the bytes do not decode; it is still sent, with arg1
            // holding the byte length.
            bitmap = byteToBitmap(aoaDeviceCameraData.data);
            Message msg = Message.obtain();
            msg.what = REFLASH_IMAGE_SHOW;
            msg.obj = bitmap;
            msg.arg1 = aoaDeviceCameraData.data.length;
            mHandler.sendMessage(msg);

            // A good frame restarts the offline timer.
            mCurrentTime = 0;
            mStartTime = System.currentTimeMillis();
        } else if(errCode == 0){
            // A zero start time means no reference point yet, so the timer begins at this first
            // empty poll.
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            mCurrentTime = System.currentTimeMillis() - mStartTime;
            // 只需关注掉线情况
            if (mCurrentTime >= mMaxTime) {
                isReconnection = false;
                LogWD.writeMsg(this, 16, "长时间未收到图像  掉线");
                if (deviceStatusDelegate != null && CURRENT_DEVICE_STATUS == ONLINE_STATUS) {
                    CURRENT_DEVICE_STATUS = OFFLINE_STATUS;
                    deviceStatusDelegate.deviceStatusChange(OFFLINE_STATUS);
                }
            }
            SystemClock.sleep(20);
        } else if (errCode < 0){
            // Resetting the timer here means a zero code that follows an error waits a full 4000
            // ms before the timeout path runs again.
            mCurrentTime = 0;
            mStartTime = System.currentTimeMillis();

            isReconnection = false;
            LogWD.writeMsg(this, 16, "wifi掉线");
            // 掉线
            if (deviceStatusDelegate != null && CURRENT_DEVICE_STATUS == ONLINE_STATUS) {
                CURRENT_DEVICE_STATUS = OFFLINE_STATUS;
                deviceStatusDelegate.deviceStatusChange(OFFLINE_STATUS);
            }

            // A longer pause than on empty polls avoids hammering a dropped link.
            SystemClock.sleep(500);
        }


    }

    private Bitmap bitmap;

    /**
     * Decodes at full resolution (inSampleSize 1). When the bitmap field is non-null, the decoder
     * is offered its memory to reuse. The SoftReference is read back right away, so the caller
     * gets an ordinary strong reference.
     */
    public Bitmap byteToBitmap(byte[] imgByte) {
        InputStream input = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inBitmap = this.bitmap;
        options.inSampleSize = 1;
        input = new ByteArrayInputStream(imgByte);
        SoftReference<Bitmap> softRef = new SoftReference<>(BitmapFactory.decodeStream(input, null, options));
        bitmap = softRef.get();


        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 旋转bitmap
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap can return the source itself when the transform leaves it unchanged, and
        // that object must not be recycled since it is the result.
        if (newBM.equals(origin)) {
            return newBM;
        }
        // The source is recycled to free its pixels once a separate rotated copy exists.
        origin.recycle();
        return newBM;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Setting false ends the loop, and a stopped Thread cannot be started again.
     */
    public void setRunning(boolean running) {
        isRunning = running;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Takes effect on the next frame. While it is null, frames are read and status is updated, but
     * nothing is posted.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public AOADeviceCameraData getAoaDeviceCameraData() {
        return aoaDeviceCameraData;
    }

    /**
     * Replaces the object the device call fills on the next poll.
     */
    public void setAoaDeviceCameraData(AOADeviceCameraData aoaDeviceCameraData) {
        this.aoaDeviceCameraData = aoaDeviceCameraData;
    }

    public boolean ismIsStart() {
        return mIsStart;
    }


}
