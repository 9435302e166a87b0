/*
 * Startup screen that waits for the external device, asks for runtime permissions, then starts
 * device attachment on a worker thread. The native callback iFileSystemInitSucc turns device
 * events into app-wide broadcasts, and InitFrameRegisterReceiver receives them back here to update
 * the status texts or move on to the guide or home page. The callback and the receiver share the
 * quick-removal counters and the mIsScamError flag, and they read and write static flags in
 * Constant and FunctionSwitch. Opening the picture/video list can first require fingerprint or
 * device credential confirmation, and it loads camera data in the background when the file list is
 * empty.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.UstorageDeviceInstance;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.fingerprint.BiometricPromptManager;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.FwLodingDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.GeneralDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.ulike.mr.R;

import java.util.ArrayList;

/**
 * Clicks on the about icon and the picture/video entry are routed through onClick; device state
 * changes reach the screen only through the registered broadcast receiver.
 */
public class InitFrameActivity extends BaseActivity implements View.OnClickListener
{
    private TextView mSacanDevice;
    private TextView mSacanDeviceStatus;
    /**
     * Set when an online event (type 0) arrives with rec -1. While it is set, registration results
     * (type 1) are not broadcast. A system logout event (type 3) clears it.
     */
    private boolean mIsScamError = false;

    private ImageView mAbout;
    private ImageView mFindDevice;
    private TextView selectPhotoVideo;

    /**
     * Created in onCreate and used only by passwordAuthentication to decide between the
     * fingerprint prompt and the credential screen.
     */
    private BiometricPromptManager mManager;
    /**
     * Created on the first DEVICE_CONNECT_ERR broadcast and then reused, so repeated errors show
     * the same dialog rather than stacking new ones.
     */
    private GeneralDialog generalDialog;
    /**
     * Exists only when the firmware-update-success flag was set at creation; onNewIntent dismisses
     * it before re-attaching the device.
     */
    private FwLodingDialog fwLodingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_frame);
        SystemUtil.setStatusBarColor(InitFrameActivity.this);
        // Must be read before checkPermission runs in onStart: when true, initData skips
        // initDeviceSDK, so a launch after a drop does not start a second attach.
        isDrops = getIntent().getBooleanExtra("isDrops", false);
        iniView();

        setLogSwitch();
        initListener();
        // Registered unconditionally because onDestroy unregisters unconditionally; the receiver
        // must be in place before any attach so callback broadcasts reach this screen.
        registerBoadcastReceiverHandle();
        mManager = BiometricPromptManager.from(this);

        LogWD.writeMsg(InitFrameActivity.this, 8, "InitFrameActivity onCreate");
        // One-shot flag: it is cleared before the dialog is shown, so a later creation of this
        // screen does not show the success dialog again.
        if (FunctionSwitch.isFwUpSuss)
        {
            FunctionSwitch.isFwUpSuss = false;
            fwLodingDialog = new FwLodingDialog(InitFrameActivity.this);
            fwLodingDialog.show();
            fwLodingDialog.fwUpSuss();
            fwLodingDialog.setCancelable(true);
        }
        // With a device already online the screen goes straight to the home page and finishes.
        // Because finish() is called inside onCreate, onStart is skipped and onDestroy follows,
        // unregistering the broadcast receiver and skipping the storage receiver, exactly as
        // onStart would have skipped it.
        if (Constant.DEVICE_IS_ONLINE){
            LogWD.writeMsg(InitFrameActivity.this, 8, "掉线重连create");
            MainFrameHandleInstance.getInstance().showNewHomepageActivity(InitFrameActivity.this);
            InitFrameActivity.this.finish();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Storage receiver registration and the permission check happen only while no device is
        // online; onDestroy tests the same flag before unregistering.
        if (!Constant.DEVICE_IS_ONLINE)
        {
            UstorageDeviceInstance.getInstance().registerReceiver(this);

            // Leads to initData either at once, when every permission is already granted, or later
            // from onRequestPermissionsResult.
            checkPermission();
        }
        LogWD.writeMsg(InitFrameActivity.this, 8, "InitFrameActivity onStart");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Always non-null here, since registerBoadcastReceiverHandle runs in every onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);

        if (!Constant.DEVICE_IS_ONLINE)
        {
            UstorageDeviceInstance.getInstance().unRegisterReceiver(this);
        }
        LogWD.writeMsg(InitFrameActivity.this, 8, "InitFrameActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        LogWD.writeMsg(InitFrameActivity.this, 8, "InitFrameActivity onNewIntent");
        // The success dialog is closed first so it does not stay over the flow started by the new
        // attach.
        if (null != fwLodingDialog && fwLodingDialog.isShowing()){
            fwLodingDialog.dismiss();
        }
        // Unlike initData, this path attaches again whatever isDrops holds.
        initDeviceSDK();
    }

    private void iniView()
    {
        mSacanDevice = (TextView) findViewById(R.id.app_scan_device);
        mSacanDeviceStatus = (TextView) findViewById(R.id.app_scan_device_status);
        mFindDevice = (ImageView) findViewById(R.id.app_find_device);
        mAbout = (ImageView) findViewById(R.id.app_init_about);
        selectPhotoVideo = (TextView) findViewById(R.id.select_photo_tv);
        mAbout.setVisibility(View.GONE);
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, InitFrameActivity.this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, InitFrameActivity.this));
        selectPhotoVideo.setText(Strings.getString(R.string.App_GuideView_PictureVideo_List, InitFrameActivity.this));
    }

    private void initDeviceSDK()
    {
        LogWD.writeMsg(InitFrameActivity.this, 4, "initDeviceSDK()");
        // tryAttcheDeviceHandle is kept off the main thread; results come back through
        // iFileSystemInitSucc, which posts its UI-dependent work with runOnUiThread.
        new Thread()
        {
            @Override
            public void run()
            {
                UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(InitFrameActivity.this, iFileSystemInitSucc);
            }
        }.start();
    }

    /**
     * Comes from the launching intent's "isDrops" extra and defaults to false when the extra is
     * absent.
     */
    private boolean isDrops;

    private void initData()
    {
        LogWD.writeMsg(InitFrameActivity.this, 4, "是否掉线状态 isDrops = " + isDrops);
        if (!isDrops)
        {
            LogWD.writeMsg(InitFrameActivity.this, 4, "不是掉线 isDrops = " + isDrops);
            initDeviceSDK();
        }
    }

    private void initListener()
    {
        mAbout.setOnClickListener(this);
        selectPhotoVideo.setOnClickListener(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.app_init_about:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(InitFrameActivity.this);
                break;
            case R.id.select_photo_tv:
                // 指纹解锁
                if (Constant.IS_VERIFY_PASSWORD)
                {
                    // IS_VERIFY_PASSWORD stays true until a fingerprint or credential check
                    // succeeds; after that, later taps in the same process open the list directly.
                    passwordAuthentication();
                } else
                {
                    showFile();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the credential confirmation request is handled. A cancelled or failed confirmation
        // leaves IS_VERIFY_PASSWORD set, so the next tap asks again.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS)
        {
            //解锁结果：成功或失败
            if (resultCode == RESULT_OK)
            {
                System.out.println("解锁成功");
                Constant.IS_VERIFY_PASSWORD = false;
                showFile();
            } else
            {
                System.out.println("解锁失败");
            }
        }
    }

    /**
     * Chooses the check: a secure lock screen with biometrics shows the fingerprint prompt, whose
     * "use password" choice falls back to the credential screen. A secure lock screen without
     * biometrics goes straight to the credential screen, and no secure lock screen opens the list
     * at once. Failure, error and cancel callbacks only log and leave the flag set.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void passwordAuthentication()
    {
        //获取KeyguardManager
        final KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        //判断是否有设置密码
        if (mKeyguardManager.isKeyguardSecure())
        {
            //支持指纹解锁
            if (mManager.isBiometricPromptEnable())
            {
                //弹出指纹验证对话框
                mManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback()
                {
                    @Override
                    public void onShow()
                    {
                        // Inside the anonymous callback, this is the callback object, not the
                        // activity; that object is what LogWD.writeMsg receives.
                        LogWD.writeMsg(this, 8, "dialog显示");
                    }

                    @Override
                    public void onUsePassword()
                    {
                        LogWD.writeMsg(this, 8, "使用密码解锁");
                        showUnlock(mKeyguardManager);
                    }

                    @Override
                    public void onSucceeded()
                    {
                        LogWD.writeMsg(this, 8, "指纹验证成功");
                        // Cleared before showFile so the rest of this process skips verification.
                        Constant.IS_VERIFY_PASSWORD = false;
                        showFile();
                    }

                    @Override
                    public void onFailed()
                    {
                        LogWD.writeMsg(this, 8, "指纹验证失败 请重新验证");
                    }

                    @Override
                    public void onError(int code, String reason)
                    {
                        LogWD.writeMsg(this, 8, "指纹验证错误");
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                });
            } else
            {
                LogWD.writeMsg(this, 8, "跳转解锁页面");
                showUnlock(mKeyguardManager);
            }
        } else
        {
            LogWD.writeMsg(this, 8, "未设置密码 直接进入");
            showFile();
        }
    }

    private void showFile()
    {
        // Camera data is loaded only when the shared file list is empty. initCameraData returns
        // right after starting its thread, so the file manager is launched without waiting for the
        // load to finish.
        if (InitCameraDataInstance.getInstance().getFileArray().size() == 0)
        {
            initCameraData();
        }
        MainFrameHandleInstance.getInstance().showFileShowManagerActivity(InitFrameActivity.this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showUnlock(KeyguardManager mKeyguardManager)
    {
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set; in
        // that case nothing is started and the list stays closed.
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null)
        {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    /**
     * The two request codes must differ: 124 is matched in onRequestPermissionsResult and 125 in
     * onActivityResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    private final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 125;

    /**
     * INTERNET is a normal permission granted at install, so checkSelfPermission reports it
     * granted and it never ends up in the request list.
     */
    private String[] needRequestPermissions = new String[]{
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Holds the subset requested by the last checkPermission call; onRequestPermissionsResult only
     * counts results for names in this list.
     */
    private ArrayList<String> needRPDatas;

    private void checkPermission()
    {

        // Below API 23 permissions are granted at install, so device initialisation starts
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            needRPDatas = checkAllPermissions();

            if (needRPDatas.size() == 0)
            {
                initData();
            } else
            {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else
        {
            initData();
        }
    }

    /**
     * Returns the permissions still denied, in the order of needRequestPermissions; an empty list
     * means nothing has to be requested.
     */
    public ArrayList<String> checkAllPermissions()
    {
        ArrayList<String> needRequestDatas = new ArrayList<>();
        for (String permission : needRequestPermissions)
        {
            if (checkPermission(permission))
            {
                needRequestDatas.add(permission);
            }
        }
        return needRequestDatas;
    }

    /**
     * True means denied, that is, the permission still has to be requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission)
    {
        //如果当前permission失败说明没有申请
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                boolean isAllPass = true;

                // Stops at the first requested permission that was denied. For example, with
                // CAMERA and READ_EXTERNAL_STORAGE requested and results [GRANTED, DENIED],
                // isAllPass turns false at i = 1 and device initialisation does not start. If the
                // results array comes back empty, the loop never runs and initData is called.
                for (int i = 0; i < permissions.length; i++)
                {
                    String permissionResoult = permissions[i];
                    if (!isAllPass)
                    {
                        break;
                    }
                    for (String permission : needRPDatas)
                    {
                        if (permissionResoult.equals(permission))
                        {
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                            {
                                isAllPass = false;
                                break;
                            }
                        }
                    }
                }
                if (isAllPass)
                {
                    initData();
                }
                break;
        }
    }

    /**
     * The action strings must match the ones used by the notify broadcasts that the callback and
     * other screens send; LANGUAGE_CHANGE_NOTIFY is received but causes no action.
     */
    public void registerBoadcastReceiverHandle()
    {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_FIND_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("DEVICE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_RECONNECTION");
        intentFilter.addAction("DEVICE_CONNECT_ERR");
        // Kept in a field so onDestroy unregisters the same instance.
        mRegisterBoadcastReceiver = new InitFrameRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * Switches the screen to the "device found, initialising" image and texts; text colours are
     * left as they are.
     */
    private void findDeviceHandler()
    {
        mFindDevice.setImageResource(R.drawable.ic_device_insert);

        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Message, InitFrameActivity.this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_Device_Init_Tip_Message, InitFrameActivity.this));
    }

    /**
     * SpUtils defaults to true, so on a first run with no stored value the guide page is shown.
     * Otherwise the home page opens only when IS_NEW_VERSION is set; if it is not, the screen
     * stays.
     */
    private void registSuccfulHandler()
    {
        if (new SpUtils(InitFrameActivity.this).getBoolean("isFirstAccess", true))
        {
            MainFrameHandleInstance.getInstance().showGuidePagerActivity(InitFrameActivity.this);
        } else
        {
            if (FunctionSwitch.IS_NEW_VERSION)
            {
                MainFrameHandleInstance.getInstance().showNewHomepageActivity(InitFrameActivity.this);
            }
        }
    }

    /**
     * Besides showing the error text, it resets both text colours, so this state looks the same as
     * the offline state apart from the message.
     */
    private void registErrorHandler()
    {
        mFindDevice.setImageResource(R.drawable.ic_search_device);

        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Error_Message, InitFrameActivity.this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, InitFrameActivity.this));

        mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
    }

    private void offlineHandler()
    {
        mFindDevice.setImageResource(R.drawable.ic_search_device);

        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, InitFrameActivity.this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, InitFrameActivity.this));

        mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));

    }

    /**
     * Handles type codes from the device layer. Types 0 and 2 record insert and removal times; a
     * removal less than 50 ms after the last insert counts as a quick removal. Once mMaxNumber (3)
     * quick removals have been counted, types 0, 1 and 2 send the offline and connect-error
     * broadcasts instead of their normal handling.
     */
    private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc()
    {
        @Override
        public void fileSystemInitType(final int type, final int rec, int deviceType)
        {
            LogWD.writeMsg(this, 4,
                    "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 type = " + type + " rec = " + rec + " deviceType: " + deviceType);

            switch (type)
            {
                case 0:// 在线

                    // Recorded before the limit check so the next removal event is measured
                    // against this insert even when the limit is already reached.
                    mLastInsertTime = System.currentTimeMillis();

                    if (mQuickOutCount >= mMaxNumber)
                    {
                        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
                        MainFrameHandleInstance.getInstance().sendDeviceConnectErrNotify();
                        return;
                    }
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // rec -1 marks a scan error instead of announcing the device; the
                            // later registration result is then not broadcast.
                            if (rec != -1)
                            {
                                MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify();
                            } else
                            {
                                mIsScamError = true;
                            }
                        }
                    });
                    break;
                case 1:// 注册
                    if (mQuickOutCount >= mMaxNumber)
                    {
                        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
                        MainFrameHandleInstance.getInstance().sendDeviceConnectErrNotify();
                        return;
                    }
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Only rec -3 marks the license check as failed; every other value,
                            // including -1 and -2, sets it to true.
                            Constant.LICENSE_CHECK_ISOK = rec != -3;
                            // Negative results broadcast a registration error, and zero or
                            // positive results broadcast success; both are suppressed while
                            // mIsScamError is set.
                            if (rec < 0)
                            {
                                switch (rec)
                                {
                                    case -1:
                                    case -2:
                                    case -3:

                                        break;
                                }
                                if (!mIsScamError)
                                {
                                    MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify();
                                }
                            } else if (rec == 0)
                            {
                                if (!mIsScamError)
                                {
                                    MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
                                }
                            } else
                            {
                                if (!mIsScamError)
                                {
                                    MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
                                }
                            }
                        }
                    });
                    break;
                case 2:// 离线

                    mLastOutTime = System.currentTimeMillis();

                    // Example: an insert at 1000 ms and a removal at 1030 ms give 30 < 50, so the
                    // counter goes up; the third such pair reaches 3 and triggers the
                    // connect-error dialog.
                    if (mLastOutTime - mLastInsertTime < 50)
                    {

                        mQuickOutCount++;
                    }

                    if (mQuickOutCount >= mMaxNumber)
                    {
                        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
                        MainFrameHandleInstance.getInstance().sendDeviceConnectErrNotify();
                        return;
                    }

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                        }
                    });
                    break;
                case 3:// 系统注销
                    // Cleared before posting, so the posted check sends the offline broadcast
                    // unless an online event with rec -1 sets the flag again before the runnable
                    // runs.
                    mIsScamError = false;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!mIsScamError)
                            {
                                MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
                            }
                            // The device module is destroyed after the offline broadcast has been
                            // sent.
                            UstorageDeviceInstance.getInstance().destroyDeviceModule();
                        }
                    });
                    break;

                case 4:// cameramark
                    // Stored directly on the callback's thread, with no hop to the UI thread.
                    Constant.CAMERA_MARK = rec;
                    break;

                case 5:// 卡插入
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // DEVICE_IS_ONLINE decides in onCreate, onStart and onDestroy whether
                            // this screen redirects and whether the storage receiver is
                            // registered.
                            Constant.DEVICE_IS_ONLINE = true;
                        }
                    });
                    break;

                case 6:// 卡拔出
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Constant.DEVICE_IS_ONLINE = false;
                        }
                    });
                    break;

                case 9:// 温度变化
                    LogWD.writeMsg(this, 4, "温度变化 rec: " + rec);
                    break;
            }

            if (rec == UstorageDeviceInstance.DEVICE_REQUEST_ERROR)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }
        }
    };

    private InitFrameRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Only incremented in type 2 handling; once it reaches mMaxNumber, device events and
     * DEVICE_RECONNECTION are routed to the error path.
     */
    private int mQuickOutCount;
    private long mLastInsertTime;
    private long mLastOutTime;

    /**
     * Back shows the exit dialog instead of finishing the screen; returning true consumes the key
     * so the default handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(InitFrameActivity.this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Handed to GeneralDialog and to the camera-data loader. Receiving message 200 kills the app
     * process; every other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 200:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Runs on the main thread, so it can update views directly; every branch switches on the
     * action set in registerBoadcastReceiverHandle.
     */
    private class InitFrameRegisterReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() " + "action = " + actionCode);

            switch (actionCode)
            {
                case "LANGUAGE_CHANGE_NOTIFY":
                    break;
                case "DEVICE_FIND_NOTIFY":
                    findDeviceHandler();
                    break;
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    registSuccfulHandler();
                    // The firmware-update flag is cleared once registration succeeds.
                    FunctionSwitch.isFwUp = false;
                    break;
                case "DEVICE_REGIST_ERROR_NOTIFY":
                    registErrorHandler();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    offlineHandler();
                    break;
                case "DEVICE_RECONNECTION":
                    // Reconnection leads to a page change only under the quick-removal limit, and
                    // only when this activity is on top, so a background instance does not launch
                    // pages.
                    if (mQuickOutCount < mMaxNumber)
                    {
                        if (UtilTools.isActivityTop(InitFrameActivity.class, InitFrameActivity.this)){
                            LogWD.writeMsg(this, 8, "掉线重连广播");
                            registSuccfulHandler();
                        }
                    }
                    break;

                case "DEVICE_CONNECT_ERR":
                    // Made non-cancelable, so it can only be closed through the dialog's own
                    // controls.
                    if (generalDialog == null)
                    {
                        generalDialog = new GeneralDialog(InitFrameActivity.this, R.style.wdDialog, mHandler, R.string.App_Device_Connect_Err);
                        generalDialog.setCancelable(false);
                    }
                    if (!generalDialog.isShowing())
                    {
                        generalDialog.show();
                    }
                    break;
            }
        }
    }


    /**
     * Number of quick removals after which device events switch to the connect-error path.
     */
    private int mMaxNumber = 3;

    /**
     * Reads the stored log switch, which defaults to off, and sets the native SDK flag and both
     * log masks to match. It runs in onCreate before the receiver is registered and before any
     * device attach, so later logging follows the setting.
     */
    private void setLogSwitch()
    {
        SpUtils spUtils = new SpUtils(InitFrameActivity.this);
        boolean logSwitch = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);

        if (!logSwitch)
        {
            UStorageDeviceModule.getInstance().sdk_switch = 0;
            LogManagerWD.LOG_SWITCH = 0x00000000;
            com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0x00000000;
        } else
        {
            UtilTools.showToast(InitFrameActivity.this, "日志已打开");
            UStorageDeviceModule.getInstance().sdk_switch = 1;
            LogManagerWD.LOG_SWITCH = 0x00ffffff;
            com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0x00ffffff;
        }
    }

    /**
     * The progress dialog is shown on the caller's thread before the worker starts. The worker
     * enables acceptance, loads the camera data using mHandler, runs selectHeadIdDay, then
     * disables acceptance, and it keeps that order.
     */
    private void initCameraData()
    {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

        new Thread()
        {
            @Override
            public void run()
            {

                InitCameraDataInstance.getInstance().setAccept(true);
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                InitCameraDataInstance.getInstance().selectHeadIdDay();
                InitCameraDataInstance.getInstance().setAccept(false);

            }
        }.start();
    }
}
