/*
 * Main screen for a handheld device camera. It shows the frames that LoopThreadRotation delivers
 * to mHandler and switches the device between three working modes through UStorageDeviceModule
 * commands. It saves the shown image as a photo, records AVI video on the device module, and can
 * swap to a full-screen phone preview opened through camera2. Worker threads and Timer tasks hand
 * UI work back either by sending message codes to mHandler, whose dispatchMessage switch runs on
 * the main thread, or by calling runOnUiThread. State is shared with other classes through static
 * flags in Constant and FunctionSwitch: online, recording, current mode and password check.
 * Firmware checking starts only after the first-run guide is confirmed.
 */
package com.valsadex.beautyapparatus.uirelated;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.logicrelated.fwup.FiramwareUpgradeInstance;
import com.valsadex.beautyapparatus.logicrelated.fwup.IFiramwareUpgradeDelegate;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.fingerprint.BiometricPromptManager;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.InstructionsActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ValsadexViewPager;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.FwLodingDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.FwUpDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LowBatteryDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.PromptDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.AutoFitTextureView;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.TransformativeImageView;
import com.valsadex.mr.ACTACRE;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jni.UStorageDeviceModule;
import com.jni.tool.vedioChangeInfo;
import com.ulike.mr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each implemented interface is wired up elsewhere in this class: clicks in initListener, device
 * status in initDeviceData, pager arrows in showLastImage, firmware callbacks in checkFw, and the
 * motor seek bar in initListener.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NewVersionHomepageActivity extends BaseActivity implements View.OnClickListener, LoopThreadRotation.DeviceStatusDelegate,
        PhotoPreviewAdapter.onPhotoViewClickListener, IFiramwareUpgradeDelegate, OnRangeChangedListener {

    /******************************Constant***************************/
    public static final int TAKE_PHOTO_BACK = 0;
    /**
     * Message what codes for mHandler. They must not clash with each other or with the other
     * codes handled in dispatchMessage (REFLASH_IMAGE_SHOW 100, LOAD_FINISH 120, CHANGE_CAMERA 303,
     * DEVICE_ELECTRICITY 304 and 20000).
     */
    public static final int REFLASH_TIME = 7;
    /**
     * Sent from every camera2 failure path (open, characteristics, session). The handler then sets
     * mCameraOpenError, which keeps the phone preview hidden whenever controls are restored later.
     */
    public static final int PHONE_CAMERA_ERROR = 1;
    /**
     * Sent by deviceStatusChange. The handler clears Constant.DEVICE_IS_ONLINE, so the shutter
     * button only shows the offline toast until a new frame sets the flag again.
     */
    public static final int DEVICE_OFFLINE = 2;
    /**
     * Start and finish messages carry the device module error code in arg1, and the handler treats
     * 0 as success.
     */
    public static final int TAKE_VIDEO_START_RECODER = 3;
    public static final int TAKE_VIDEO_FINISH_RECODER = 4;
    /**
     * obj holds the elapsed recording seconds as an Integer. ReflashTimerTask sends it every
     * second, and reflashUI2RecoderEnd sends 0 to reset the label.
     */
    public static final int TAKE_VIDEO_REFLASH_TIME = 5;
    /**
     * Posted once per second by CountDownTimerTask so that countDownHandler, which touches views,
     * runs on the main thread.
     */
    public static final int COUNT_DOWN_HANDLER = 6;
    /**
     * Start value of the black-mode countdown. Counting down from 19, the change row appears at 4,
     * shows 3, 2 and 1, and at 0 the device is moved to nursing mode, 19 seconds after the start.
     */
    private static final int MAX_TIME = 19;
    /****************************************************************/

    private RelativeLayout homepageBg;

    /**
     * Shows the device frames and supports zoom. Compare mode lets it shrink below its normal
     * scale, and takePhoto captures what it draws.
     */
    private TransformativeImageView mCameraShowView;
    /**
     * Shutter button. Its icon and action follow TAKE_ACTION_IS_PHOTO, and it works only while
     * Constant.DEVICE_IS_ONLINE is true.
     */
    private ImageView mTakeAction;
    private ImageView mActionChange;
    private ImageView mSetting;
    /**
     * Round thumbnail of the latest photo or video. Tapping it opens the file manager, after
     * authentication when Constant.IS_VERIFY_PASSWORD is set.
     */
    private ImageView mPhotoShow;
    /**
     * Zoom label, kept in step with the image view's scale level. Several paths reset it to "1X".
     */
    private TextView mScale;
    /**
     * Camera-mode button. Its visibility is also used as the marker for "controls are showing" by
     * hideOrShowView, changeModel and showElectricity.
     */
    private ImageView mCameraChange;
    private ImageView mCompare;
    /**
     * Pager used in compare mode. Its adapter is built in showLastImage over the photo list.
     */
    private ValsadexViewPager mViewPage;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    /**
     * Photo list taken from InitCameraDataInstance in showLastImage. The pager arrow handlers wrap
     * around its size, so it must be loaded before they run.
     */
    private LinkedList<FileNode> filePhototArray;
    private LinearLayout mTakeVideoTimeRl;
    private View mTakeVideoTimeDot;
    private TextView mTakeVideoTime;
    /**
     * Battery bar. Levels above 20 go in the primary progress, and levels of 20 or less go in the
     * secondary progress so they can be drawn differently.
     */
    private ProgressBar mChargePercent;
    private ImageView mChargingImg;
    private TextView mCameraModel;
    private TextView mLongTimePrompt;
    /**
     * Row that warns about the automatic move out of black mode. countDownHandler shows it during
     * the last seconds of the countdown.
     */
    private LinearLayout mModelChangeLl;
    private TextView mModelChangeNumber;
    private TextView mModelChangeTv;
    private ImageView mBack;
    private ImageView mInstructions;
    /**
     * Button that opens the motor panel. It is only made visible in nursing mode and is hidden in
     * the other modes and in compare mode.
     */
    private ImageView motorModulating;
    /**
     * Motor panel holding the vertical seek bar. After it opens, MotorHideTimerTask hides it again
     * unless the user is dragging.
     */
    private RelativeLayout motorRl;
    private VerticalRangeSeekBar motorSeekbar;
    private TextView motorSeekbarTv;
    //****************************Data related******************************************//
    private SpUtils spUtils;
    /**
     * Last frame received from the device. takePhoto only captures when at least one frame has
     * arrived.
     */
    private Bitmap mBitmap;
    private PopupWindow mPopupWindow;
    /**
     * Shared device polling thread. It receives mHandler and this activity as its delegate in
     * initDeviceData.
     */
    private LoopThreadRotation mThread;
    private Animation alphaAnimation;
    private PromptDialog mPromptDialog;
    /**
     * True in photo mode. Set only by setPhotoMode and setVideoMode, it decides whether the
     * shutter takes a photo or toggles recording.
     */
    private boolean TAKE_ACTION_IS_PHOTO = false;
    /**
     * True between onResume and onPause. showPrompt only makes the long-use prompt visible while
     * the page is in front.
     */
    private boolean mIsViewShow;
    /**
     * Compare (split) mode flag, flipped in compareHandler. While set, camera swapping, control
     * hiding and the long-use check are all skipped.
     */
    private boolean mIsCompare;
    /**
     * True while the motor seek bar is being dragged. The REFLASH_TIME handler does not hide the
     * panel while it is set.
     */
    boolean mIsMove;
    /**
     * Last seek bar value as an int. The worker thread in onStopTrackingTouch reads it when it
     * sends the motor command.
     */
    int progress;
    /**
     * Set by PHONE_CAMERA_ERROR and never cleared in this class. Once set, every view-restore path
     * keeps the phone preview GONE.
     */
    private boolean mCameraOpenError = false;

    /*****************************Camera components****************************************/
    private AutoFitTextureView mAutoFitTextureView;
    /**
     * Camera id passed to both getCameraCharacteristics and openCamera, so the size setup and the
     * opened device always refer to the same camera.
     */
    private String mCameraId = "1";
    /**
     * Set in onOpened and cleared on disconnect or error. The session callbacks and cameraClose
     * check it for null before use.
     */
    private CameraDevice cameraDevice;
    /**
     * Chosen by getOptimalSize. createCameraPreviewSession sizes the texture buffer from it, so
     * setUpCameraOutputs must run before the session is created.
     */
    private Size previewSize;
    /**
     * JPEG reader sized to the largest output size. Its surface is part of the capture session,
     * but the repeating request only targets the preview.
     */
    private ImageReader imageReader;
    private CaptureRequest previewRequest;
    private CameraCaptureSession captureSession;
    /**
     * Black-mode countdown timer. It is created by BlackModelStart and cancelled by changeModel,
     * by countDownHandler at zero, and by onDestroy.
     */
    private Timer mTimer;
    private int mTouchTimeNum = 6;
    /**
     * lastClickTime is moved forward only by accepted taps, so onClick drops any tap within
     * clickIntervalTime of the last accepted one.
     */
    private long lastClickTime = 0;
    private long clickIntervalTime = 700; //The time interval between two clicks

    /*****************************Screen adaptation****************************************/
    private int viewWidth;
    private int viewHeight;


    /**
     * Last charging state from showElectricity. The restore paths use it so the charging icon
     * returns only while charging.
     */
    private boolean isCharging = false;
    private boolean isCemeraRestar = false;
    /**
     * Request code that onActivityResult matches to pick out the result of the device credential
     * screen.
     */
    private final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 125; //密码解锁
    /**
     * Remaining seconds of the black-mode countdown. It is reset to MAX_TIME at each start, stop
     * and completion.
     */
    private int currentTime = MAX_TIME;
    /**
     * Set by changeModel and onDestroy. The next countdown tick then only resets currentTime and
     * clears the flag, instead of counting down.
     */
    private boolean IsStopCountdown = false;
    /**
     * Read from preferences, defaulting to true. It stays true until the guide's confirm button is
     * tapped, and while true, clicks, the countdown, the motor panel and the long-use check are
     * held back.
     */
    private boolean isFirstAccess;

    //引导
    private TextView electricityGuide; //电量引导提示
    private TextView settingGuide; //设置引导提示
    private TextView cameraZoomGuide; //缩放引导提示
    private TextView photoImageGuide; //视图引导提示
    private TextView cameraChangeGuide; //摄像头引导提示
    private TextView cameraComparisonGuide; //分屏引导提示
    private TextView takePhotoGuide; //拍照引导提示
    private TextView actionChangeGuide; //切换引导提示
    private TextView guideConfirmTv; //引导按钮确认提示
    private TextView guideNextTv; //引导按钮下一个步骤
    private TextView instructionsTv; //使用说明引导提示
    private TextView motorTv;//电机模组
    private RelativeLayout homepageGuideFirst;
    private RelativeLayout homepageGuideSecond;
    private RelativeLayout guideNext;
    private RelativeLayout guideConfirm;


    private double percentage = 0.6d; //免疫识别百分比
    private int currentNumber = 0; //当前次数
    private int maxNumber = 30; //最大次数
    /**
     * Frame size from the previous showPrompt call. It is updated only while the long-use check is
     * active.
     */
    private int lastSize;
    /**
     * Last background color applied in getHomepageBgColor, so the view is only updated when the
     * sampled color changes.
     */
    private int rgbColor;
    /**
     * Makes setBrightness apply the window brightness once, on the first device frame, rather than
     * on every frame.
     */
    private boolean isSetBrightness;

    /**
     * The order matters. initView must run before initData, which reads views and creates spUtils,
     * and spUtils must exist before the first-access flag is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
        //首次进入显示引导
        isFirstAccess = spUtils.getBoolean("isFirstAccess", true);
        if (isFirstAccess){
            showGuideView();
        }
        //每次进入先改变页面显示
        changeBlackModel();
        // changeBlackModel only sends the device command on a worker thread. changeModel(true)
        // then sets the label and countdown from whatever FunctionSwitch.CURRENT_CAMERA_MODEL
        // already holds.
        changeModel(true);
        // Device image geometry is fetched again on every entry, because getInfo stores it in
        // FunctionSwitch statics that the image view layout relies on.
        getInfo();
        // On first access the firmware check is postponed. isShowGuideView calls checkFw when the
        // guide's confirm button is tapped.
        if (!isFirstAccess){
            checkFw();
        }
    }

    /**
     * When the existing instance is brought back, the device is put into black mode again and the
     * label and geometry are refreshed. setIntent makes getIntent return the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        changeBlackModel();
        changeModel(true);
        getInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();
        mIsViewShow = true;
        // The thumbnail is taken from the loaded file list on every resume, so files deleted or
        // added in other screens are reflected.
        showTakeCameraDataFromFileList();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPause() {
        super.onPause();
        mIsViewShow = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onStop() {
        super.onStop();
        // The zoom popup is dismissed when the activity stops, so it does not stay attached to a
        // window that is no longer visible.
        if (mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerBoadcastReceiverHandle from onCreate. Without this call the receiver
        // would keep a reference to the destroyed activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
        // Stops the black-mode countdown and releases the phone camera objects that the surface
        // listener opened.
        IsStopCountdown = true;
        if (mTimer != null){
            mTimer.cancel();
        }
        // Releases the phone camera that the texture listener opened.
        if (captureSession != null){
            captureSession.close();
        }
        if (cameraDevice != null){
            cameraDevice.close();
        }
        if (imageReader != null){
            imageReader.close();
        }
    }



    /**
     * Long-use check, called once per device frame with the frame size from message
     * REFLASH_IMAGE_SHOW. A frame counts as unchanged when its size differs from the previous one
     * by less than percentage percent of the current size. Any bigger change resets the count.
     * Once maxNumber unchanged frames have piled up, the next call shows the prompt for 2 seconds
     * and restarts the count.
     */
    private void showPrompt(int currentSize){
        /*免疫机制
        1.变化超过阈值清零
        2.变化小于阈值累加计数
        3.累计达到N次 则显示长时间使用提示
        * */
        if (!mIsCompare && !isFirstAccess && FunctionSwitch.IS_CHECK_LONGTIME_PROMPT){
            // The limit is tested before the current frame is counted. The count restarts and the
            // 2-second hide is posted even when the page is in the background and the prompt was
            // not shown.
            if (currentNumber >= maxNumber){
                if (mIsViewShow){ //当前页面在前台才显示
                    mLongTimePrompt.setVisibility(View.VISIBLE);
                }
                currentNumber = 0;
                // The Handler is created on the main thread, because showPrompt runs from
                // dispatchMessage, so the delayed hide also runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mLongTimePrompt.setVisibility(View.GONE);
                    }
                }, 2 * 1000);//2秒后执行Runnable中的run方法
            }

            int currentDifference; //当前差值
            // Absolute difference between this frame size and the previous one.
            if (currentSize > lastSize){
                currentDifference = currentSize - lastSize;
            }else{
                currentDifference = lastSize - currentSize;
            }

            // percentage is a percent value, not a fraction. Outside (0, 100] the count is left
            // unchanged for this frame.
            if (percentage > 0 && percentage <= 100){
                // With percentage 0.6 and currentSize 40000 the threshold is 240. A previous size
                // of 39850 (difference 150) counts as unchanged, while 39700 (difference 300)
                // resets the count. Any size under 167 gives a threshold of 0, so nothing counts
                // as unchanged.
                int thresholdValue = (int)(currentSize * percentage /100);
                if (currentDifference < thresholdValue){
                    currentNumber ++;
                }else{
                    currentNumber = 0;
                }
            }
            lastSize = currentSize;
        }else{
            // Compare mode, the first-run guide or a disabled switch clears the count, so
            // unchanged frames must pile up again from zero once the check resumes.
            currentNumber = 0;
        }
    }

    /**
     * Back is always consumed here and opens the exit dialog instead of finishing the activity.
     * All other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 创建退出对话框
                AppExitDialog appExitDialog = new AppExitDialog(this,R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only looks up and initially styles views. Listeners are attached later in initListener, and
     * the guide views are looked up in showGuideView.
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        mAutoFitTextureView = (AutoFitTextureView) findViewById(R.id.homepage_camera_phone);
        mCameraShowView = (TransformativeImageView) findViewById(R.id.homepage_camera_image);
        mTakeAction = (ImageView) findViewById(R.id.homepage_take_photo);
        mActionChange = (ImageView) findViewById(R.id.homepage_action_change);
        mSetting = (ImageView) findViewById(R.id.homepage_setting);
        //隐藏设置按钮
        mSetting.setVisibility(View.INVISIBLE);
        mPhotoShow = (ImageView) findViewById(R.id.homepage_photo_image);
        mScale = (TextView) findViewById(R.id.homepage_camera_zoom);
        mCameraChange = (ImageView) findViewById(R.id.homepage_camera_change);
        mCompare = (ImageView) findViewById(R.id.homepage_camera_comparison);
        mViewPage = (ValsadexViewPager) findViewById(R.id.conpare_viewpage);
        mTakeVideoTimeRl = (LinearLayout) findViewById(R.id.camera_take_recode_rl);
        mTakeVideoTime = (TextView) findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = (View) findViewById(R.id.camera_take_recode_dot);
        mChargePercent = (ProgressBar) findViewById(R.id.charge_progress);
        mChargingImg = (ImageView) findViewById(R.id.charging_prompt_img);
        // Outside compare mode the image cannot shrink below its fitted size. compareHandler
        // toggles this together with setMinScale.
        mCameraShowView.setIsCanNarrow(false);
        homepageBg = (RelativeLayout)findViewById(R.id.homepage_main_rl);
        // The page background and status bar are switched together between the appbar color and
        // black in changeCamera and compareHandler.
        homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
        SystemUtil.setStatusBarColorAppbar(this);
        mCameraModel = (TextView)findViewById(R.id.homepage_camera_model_tv);
        mLongTimePrompt = (TextView)findViewById(R.id.homepage_longtime_prompt_tv);
        mModelChangeLl = (LinearLayout) findViewById(R.id.homepage_model_change_ll);
        mModelChangeNumber = (TextView)findViewById(R.id.homepage_model_change_number);
        mModelChangeTv = (TextView)findViewById(R.id.homepage_model_change_tv);
        mBack = (ImageView)findViewById(R.id.homepage_back);
        mInstructions = (ImageView)findViewById(R.id.homepage_instructions);
        motorModulating = (ImageView)findViewById(R.id.homepage_setting_motor);
        motorRl = (RelativeLayout)findViewById(R.id.homepage_setting_motor_pg_rl);
        motorSeekbar = (VerticalRangeSeekBar)findViewById(R.id.homepage_setting_motor_sk);
        motorSeekbarTv = (TextView) findViewById(R.id.homepage_setting_motor_sk_tv);
    }

    /**
     * mPromptDialog and spUtils are created before showTakeCameraData, which reads spUtils. Photo
     * mode is the default shutter action.
     */
    private void initData() {
        mPromptDialog = new PromptDialog(this);
        spUtils = new SpUtils(this);
        setPhotoMode();
        //展示上次拍摄的照片或视频
        showTakeCameraData();
        // The phone camera opens only once the texture's surface exists, through
        // onSurfaceTextureAvailable, because the preview session needs that surface.
        mAutoFitTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        mAutoFitTextureView.setmIsOffsetEable(false);
        // Starts the file data load in the background and then attaches to the device thread.
        // Frames and the load result both arrive through mHandler.
        initCameraData();
        initDeviceData();
        // Biometric helper used by passwordAuthentication when the file manager is opened under
        // password protection.
        mManager = BiometricPromptManager.from(this);//指纹解锁
        //国际化
        mLongTimePrompt.setText(Strings.getString(R.string.App_LongTime_Prompt,this));
        mModelChangeTv.setText(Strings.getString(R.string.App_Exit_Black_Model,this));
    }

    /**
     * The polling thread comes from getInstance, so a later activity reuses the same object. It
     * rebinds the handler and delegate to this instance and starts the thread only if it is not
     * already running.
     */
    private void initDeviceData() {
        mThread = LoopThreadRotation.getInstance();
        mThread.setmHandler(mHandler);
        mThread.setDeviceStatusDelegate(this);
        //开启守护线程
        if (!(mThread.ismIsStart())){
            mThread.start();
        }
    }

    /**
     * Loads the thumbnail from the path saved in preferences under LAST_SAVE_PATH. A video path is
     * redirected to the jpg in the .Thumbs folder with the same prefix, and an empty or missing
     * path shows the launcher icon.
     */
    private void showTakeCameraData() {
        // Glide.with throws for a destroyed activity, so both lifecycle checks come before any
        // load.
        if (!(NewVersionHomepageActivity.this.isDestroyed())){
            if (!NewVersionHomepageActivity.this.isFinishing()) {
                if (mPhotoShow != null ){
                    String lastPath = spUtils.getString(Constant.LAST_SAVE_PATH,"");
                    File file = new File(lastPath);
                    if (!TextUtils.isEmpty(lastPath) && file.exists()){//拍照录像后更新路径
                        // This is a substring test on the whole path, so ".avi" anywhere in it
                        // selects the thumbnail route.
                        boolean isAvi = lastPath.contains(".avi");//录像文件
                        if (isAvi){
                            //切割名字
                            String prefixFromName = UtilTools.getPrefixFromName(file.getName());
                            //转换为图片
                            lastPath = AppPathInfo.getTakePhotoPath() + "/" + ".Thumbs" + "/" + prefixFromName+ ".jpg";

                        }
                        Glide.with(this).load(lastPath)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(mPhotoShow);
                    }else{//无图展示ic_launcher
                        Glide.with(this).load(R.drawable.ic_launcher)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(mPhotoShow);
                    }
                }
            }
        }
    }


    /**
     * Same thumbnail logic as showTakeCameraData, but the source is the first entry of
     * InitCameraDataInstance's file list instead of preferences, and there is no file.exists
     * check.
     */
    private void showTakeCameraDataFromFileList() {
        if (!(NewVersionHomepageActivity.this.isDestroyed())){
            if (!NewVersionHomepageActivity.this.isFinishing()) {
                if (mPhotoShow != null ){
                    LinkedList<FileNode> filePhototArray = InitCameraDataInstance.getInstance().getFileArray();
                    System.out.println("长度:"+filePhototArray.size());
                    if (filePhototArray != null && filePhototArray.size() > 0){
                        FileNode fileNode = filePhototArray.get(0);
                        String lastPath = fileNode.getmFilePath();
                        File file = new File(lastPath);
                        boolean isAvi = lastPath.contains(".avi");//录像文件
                        if (isAvi){
                            //切割名字
                            String prefixFromName = UtilTools.getPrefixFromName(file.getName());
                            //转换为图片
                            lastPath = AppPathInfo.getTakePhotoPath() + "/" + ".Thumbs" + "/" + prefixFromName+ ".jpg";


                        }
                        Glide.with(this).load(lastPath)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(mPhotoShow);
                    }else{//无图展示ic_launcher
                        Glide.with(this).load(R.drawable.ic_launcher)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(mPhotoShow);
                    }
                }
            }
        }
    }

    /**
     * The progress dialog is shown on the main thread and the load runs on a worker. setAccept
     * brackets the load, and mHandler is passed so the loader can report back. LOAD_FINISH is
     * handled by showLastImage.
     */
    private void initCameraData() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                InitCameraDataInstance.getInstance().setAccept(true);
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                //Dispaly today's photo
                 InitCameraDataInstance.getInstance().selectHeadIdDay();
                InitCameraDataInstance.getInstance().setAccept(false);
            }
        }.start();
    }


    /**
     * Guide buttons are not registered here. showGuideView attaches them, and the zoom popup items
     * get this listener in showScalePop.
     */
    private void initListener() {
        mTakeAction.setOnClickListener(this);
        mActionChange.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mPhotoShow.setOnClickListener(this);
        mScale.setOnClickListener(this);
        mCompare.setOnClickListener(this);
        mCameraChange.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // A single tap on the device image toggles the controls. A double tap only resets the zoom
        // label to 1X.
        mCameraShowView.setOnTouchCallBack(new TransformativeImageView.onTouchCallBack() {
            @Override
            public void onClickCallBack() {
                hideOrShowView();

            }

            @Override
            public void onDoubleClickCallBack() {
                mScale.setText("1X");
            }
        });
        mInstructions.setOnClickListener(this);
        motorModulating.setOnClickListener(this);
        motorSeekbar.setOnRangeChangedListener(this);
    }

    /**
     * Only the left thumb is used, truncated to an int (for example 37.8 becomes 37). The value is
     * shown while dragging, but the motor command is sent only on release.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        progress = (int)leftValue;
        motorSeekbarTv.setText(progress+"");

    }

    /**
     * While this flag is set, the REFLASH_TIME ticks leave the panel open.
     */
    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
        mIsMove = true;
    }

    /**
     * Clears the drag flag, sends the last value to the device off the main thread, and then
     * restarts the 2-second auto-hide so the panel closes after the release.
     */
    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        mIsMove = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraSetmotor(progress,0);
                LogWD.writeMsg(this, 2, "设置马达参数返回码: " + code);
                hideMotorSeekbar();
            }
        }).start();

    }

    /**
     * Before dispatching by view id, each click passes the debounce and the first-run guide check.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Example: taps at 1000 ms and 1500 ms. The second is 500 ms later, under 700, and is
        // dropped, leaving lastClickTime at 1000, so a tap at 1750 ms is accepted.
        if (v.getId() != R.id.homepage_camera_image && v.getId() != R.id.homepage_camera_phone){
            long now = System.currentTimeMillis();
            if (now - lastClickTime < clickIntervalTime){
                return;
            }else{
                lastClickTime = now;
            }
        }
        // While the guide is up, every click is consumed here, including the guide's own buttons.
        if (isShowGuideView(v)){
            return;
        }
        switch (v.getId()) {
            case R.id.homepage_action_change: //切换视图、录像
                if (TAKE_ACTION_IS_PHOTO){
                    setVideoMode();
                }else{
                    setPhotoMode();
                }
                break;
            case R.id.homepage_back:
                // An ongoing recording is stopped before leaving for ACTACRE and finishing this
                // screen.
                if (Constant.IS_RECODER_VIDEO){
                //正在录像
                    takeVideo();
                }
                Intent startScreenIntent = new Intent();
                startScreenIntent.setClass(this, ACTACRE.class);
                startActivity(startScreenIntent);
                finish();
                break;
            case R.id.homepage_camera_change:
                // With false, changeModel only sends the command for the next mode in the cycle
                // black, nursing, sterilization and back to black. It does not change the label
                // here.
                changeModel(false);
                break;
            case R.id.homepage_camera_comparison:
                compareHandler();
                break;
            // The three popup rows set zoom levels 1 to 3, update the label to match, and close
            // the popup.
            case R.id.pop_sacle1:
                mCameraShowView.scaleToLevel(1);
                mScale.setText("1X");
                mPopupWindow.dismiss();
                break;
            case R.id.pop_sacle2:
                mCameraShowView.scaleToLevel(2);
                mScale.setText("2X");
                mPopupWindow.dismiss();
                break;
            case R.id.pop_sacle3:
                mCameraShowView.scaleToLevel(3);
                mScale.setText("3X");
                mPopupWindow.dismiss();
                break;
            case R.id.homepage_camera_zoom:
                showScalePop();
                break;
            case R.id.homepage_photo_image:
                // Stops the phone preview's repeating request before another screen takes over.
                // The device and session stay open.
                cameraClose();
                // The flag is cleared after a successful unlock, so later taps open the file
                // manager directly.
                if (Constant.IS_VERIFY_PASSWORD){
                    passwordAuthentication();
                }else{
                    MainFrameHandleInstance.getInstance().showFileShowManagerActivity(this);
                }
                break;
            case R.id.homepage_setting:
                cameraClose();
                MainFrameHandleInstance.getInstance().showSettingActivity(this);
                break;
            case R.id.homepage_take_photo:
                if (Constant.DEVICE_IS_ONLINE){
                    if (TAKE_ACTION_IS_PHOTO){
                        takePhoto();
                    }else{
                        takeVideo();
                    }
                }else{
                    UtilTools.showToast(this, Strings.getString(R.string.App_Device_Offline,this));
                }

                break;

                case R.id.homepage_instructions:
                    Intent intent = new Intent();
                    intent.setClass(this, InstructionsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                    break;
            case R.id.homepage_setting_motor:
                // The motor button toggles the panel. Opening it also reads the current value from
                // the device.
                System.out.println("width: ");
                if (motorRl.getVisibility() == View.VISIBLE){
                    motorRl.setVisibility(View.GONE);
                }else{
                    showSettingMotorView();
                }
                break;
        }
    }


    /**
     * Does nothing during the first-run guide. It reads the motor value on a worker thread, then
     * shows the panel on the main thread and starts the auto-hide.
     */
    private void showSettingMotorView(){
        if (!isFirstAccess){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //查询马达
                    final int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraGetmotor(0);
                    NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            motorRl.setVisibility(View.VISIBLE);
                            //出发设置
                            if (code > 0){
                                motorSeekbar.setProgress(code);
                                motorSeekbarTv.setText(code+"");
                            }else{
                                //默认设置
                                motorSeekbar.setProgress(0);
                                motorSeekbarTv.setText("0");
                            }
                            hideMotorSeekbar();
                        }
                    });
                }
            }).start();
        }

    }




    /**
     * At most one hide timer runs: hideMotorSeekbar cancels the old one before scheduling a new
     * one.
     */
    private Timer motorHideTimer;
    /**
     * A java.util.Timer cannot be rescheduled after cancel, so a fresh Timer and task are made
     * each time. The panel closes on the tick carrying 0, about 2 seconds later, unless a drag is
     * in progress.
     */
    private void hideMotorSeekbar() {
        if (motorHideTimer != null){
            motorHideTimer.cancel();
            motorHideTimer = null;
        }
        motorHideTimer = new Timer();
        motorHideTimer.schedule(new MotorHideTimerTask(), 1000, 1000);
    }

    /**
     * secondsLeft starts at 2 and is decremented before sending, so the ticks carry 1 at 1 s, 0 at
     * 2 s, then -1, -2 and so on until the timer is cancelled.
     */
    private class MotorHideTimerTask extends TimerTask{
        private int secondsLeft = 2;

        @Override
        public void run() {
            secondsLeft --;
            // The Integer in obj is the countdown value that the REFLASH_TIME handler compares
            // with zero.
            Message msg = Message.obtain();
            msg.obj = secondsLeft;
            msg.what = REFLASH_TIME;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * createConfirmDeviceCredentialIntent returns null when no lock-screen credential is set, and
     * in that case nothing is started. The result returns to onActivityResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showUnlock(KeyguardManager keyguardManager) {
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null,null);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }


    }
    /**
     * Created in initData. It decides whether the biometric prompt is offered.
     */
    private BiometricPromptManager mManager;
    /**
     * There are three routes: no secure lock screen opens the file manager at once; biometrics
     * show a prompt whose success opens it and whose "use password" choice falls back to the
     * credential screen; otherwise the credential screen is shown. Failure and cancel stay on this
     * page.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void passwordAuthentication(){
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardSecure()) {
            if (mManager.isBiometricPromptEnable()){
                mManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onUsePassword() {
                        LogWD.writeMsg(this, 8, "使用密码解锁");
                        showUnlock(keyguardManager);
                    }

                    @Override
                    public void onSucceeded() {
                        LogWD.writeMsg(this, 8, "指纹验证成功");
                        // Clearing the static flag makes later opens skip authentication.
                        Constant.IS_VERIFY_PASSWORD = false;
                        MainFrameHandleInstance.getInstance().showFileShowManagerActivity(NewVersionHomepageActivity.this);
                    }

                    @Override
                    public void onFailed() {
                        LogWD.writeMsg(this, 8, "指纹验证失败 请重新验证");
                    }

                    @Override
                    public void onError(int code, String reason) {
                        LogWD.writeMsg(this, 8, "指纹验证错误");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {
                        LogWD.writeMsg(this, 8, "dialog显示");
                    }
                });
            }else{
                LogWD.writeMsg(this, 8, "跳转解锁页面");
                showUnlock(keyguardManager);
            }

        } else {
            // This path opens the file manager without clearing IS_VERIFY_PASSWORD, so each later
            // tap runs the check again.
            LogWD.writeMsg(this, 8, "未设置密码 直接进入");
            MainFrameHandleInstance.getInstance().showFileShowManagerActivity(NewVersionHomepageActivity.this);

        }
    }



    /**
     * Only the credential screen's request code is handled. RESULT_OK clears the password flag and
     * opens the file manager, and any other result stays here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                System.out.println("解锁成功");
                Constant.IS_VERIFY_PASSWORD = false;
                MainFrameHandleInstance.getInstance().showFileShowManagerActivity(NewVersionHomepageActivity.this);
            } else {
                System.out.println("解锁失败");
            }
        }
    }


    /**
     * With isKey true it re-applies the UI for the current mode: label, black-mode countdown and
     * motor button visibility. With false it sends the command for the next mode. The countdown is
     * always stopped first and restarted only for black mode with isKey true.
     */
    private void changeModel(boolean isKey) {
        IsStopCountdown = true;
        if (mTimer != null){
            mTimer.cancel();
        }
        if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.BLACK_MODEL){//当前黑头模式 手动切换为护理模式
            LogWD.writeMsg(this, 8,"当前黑头模式");
            if (isKey){
                //设备按键
                FunctionSwitch.CURRENT_CAMERA_MODEL = Constant.BLACK_MODEL;
                if (!mIsCompare){
                    mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Black,this));
                }
                // The countdown is not started during the first-run guide. isShowGuideView starts
                // it when the guide is confirmed.
                if (!isFirstAccess){
                    //启动计时器
                    IsStopCountdown = false;
                    currentTime = MAX_TIME;
                    BlackModelStart();
                }

                //隐藏参数画面
                motorRl.setVisibility(View.GONE);
                motorModulating.setVisibility(View.INVISIBLE);
            }else{
                //手动切换
                changeNursingModel();
            }

        }else if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.NURSING_MODEL){//当前护理模式 手动切换为杀菌模式
            LogWD.writeMsg(this, 8,"当前护理模式");
            if (isKey){
                FunctionSwitch.CURRENT_CAMERA_MODEL = Constant.NURSING_MODEL;
                if (!mIsCompare){
                    mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Nursing,this));
                    //显示参数画面
                    if (mCameraChange.getVisibility() == View.VISIBLE){
                        motorModulating.setVisibility(View.VISIBLE);
                    }
                }

                // The black-mode warning row is hidden when the device is in another mode.
                if (mModelChangeLl.getVisibility() == View.VISIBLE){
                    mModelChangeLl.setVisibility(View.GONE);
                }
            }else{
                changeSterilizationModel();
            }

        }else if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.STERILIZATION_MODEL){//当前杀菌模式 手动切换为黑头模式
            LogWD.writeMsg(this, 8,"当前杀菌消炎模式");
            if (isKey){
                FunctionSwitch.CURRENT_CAMERA_MODEL = Constant.STERILIZATION_MODEL;
                if (!mIsCompare){
                    mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Sterilization,this));
                }
                if (mModelChangeLl.getVisibility() == View.VISIBLE){
                    mModelChangeLl.setVisibility(View.GONE);
                }
                //隐藏参数画面
                motorRl.setVisibility(View.GONE);
                motorModulating.setVisibility(View.INVISIBLE);
            }else{
                changeBlackModel();
            }
        }else{
            // Any other stored mode value only logs and shows the failure toast, and the UI is
            // left as it was.
            LogWD.writeMsg(this, 8,"未知模式:" + FunctionSwitch.CURRENT_CAMERA_MODEL);
            Toast.makeText(this,Strings.getString(R.string.App_Change_Model_Failure,this), Toast.LENGTH_SHORT).show();
        }

    }
 //切换拍摄模式
 public  void changeBlackModel() {
     // Sends the black mode command on a worker thread and reports a nonzero return code as a
     // failure toast on the main thread. FunctionSwitch.CURRENT_CAMERA_MODEL is not changed here.
     new Thread(new Runnable() {
         @Override
         public void run() {
             final int code =  UStorageDeviceModule.getInstance().gStorageCommandHandle.vsSetWkMode(Constant.BLACK_MODEL, 0);
             LogWD.writeMsg(this, 8, "切换至黑头模式:" + code);

             NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     if (code != 0){
                         Toast.makeText(NewVersionHomepageActivity.this,Strings.getString(R.string.App_Change_Model_Failure,NewVersionHomepageActivity.this), Toast.LENGTH_SHORT).show();
                     }
                 }
             });
         }
     }).start();

 }

    //切换拍摄模式
    public  void changeNursingModel() {
        // Same pattern as changeBlackModel for nursing mode. It is also called by countDownHandler
        // when the black-mode countdown reaches zero.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsSetWkMode(Constant.NURSING_MODEL, 0);
                LogWD.writeMsg(this, 8, "切换至护理模式:" + code);
                NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0){
                            Toast.makeText(NewVersionHomepageActivity.this,Strings.getString(R.string.App_Change_Model_Failure,NewVersionHomepageActivity.this), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();

    }

    //切换拍摄模式
    private void changeSterilizationModel() {
        // Same pattern for sterilization mode. It is reached only from changeModel(false) while in
        // nursing mode.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsSetWkMode(Constant.STERILIZATION_MODEL, 0);
                LogWD.writeMsg(this, 8, "切换至杀菌消炎模式:" + code);

                NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0){
                            Toast.makeText(NewVersionHomepageActivity.this,Strings.getString(R.string.App_Change_Model_Failure,NewVersionHomepageActivity.this), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * First tick after 1 s, then one every second. Each tick only posts COUNT_DOWN_HANDLER, so the
     * count itself changes on the main thread.
     */
    private void BlackModelStart() {
        mTimer = new Timer();
        mTimer.schedule(new CountDownTimerTask(), 1000, 1000);
    }

    /**
     * A firmware callback that may arrive off the main thread. It closes the upgrade prompt and
     * switches the loading dialog to its error state, creating and showing one only if none
     * exists, and makes it cancelable so the user can close it.
     */
    @Override
    public void checkOrUpError(int errCode, int err) {
        NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fwUpDialog !=null && fwUpDialog.isShowing()){
                    fwUpDialog.dismiss();
                }
                if (fwLodingDialog ==null){
                    fwLodingDialog = new FwLodingDialog(NewVersionHomepageActivity.this);
                    fwLodingDialog.show();
                }
                fwLodingDialog.setCancelable(true);
                fwLodingDialog.fwUpErr();
            }
        });
    }

    /**
     * Does no work itself. It posts a message so that countDownHandler runs on the main thread.
     */
    private class CountDownTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(COUNT_DOWN_HANDLER);
        }
    }

    /**
     * Trace from 19: ticks give 18 and so on down to 4, where the row shows with no number, then
     * 3, 2 and 1 with the number, and at 0 the timer is cancelled, the device goes to nursing mode
     * and the count resets.
     */
    private void countDownHandler(){
    //UI刷新功能
        if (IsStopCountdown){
            // A tick that finds the stop flag set only resets. After the guide's BlackModelStart,
            // where changeModel left the flag set, this makes the first run one second longer.
            IsStopCountdown = false;
            currentTime = MAX_TIME;
        }else{
            currentTime --;
            if (currentTime == MAX_TIME - 15){
                mModelChangeLl.setVisibility(View.VISIBLE);
                mModelChangeNumber.setText("");
            }else if (currentTime == MAX_TIME - 16 || currentTime == MAX_TIME - 17 || currentTime == MAX_TIME - 18){
                mModelChangeLl.setVisibility(View.VISIBLE);
                mModelChangeNumber.setText(currentTime+"");
            }
            else if (currentTime == 0){
                if (mTimer != null){
                    mTimer.cancel();
                }
                //计时结束 切换模式
                changeNursingModel();
                mModelChangeLl.setVisibility(View.GONE);
                currentTime = MAX_TIME;
            }
        }

    }

    /**
     * Handles message CHANGE_CAMERA and swaps between the device image with its controls and the
     * full-screen phone preview. In video mode the recording-time row and the mode label swap too.
     */
    private void changeCamera() {
        // The phone preview's current visibility decides the direction. The preview uses a black
        // background and status bar, and the device image uses the appbar color.
        int visibility = mAutoFitTextureView.getVisibility();
        if (visibility == View.VISIBLE){
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
            SystemUtil.setStatusBarColorAppbar(this);
            mAutoFitTextureView.setVisibility(View.GONE);
            mCameraShowView.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCompare.setVisibility(View.VISIBLE);
            mTakeAction.setVisibility(View.VISIBLE);
            mActionChange.setVisibility(View.VISIBLE);
            mPhotoShow.setVisibility(View.VISIBLE);
            if (!TAKE_ACTION_IS_PHOTO){//摄像模式
                mTakeVideoTimeRl.setVisibility(View.VISIBLE);
                mCameraModel.setVisibility(View.GONE);
            }
        }else{
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appblack));
            SystemUtil.setStatusBarColorBlack(this);
            mAutoFitTextureView.setVisibility(View.VISIBLE);
            mCameraShowView.setVisibility(View.GONE);
            mScale.setVisibility(View.GONE);
            mCompare.setVisibility(View.GONE);
            mTakeAction.setVisibility(View.GONE);
            mActionChange.setVisibility(View.GONE);
            mPhotoShow.setVisibility(View.GONE);
            if (!TAKE_ACTION_IS_PHOTO){//摄像模式
                mTakeVideoTimeRl.setVisibility(View.GONE);
                mCameraModel.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The shutter icon shows the current action and the mode button shows the other one. These two
     * methods swap them.
     */
    private void setVideoMode(){
        TAKE_ACTION_IS_PHOTO = false;
        mTakeAction.setImageResource(R.drawable.ic_camera_take_video);
        mActionChange.setImageResource(R.drawable.ic_take_photo);
    }

    private void setPhotoMode(){
        TAKE_ACTION_IS_PHOTO = true;
        mTakeAction.setImageResource(R.drawable.ic_take_photo);
        mActionChange.setImageResource(R.drawable.ic_camera_take_video);
    }


    /**
     * Tapping the zoom label toggles the popup. The content view is inflated on each call, even
     * when the call only dismisses.
     */
    private void showScalePop(){
        View contentView = View.inflate(this, R.layout.popupwindow_scale, null);
        RelativeLayout scale1 = (RelativeLayout) contentView.findViewById(R.id.pop_sacle1);
        RelativeLayout scale2 = (RelativeLayout) contentView.findViewById(R.id.pop_sacle2);
        RelativeLayout scale3 = (RelativeLayout) contentView.findViewById(R.id.pop_sacle3);
        scale1.setOnClickListener(this);
        scale2.setOnClickListener(this);
        scale3.setOnClickListener(this);

        if (mPopupWindow != null && mPopupWindow.isShowing()){
            System.out.println(mPopupWindow.isShowing());
            mPopupWindow.dismiss();
        }else{
            // The popup is 35 dp wide and 100 dp high, placed 10 px left of the label with its
            // bottom at the label's top. With density 3 and the label at (900, 1700), it opens at
            // (890, 1400).
            mPopupWindow = new PopupWindow(contentView, AppSrceenInfo.getInstance().dip2px(this,35), AppSrceenInfo.getInstance().dip2px(this,100));
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            int[] location = new int[2];
            mScale.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(mScale, Gravity.NO_GRAVITY, location[0] - 10, location[1] - mPopupWindow.getHeight());
        }

    }

    /**
     * Entering compare mode: landscape, side margins, a shrinkable image, the pager over the photo
     * list and photo mode with the mode switch hidden. Leaving it restores portrait, margins 0,
     * min scale 1, the mode label and the controls.
     */
    private void compareHandler() {
        if (!mIsCompare){
            mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_contrast,this));

            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCameraShowView.getLayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The side margins are in pixels: 130 when the display height is under 1600, otherwise
            // 200.
            if (metrics.heightPixels < 1600){
                lp.leftMargin = 130;
                lp.rightMargin = 130;

            }else{
                lp.leftMargin = 200;
                lp.rightMargin = 200;
            }
            mCameraShowView.setLayoutParams(lp);
            mIsCompare = true;
            mCameraShowView.setMinScale(0f);
            mCameraShowView.setIsCanNarrow(true);
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appblack));
            SystemUtil.setStatusBarColorBlack(this);
            mCompare.setVisibility(View.VISIBLE);
            mCompare.setImageResource(R.drawable.ic_cpmare_exit);
            mViewPage.setVisibility(View.VISIBLE);
            mAutoFitTextureView.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);
            mPhotoShow.setVisibility(View.GONE);
            mScale.setVisibility(View.GONE);
            mCameraChange.setVisibility(View.GONE);
            mBack.setVisibility(View.GONE);
            mInstructions.setVisibility(View.INVISIBLE);
            //隐藏参数画面
            motorModulating.setVisibility(View.INVISIBLE);
            //隐藏参数画面
            motorRl.setVisibility(View.GONE);
            // Photo mode is forced and the mode button hidden, so the shutter can only take photos
            // while comparing.
            setPhotoMode();
            mActionChange.setVisibility(View.GONE);
            // mPhotoPreviewAdapter is created in showLastImage (message LOAD_FINISH), so compare
            // mode expects that message to have arrived first.
            mPhotoPreviewAdapter.setFileNodeArray(InitCameraDataInstance.getInstance().getFilePhototArray());
            // Clearing the adapter first makes the pager rebuild its pages for the new array
            // rather than keep old ones.
            mViewPage.setAdapter(null);
            mViewPage.setAdapter(mPhotoPreviewAdapter);
        }else{
            if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.NURSING_MODEL){
                mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Nursing,this));
                //显示参数画面
                motorModulating.setVisibility(View.VISIBLE);
            }else  if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.BLACK_MODEL){
                mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Black,this));
                //隐藏参数画面
                motorModulating.setVisibility(View.INVISIBLE);
            }else  if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.STERILIZATION_MODEL){
                mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Sterilization,this));
                //隐藏参数画面
                motorModulating.setVisibility(View.INVISIBLE);
            }

            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCameraShowView.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            mCameraShowView.setLayoutParams(lp);
            mIsCompare = false;
            mCameraShowView.setMinScale(1f);
            mCameraShowView.setIsCanNarrow(false);
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
            SystemUtil.setStatusBarColorAppbar(this);
            mCompare.setImageResource(R.drawable.ic_cpmare_join);
            mViewPage.setVisibility(View.GONE);
            // After a phone camera error the preview is kept hidden. Otherwise its visibility is
            // left as it was.
            if (!mCameraOpenError){
                if (mAutoFitTextureView.getVisibility() == View.VISIBLE){
                    mAutoFitTextureView.setVisibility(View.VISIBLE);//不更新之前画面
                }else{
                    mAutoFitTextureView.setVisibility(View.GONE);//不更新之前画面
                }
            }else{
                mAutoFitTextureView.setVisibility(View.GONE);
            }
            mSetting.setVisibility(View.INVISIBLE);
            mPhotoShow.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCameraChange.setVisibility(View.VISIBLE);
            mActionChange.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.VISIBLE);
            mScale.setText("1X");
            mInstructions.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A single tap on the device image hides or restores all controls, with mCameraChange as the
     * marker. Nothing happens in compare mode or while recording.
     */
    private void hideOrShowView() {
        if (!mIsCompare && !Constant.IS_RECODER_VIDEO){
            int visibility = mCameraChange.getVisibility(); //根据变换镜头View是否展示判断

            if (visibility == View.VISIBLE){
                mAutoFitTextureView.setVisibility(View.GONE);
                mSetting.setVisibility(View.GONE);
                mPhotoShow.setVisibility(View.GONE);
                mScale.setVisibility(View.GONE);
                mCompare.setVisibility(View.GONE);
                mCameraChange.setVisibility(View.GONE);
                mChargePercent.setVisibility(View.GONE);
                mChargingImg.setVisibility(View.GONE);
                mTakeAction.setVisibility(View.GONE);
                mActionChange.setVisibility(View.GONE);
                mBack.setVisibility(View.GONE);
                mInstructions.setVisibility(View.INVISIBLE);
                motorModulating.setVisibility(View.INVISIBLE);
                motorRl.setVisibility(View.GONE);
            }
            else{
                // Because the hide step set the preview GONE, it stays hidden after a hide and
                // restore cycle. Only CHANGE_CAMERA shows it again.
                if (!mCameraOpenError){
                    if (mAutoFitTextureView.getVisibility() == View.VISIBLE){
                        mAutoFitTextureView.setVisibility(View.VISIBLE);//不更新之前画面
                    }else{
                        mAutoFitTextureView.setVisibility(View.GONE);//不更新之前画面
                    }
                }else{
                    mAutoFitTextureView.setVisibility(View.GONE);
                }
                mSetting.setVisibility(View.INVISIBLE);
                mPhotoShow.setVisibility(View.VISIBLE);
                mScale.setVisibility(View.VISIBLE);
                mCompare.setVisibility(View.VISIBLE);
                mCameraChange.setVisibility(View.VISIBLE);
                mChargePercent.setVisibility(View.VISIBLE);
                // The charging icon comes back only while charging, and the motor button only in
                // nursing mode.
                if (isCharging){
                    mChargingImg.setVisibility(View.VISIBLE);
                }
                mTakeAction.setVisibility(View.VISIBLE);
                mActionChange.setVisibility(View.VISIBLE);
                mBack.setVisibility(View.VISIBLE);
                mInstructions.setVisibility(View.VISIBLE);
                if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.NURSING_MODEL){
                    motorModulating.setVisibility(View.VISIBLE);
                }
            }
        }

    }
    /**
     * Plays the shutter sound at once, captures what the image view draws here on the main
     * thread, saves on a worker thread and reports the boolean result through TAKE_PHOTO_BACK so
     * the UI update runs on the main thread.
     */
    private void takePhoto(){//拍照
        LogWD.writeMsg(this, 16, "take photo");
        UtilTools.playTakePhotoAudio(this);
        Bitmap shown = null;
        // Without any device frame the capture is skipped, and the worker reports false.
        if (mBitmap != null){
            mCameraShowView.setDrawingCacheEnabled(true);
            shown = Bitmap.createBitmap(mCameraShowView.getDrawingCache());
            mCameraShowView.setDrawingCacheEnabled(false);
        }
        final Bitmap bitmap = shown;
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean isSuccful = false;
                if (bitmap != null){
                    isSuccful = isSavePhotoSuccful(bitmap);
                }
                Message msg = Message.obtain();
                msg.what = TAKE_PHOTO_BACK;
                msg.obj = isSuccful;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Runs on the worker thread from takePhoto. It takes what the image view drew, including
     * zoom, scales it to 720x1280, copies it to a mutable ARGB_8888 bitmap and writes it to a
     * timestamped file. It returns false when the file cannot be created or the write fails.
     */
    private boolean isSavePhotoSuccful(Bitmap bitmap) {
        boolean save = false;
        //创建时间
        String Time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        File file = new File(AppPathInfo.getTakePhotoPath());
        if (!file.exists()){
            UtilTools.createFolderInSdcard(AppPathInfo.getTakePhotoPath());
        }
        String savePath = AppPathInfo.getTakePhotoPath() + "Photo_" + Time +  Constant.SAVE_PHOTO_SUFFIX ;
        LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
        boolean isFileCreated = UtilTools.createFileInfSdcard(savePath);
        LogWD.writeMsg(this, 16, "take photo creat savePath: " + isFileCreated);
        if (isFileCreated){
            Bitmap zoomBitmap = FileUtil.zoomBitmapNoRecyled(bitmap,720,1280);

            // 旋转bitmap
            Bitmap photoBitmap = FileUtil.rotateBitmap(zoomBitmap.copy(Bitmap.Config.ARGB_8888, true), 0.0f);
            save = FileUtil.saveBitmapAsJpeg(photoBitmap, savePath);
            // The last-save path and the shared photo list are updated as soon as the file has
            // been created, so the thumbnail and pager can pick up the new photo.
            spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
            InitCameraDataInstance.getInstance().updataPhotoData(savePath);
        }

        LogWD.writeMsg(this, 16, "take photo save: " + save);
        return save;
    }

    private Timer timer;

    /**
     * The recording timer doubles as the recording marker. It is created in reflshUI2Recoder and
     * set to null in reflashUI2RecoderEnd, so a null timer means the next tap starts recording.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void takeVideo() {

            if (timer == null) {
                //开始录像
                startSendRecoder();
            } else {
                //结束录像
                sendFinishRecoder();
                // The stop command runs on a worker, while the UI is restored at once on the main
                // thread.
                reflashUI2RecoderEnd();
            }

    }

    /**
     * Builds the video path under the photo folder, keeps it in Constant.RECODER_VIDEO_PATH for
     * the finish step, and starts device recording on a worker thread. TAKE_VIDEO_START_RECODER
     * then switches the UI.
     */
    private void startSendRecoder() {
        new Thread() {
            @Override
            public void run() {
                //创建时间
                String Time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
                String savePath =  AppPathInfo.getTakePhotoPath() + File.separator + "Video_" + Time + Constant.SAVE_VIDEO_SUFFIX_AVI;
                Constant.RECODER_VIDEO_PATH = savePath;
                LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
                UStorageDeviceModule.getInstance().gStorageCommandHandle.startAviVideoRecord(savePath,Constant.RECODER_VIDEO_WIDTH,Constant.RECODER_VIDEO_HEIGHT,1);
                int errCode = 0;
                LogWD.writeMsg(this, 16, "jpeg2videoBegin errCode: " + errCode);
                // The last-save path points at the video from the start, so the thumbnail code
                // takes its .Thumbs route.
                spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
                InitCameraDataInstance.getInstance().updataPhotoData(savePath);
                Message msg = Message.obtain();
                msg.arg1 = errCode;
                msg.what = TAKE_VIDEO_START_RECODER;
                //录像开始
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The centered progress dialog shown here stays up until the TAKE_VIDEO_FINISH_RECODER message
     * hides it.
     */
    private void sendFinishRecoder() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                //先改变录像状态
                Constant.IS_RECODER_VIDEO = false;
                // IS_RECODER_VIDEO is already false while this stop call runs, so tap toggling and
                // message CHANGE_CAMERA treat recording as finished from this point.
                UStorageDeviceModule.getInstance().gStorageCommandHandle.stopAviVideoRecord();
                int errCode = 0;
                LogWD.writeMsg(this, 16, "jpeg2videoEnd errCode: " + errCode);
                Message msg = Message.obtain();
                msg.arg1 = errCode;
                msg.what = TAKE_VIDEO_FINISH_RECODER;
                //录像结束
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Leaves only the shutter and timer row visible, starts the one-second ticks and the blinking
     * dot, and sets the global recording flag last, on the main thread.
     */
    private void reflshUI2Recoder() {
        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
        mCameraModel.setVisibility(View.GONE);
        mAutoFitTextureView.setVisibility(View.GONE);
        mSetting.setVisibility(View.INVISIBLE);
        mPhotoShow.setVisibility(View.GONE);
        mScale.setVisibility(View.GONE);
        mCompare.setVisibility(View.GONE);
        mActionChange.setVisibility(View.GONE);
        mCameraChange.setVisibility(View.GONE);
        mChargePercent.setVisibility(View.GONE);
        mChargingImg.setVisibility(View.GONE);
        mTakeAction.setImageResource(R.drawable.ic_camera_take_video_press);
        //开始计时任务
        timer = new Timer();
        // ReflashTimerTask sends 0 at 1 s, 1 at 2 s and so on, so the label reads 4 seconds at 5
        // seconds after the start.
        timer.schedule(new ReflashTimerTask(), 1000, 1000);
        //启动闪烁
        mTakeVideoTimeDot.startAnimation(alphaAnimation);

        Constant.IS_RECODER_VIDEO = true;
    }

    /**
     * Restores the controls and cancels the tick timer. Setting timer to null lets the next
     * shutter tap start a new recording. The queued 0 resets the time label.
     */
    private void reflashUI2RecoderEnd() {
        if (!mCameraOpenError){
            if (mAutoFitTextureView.getVisibility() == View.VISIBLE){
                mAutoFitTextureView.setVisibility(View.VISIBLE);//不更新之前画面
            }else{
                mAutoFitTextureView.setVisibility(View.GONE);//不更新之前画面
            }
        }else{
            mAutoFitTextureView.setVisibility(View.GONE);
        }
        mTakeVideoTimeRl.setVisibility(View.GONE);
        mCameraModel.setVisibility(View.VISIBLE);
        mSetting.setVisibility(View.INVISIBLE);
        mPhotoShow.setVisibility(View.VISIBLE);
        mScale.setVisibility(View.VISIBLE);
        mCompare.setVisibility(View.VISIBLE);
        mActionChange.setVisibility(View.VISIBLE);
        mCameraChange.setVisibility(View.VISIBLE);
        mChargePercent.setVisibility(View.VISIBLE);
        if (isCharging){
            mChargingImg.setVisibility(View.VISIBLE);
        }
        mTakeAction.setImageResource(R.drawable.ic_camera_take_video);
        timer.cancel();
        timer = null;
        Message msg = Message.obtain();
        msg.obj = 0;
        msg.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(msg);
        mTakeVideoTimeDot.clearAnimation();
    }

    /**
     * A new task is made for each recording, so the count restarts at 0 each time.
     */
    private class ReflashTimerTask extends TimerTask {
        private int mRecoderTime = 0;
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.obj = mRecoderTime;
            msg.what = TAKE_VIDEO_REFLASH_TIME;
            mHandler.sendMessage(msg);
            mRecoderTime++;
        }
    }



    /**
     * Created on the main thread as a field initializer, so it is bound to the main looper and
     * every case runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // dispatchMessage is overridden without calling the superclass, so Runnables posted to
        // this Handler never run and handleMessage is never reached. Only msg.what is acted on.
        // The what values include this class's constants, the codes of LoopThreadRotation and
        // InitCameraDataInstance, and 20000 from FwUpDialog, and they must stay distinct.
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_HANDLER:
                    // Countdown ticks can still be queued after finish, so they are dropped once
                    // the activity is finishing or destroyed.
                    if (!isFinishing() && !NewVersionHomepageActivity.this.isDestroyed()){
                        NewVersionHomepageActivity.this.countDownHandler();
                    }
                    break;
                case TAKE_PHOTO_BACK:
                    // obj is the boxed Boolean from takePhoto's worker thread.
                    boolean isSuccful = (boolean) msg.obj;
                    reflashData(isSuccful);
                    break;
                case PHONE_CAMERA_ERROR:
                    mCameraOpenError = true;
                    mAutoFitTextureView.setVisibility(View.GONE);
                    break;
                case DEVICE_OFFLINE:
                    Constant.DEVICE_IS_ONLINE = false;
                    mCameraShowView.setImageResource(R.drawable.shape_black);
                    break;
                case REFLASH_TIME:
                    // Auto-hide of the motor panel. MotorHideTimerTask sends 1, then 0, one second
                    // apart. While the user drags (mIsMove), hiding is held back. The test is <= 0
                    // because the timer keeps counting down into negatives during a long drag, and
                    // any later tick must still hide the panel.
                    if (!mIsMove){
                        int time = (int) msg.obj;
                        if (time <= 0){
                            if (motorHideTimer != null){
                                motorHideTimer.cancel();
                                motorHideTimer = null;
                            }
                            motorRl.setVisibility(View.GONE);
                        }
                    }

                    break;
                case TAKE_VIDEO_START_RECODER:
                    // arg1 of 0 switches the UI into recording. Any other value only shows the
                    // failure toast.
                    if (msg.arg1 == 0){
                        reflshUI2Recoder();
                    }else{
                        UtilTools.showResultToast(NewVersionHomepageActivity.this,false);
                    }
                    break;
                case TAKE_VIDEO_FINISH_RECODER:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (msg.arg1 == 0){
                        // The finished video becomes the last-save path before reflashData
                        // refreshes the thumbnail and pager.
                        spUtils.putString(Constant.LAST_SAVE_PATH, Constant.RECODER_VIDEO_PATH);
                        if (!NewVersionHomepageActivity.this.isFinishing() && !NewVersionHomepageActivity.this.isDestroyed()){
                            UtilTools.showResultToast(NewVersionHomepageActivity.this,true);
                        }
                        reflashData(true);
                    }else{
                        if (!NewVersionHomepageActivity.this.isFinishing() && !NewVersionHomepageActivity.this.isDestroyed()){
                            UtilTools.showResultToast(NewVersionHomepageActivity.this,false);
                        }
                    }
                    break;
                case TAKE_VIDEO_REFLASH_TIME:
                    int recordSeconds = (int) msg.obj;
                    // Seconds are converted to milliseconds for VideoUtils.timeToStr, so 65 is
                    // passed as 65000.
                    mTakeVideoTime.setText(VideoUtils.timeToStr(recordSeconds * 1000));
                    break;
                // Each frame marks the device online, sets brightness the first time, keeps the
                // bitmap for takePhoto, samples the background color and feeds its size in arg1 to
                // the long-use check.
                case LoopThreadRotation.REFLASH_IMAGE_SHOW:
                    setBrightness();
                    Constant.DEVICE_IS_ONLINE = true;
                    LogWD.writeMsg(this, 2, "收到显示数据");
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mBitmap = bitmap;
                    mCameraShowView.setImageBitmap(bitmap);
                    getHomepageBgColor(bitmap);
                    showPrompt(msg.arg1);
                    break;
                case LoopThreadRotation.CHANGE_CAMERA:
                    // Camera swaps requested by the device are ignored in compare mode and while
                    // recording.
                    if (!mIsCompare && !Constant.IS_RECODER_VIDEO){
                        changeCamera();
                    }

                    break;
                case InitCameraDataInstance.LOAD_FINISH:
                    showLastImage();
                    break;
                case LoopThreadRotation.DEVICE_ELECTRICITY: //充电
                    // obj is the battery level, arg1 is the low-battery flag and arg2 the charging
                    // flag. 1 means set for both flags.
                    int electricity = (int) msg.obj;
                    int poweroff = msg.arg1;
                    int charging = msg.arg2;
                    LogWD.writeMsg(this, 2, "收到 电量： " + electricity + "  是否低电量:  "+ poweroff+"    是否充电状态: "+charging);
                    showElectricity(electricity, poweroff, charging); //展示电池电量
                    break;
                case 20000: //开始检测权限
                    checkPermission();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Required by the pager adapter's listener. A tap on the photo itself has no effect here.
     */
    @Override
    public void onPhotoViewClick(int position) {
        //点击不处理
    }

    /**
     * Wraps around: with 5 photos, left from position 0 goes to 4. filePhototArray must already be
     * loaded by showLastImage.
     */
    @Override
    public void onLeftViewClick(int position) {
        if (position <= 0) {
            mViewPage.setCurrentItem(filePhototArray.size() - 1);
        }else{
            mViewPage.setCurrentItem(position - 1);
        }
    }

    /**
     * Wraps around: with 5 photos, right from position 4 goes back to 0.
     */
    @Override
    public void onRightViewClick(int position) {

        if (position >= filePhototArray.size() - 1) {
            mViewPage.setCurrentItem(0);
        }else{
            mViewPage.setCurrentItem(position + 1);
        }
    }

    /**
     * Called on the main thread after a photo or video. It shows the result, resets the zoom, and
     * on success refreshes the thumbnail and returns a visible pager to its first item. The
     * adapter is notified only if showLastImage has built it.
     */
    private void reflashData(boolean isSuccful) {
        synchronized (this){
            UtilTools.showResultToast(this,isSuccful);
            mScale.setText("1X");
            mCameraShowView.initLastScaleValue();
            if (isSuccful){
                //上次拍摄数据展示
                showTakeCameraData();
                //图片浏览更新
                int visibility = mViewPage.getVisibility();
                if (visibility == View.VISIBLE){
                    mViewPage.setAdapter(mPhotoPreviewAdapter);
                    mViewPage.setCurrentItem(0);
                }
                if (mPhotoPreviewAdapter != null){
                    mPhotoPreviewAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Handles message LOAD_FINISH after the file data has loaded. It shows the newest entry as the
     * round thumbnail, using the .Thumbs jpg for an .avi, and builds the compare pager over the
     * photo list.
     */
    private void showLastImage() {
        // filePhototArray holds photos only and feeds the compare pager, while fileArray holds all
        // files and gives the thumbnail.
        filePhototArray = InitCameraDataInstance.getInstance().getFilePhototArray();
        LinkedList<FileNode> fileArray = InitCameraDataInstance.getInstance().getFileArray();
        if (fileArray != null && fileArray.size() > 0){
            FileNode fileNode = fileArray.get(0);
            boolean isAvi = fileNode.getmFilePath().contains(".avi");
            String path = fileNode.getmFilePath();
            if (isAvi){
                String prefixFromName = UtilTools.getPrefixFromName(fileNode.getmFileName());
                path = AppPathInfo.getTakePhotoPath() + "/" + ".Thumbs" + "/" + prefixFromName+ ".jpg";
            }
            Glide.with(this).load(path)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mPhotoShow);
        }
        // The compare pager's adapter is created here, which is why compareHandler needs
        // LOAD_FINISH to have arrived first.
        mPhotoPreviewAdapter = new PhotoPreviewAdapter(this,filePhototArray,true);
        mViewPage.setAdapter(mPhotoPreviewAdapter);
        mPhotoPreviewAdapter.setOnPhotoViewClickListener(this);
    }

    /**********************************************************************************/

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

        // Keeps the opened device and builds the preview session at once. The texture is already
        // available, because openCamera is only called from onSurfaceTextureAvailable.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            System.out.println("onOpened");
            NewVersionHomepageActivity.this.cameraDevice = cameraDevice;
            createCameraPreviewSession();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            System.out.println("onDisconnected");
            // The device is closed and dropped without posting PHONE_CAMERA_ERROR, so the preview
            // is not marked as failed.
            isCemeraRestar = true;
            cameraDevice.close();
            NewVersionHomepageActivity.this.cameraDevice = null;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            System.out.println("onError");
            isCemeraRestar = true;
            cameraDevice.close();
            NewVersionHomepageActivity.this.cameraDevice = null;
            // Unlike a disconnect, an error also hides the preview and sets mCameraOpenError
            // through the handler.
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }

    };
    /**
     * Opening the camera is tied to the texture becoming available. Size changes are ignored.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener(){

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself when the view
            // goes away.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Needs previewSize and imageReader from setUpCameraOutputs. The session has both the preview
     * surface and the reader surface, but the repeating request only targets the preview, with
     * continuous-picture focus and auto-flash exposure.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture surfaceTexture = mAutoFitTextureView.getSurfaceTexture();
            if (surfaceTexture == null){
                System.out.println("texture null");
            }else{
                surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                Surface previewSurface = new Surface(surfaceTexture);
                final CaptureRequest.Builder previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                previewRequestBuilder.addTarget(previewSurface);
                cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                    @Override
                    public void onConfigured(CameraCaptureSession cameraCaptureSession) {

                        // The device can be closed between the session request and this callback,
                        // so the repeating request is set only while the device is still held.
                        if (cameraDevice == null) {
                            System.out.println("cameraDevice null");
                        }else{
                            captureSession = cameraCaptureSession;
                            try{
                                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);

                                previewRequest = previewRequestBuilder.build();
                                captureSession.setRepeatingRequest(previewRequest, null, null);
                            }catch (CameraAccessException e) {
                                System.out.println("CameraAccessException: " + e.toString());
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                System.out.println("IllegalStateException: " + e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                System.out.println("Exception: " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

                    }
                }, null);
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }

    /**
     * Sizes are chosen first, so previewSize and imageReader exist before onOpened. Without camera
     * permission nothing is opened and no error message is sent, which leaves the preview blank.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openCamera(int width,int height){

        setUpCameraOutputs(width, height);
        CameraManager cameraManager = (CameraManager) this.getSystemService(CAMERA_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                cameraManager.openCamera(mCameraId,stateCallback, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }

    /**
     * The target ratio is h / w, while each size's ratio is width / height. Sizes within 0.1 of it
     * are kept, and the one whose height is nearest h wins. For a 1080x1920 view the target is
     * 1.778, so both 1920x1080 and 1280x720 qualify, and 1920x1080 wins (840 from 1920 against
     * 1200).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Size getOptimalSize(Size[] sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1; // 横纵比允许的容差
        double targetRatio = (double) h / w; //根据宽高比计算的横纵比

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        for (Size size : sizes) {
            double ratio = (double) size.getWidth() / size.getHeight();
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) //横纵比误差超出误差值
                continue;
            if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.getHeight() - targetHeight);
                System.out.println("找到尺寸: " + optimalSize);
            }
        }


        // Fallback when no ratio matches: take the height nearest h, then force a 16:9 width from
        // that height using integer division. A 640x480 pick becomes 848x480, since 480 / 9 = 53
        // and 53 * 16 = 848. An empty size array leaves optimalSize null, and the
        // NullPointerException is caught in setUpCameraOutputs.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.getHeight() - targetHeight);
                    System.out.println("未找到尺寸: " + optimalSize);
                }
            }
            int hei = optimalSize.getHeight();
            int wid = optimalSize.getWidth();
            if (hei / 9 * 16 != wid){
                optimalSize = new Size(hei / 9 * 16,hei);
            }

            System.out.println("换算尺寸: " + optimalSize);
        }
        return optimalSize;


    }



    // 将dip,dp值转换为像素px值
    public int dip2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel. With density 2.75, 10 dp gives 27.5 + 0.5 = 28
        // px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Picks the largest JPEG size by area for the reader (two images at most) and the preview size
     * from the SurfaceTexture sizes. The texture's aspect ratio is set with width and height
     * swapped in portrait. Failures, including a null configuration map, post PHONE_CAMERA_ERROR.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUpCameraOutputs(int width, int height) {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            //获取一个最大尺寸
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());
            //创建一个ImageReader对象，用于获取摄像头的图像数据
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
            //获取相机支持的最接近视图尺寸的预览尺寸
            previewSize = getOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height);
            //获取横竖方向
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mAutoFitTextureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            } else{
                mAutoFitTextureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }catch (NullPointerException e) {
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Size chooseOptimalSize(Size[] choices, int width, int height, Size aspectRatio) {
        //筛选比例相同且足够大的尺寸
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            LogWD.writeMsg(this, 2, "size: " + option.toString());
            if (option.getHeight() != option.getWidth() * h / w){
                continue;
            }

           if (option.getWidth() >= width && option.getHeight() >= height) {
               bigEnough.add(option);
           }
        }

        return null;
    }




    /**
     * The products are computed in long, so large sizes cannot overflow int before the sign is
     * taken.
     */
    static class CompareSizesByArea implements Comparator<Size> {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * Only stops the repeating preview request. The session and device stay open until onDestroy.
     * Exceptions from an already closed session are caught and printed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void cameraClose() {
        if (null != cameraDevice && null != captureSession) {
            try {
                captureSession.stopRepeating();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called through the delegate set in initDeviceData. Only the offline status is handled: it
     * posts DEVICE_OFFLINE for the UI and broadcasts the offline notice.
     */
    @Override
    public void deviceStatusChange(int status) {
        if (status == LoopThreadRotation.OFFLINE_STATUS) {
            mHandler.sendEmptyMessage(DEVICE_OFFLINE);
            //发送离线广播
           MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        }
    }

    /********************广播注册*********************************/
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * The action strings must match the ones the senders use. The receiver is registered once in
     * onCreate and unregistered in onDestroy.
     */
    public void registerBoadcastReceiverHandle(){
        //动态注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("LONGTIME_USE_PROMPT");
        intentFilter.addAction("DEVICE_CLICK");
        intentFilter.addAction("MOTOR_DEVICE_CLICK");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver,intentFilter);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch views
     * directly.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {
                case "LANGUAGE_CHANGE_NOTIFY"://语言切换
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY": //设备离线
                    // Going offline stops any recording, opens the init screen and finishes this
                    // page.
                    Constant.DEVICE_IS_ONLINE = false;
                    if (Constant.IS_RECODER_VIDEO){
                        takeVideo();
                    }
                    MainFrameHandleInstance.getInstance().showInitFrameActivity(NewVersionHomepageActivity.this, true);
                    finish();
                    break;
                case "LONGTIME_USE_PROMPT"://长时间使用提示
                    mPromptDialog.singleShow(Strings.getString(R.string.App_Long_Time_Prompt,NewVersionHomepageActivity.this));
                    mPromptDialog.show();
                    break;
                case "DEVICE_CLICK"://设备点击事件
                    // A press of the device button re-applies the UI for the mode the device is
                    // now in, without sending a mode command.
                    changeModel(true);
                    break;
                case "MOTOR_DEVICE_CLICK"://马达点击事件
                    showSettingMotorView();
                    break;
            }
        }
    }

    /**
     * Re-reads the localized texts that this class sets in code: the mode label, the long-use
     * prompt and the black-mode warning.
     */
    private void changeLanguage() {
        if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.NURSING_MODEL){
            mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Nursing,this));
        }else  if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.BLACK_MODEL){
            mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Black,this));
        }else  if (FunctionSwitch.CURRENT_CAMERA_MODEL == Constant.STERILIZATION_MODEL){
            mCameraModel.setText(Strings.getString(R.string.App_Camera_Model_Sterilization,this));
        }
        mLongTimePrompt.setText(Strings.getString(R.string.App_LongTime_Prompt,this));
        mModelChangeTv.setText(Strings.getString(R.string.App_Exit_Black_Model,this));
    }



    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Shows page one of the two-page first-run guide and localizes its texts. The next and confirm
     * buttons route through onClick to isShowGuideView.
     */
    public void showGuideView(){
        //显示指引图片
        homepageGuideFirst = (RelativeLayout)findViewById(R.id.homepage_guide_first);
        homepageGuideSecond = (RelativeLayout)findViewById(R.id.homepage_guide_second);
        homepageGuideFirst.setVisibility(View.VISIBLE);
        homepageGuideSecond.setVisibility(View.INVISIBLE);
        guideNext = (RelativeLayout)findViewById(R.id.guide_next);
        guideNext.setOnClickListener(this);
        guideConfirm = (RelativeLayout)findViewById(R.id.guide_confirm);
        guideConfirm.setOnClickListener(this);
        //第一个页面
        cameraZoomGuide = (TextView)findViewById(R.id.camera_zoom_guide_tv);
        photoImageGuide = (TextView)findViewById(R.id.photo_image_guide_tv);
        takePhotoGuide = (TextView)findViewById(R.id.take_photo_guide_tv);
        guideNextTv = (TextView)findViewById(R.id.guide_next_tv);
        motorTv = (TextView)findViewById(R.id.setting_motor_guide_tv);

        cameraZoomGuide.setText(Strings.getString(R.string.GuidePager_Switching_Microscope,this));
        photoImageGuide.setText(Strings.getString(R.string.GuidePager_Select_Album,this));
        takePhotoGuide.setText(Strings.getString(R.string.GuidePager_Shooting,this));
        motorTv.setText(Strings.getString(R.string.GuidePager_Setting_Motor,this));
        guideNextTv.setText(Strings.getString(R.string.GuidePager_Next_Step,this));
        //第二个页面
        electricityGuide = (TextView)findViewById(R.id.electricity_guide_tv);
        settingGuide = (TextView)findViewById(R.id.setting_guide_tv);
        cameraChangeGuide = (TextView)findViewById(R.id.camera_change_guide_tv);
        cameraComparisonGuide = (TextView)findViewById(R.id.camera_comparison_guide_tv);
        actionChangeGuide = (TextView)findViewById(R.id.action_change_guide_tv);
        guideConfirmTv = (TextView)findViewById(R.id.guide_confirm_tv);
        instructionsTv = (TextView)findViewById(R.id.instructions_guide_tv);

        electricityGuide.setText(Strings.getString(R.string.GuidePager_Check_Battery,this));
        settingGuide.setText(Strings.getString(R.string.GuidePager_Select_Setting,this));
        cameraChangeGuide.setText(Strings.getString(R.string.GuidePager_Switch_Camera,this));
        cameraComparisonGuide.setText(Strings.getString(R.string.GuidePager_Split_Screen_Show,this));
        actionChangeGuide.setText(Strings.getString(R.string.GuidePager_Switch_Shooting_Mode,this));
        guideConfirmTv.setText(Strings.getString(R.string.GuidePager_I_Know,this));
        instructionsTv.setText(Strings.getString(R.string.GuidePager_Instructions,this));

        ImageView photoImage = (ImageView)findViewById(R.id.photo_image);
        Glide.with(this).load(R.drawable.ic_launcher)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(photoImage);
    }

    /**
     * Returns false once the guide is done. Before that it consumes every click: next moves to
     * page two, confirm hides the guide, stores the flag, starts the black-mode countdown and
     * checks firmware, and any other view is ignored.
     */
    private boolean isShowGuideView(View v) {
        boolean showGuide = false;
        if (isFirstAccess)
        {
            if (v.getId() == R.id.guide_next){
                homepageGuideFirst.setVisibility(View.GONE);
                homepageGuideSecond.setVisibility(View.VISIBLE);
                showGuide = true;
            }else if (v.getId() == R.id.guide_confirm){
                homepageGuideSecond.setVisibility(View.GONE);
                isFirstAccess = false;
                spUtils.putBoolean("isFirstAccess",isFirstAccess);
                BlackModelStart();
                showGuide = true;
                checkFw();
            }else {
                showGuide = true;
            }
        }
        return showGuide;
    }

    /**
     * Created once and reused, so repeated low-battery reports never stack dialogs.
     */
    private LowBatteryDialog mLowBatteryDialog;
    //展示电池电量
    private void showElectricity(int electricity, int poweroff, int charging) {

        // While charging, the low-battery dialog closes and the icon shows only if the controls
        // are visible or compare mode is on.
        if (charging == 1){ //充电中
            if (mLowBatteryDialog != null && mLowBatteryDialog.isShowing()){
                mLowBatteryDialog.dismiss();
            }
            if (mCameraChange.getVisibility() == View.VISIBLE){
                mChargingImg.setVisibility(View.VISIBLE);
            }else{
                if (mIsCompare){
                    mChargingImg.setVisibility(View.VISIBLE);
                }
            }

            isCharging = true;
            mChargePercent.setProgress(electricity);
            mChargePercent.setSecondaryProgress(0);
        }else{ //不充电
            mChargingImg.setVisibility(View.GONE);
            isCharging = false;


            // Example: a level of 15 sets primary to 0 and secondary to 15. A level of 60 sets
            // primary to 60 and secondary to 0.
            if (electricity <= 20){ //当前的20%
                mChargePercent.setProgress(0);
                mChargePercent.setSecondaryProgress(electricity);
            }else{
                mChargePercent.setProgress(electricity);
                mChargePercent.setSecondaryProgress(0);
            }

            //是否显示低电量
            if (poweroff == 1){
                if (mLowBatteryDialog == null){
                    mLowBatteryDialog = new LowBatteryDialog(this);
                }
                if (!mLowBatteryDialog.isShowing()){
                    mLowBatteryDialog.show();
                }


            }

        }

    }

    /**
     * Sets the window brightness to 0.8 once, when the first device frame arrives.
     */
    private void setBrightness() {
        if (!isSetBrightness){
            setActivityBrightness(0.8f, this);
            isSetBrightness = true;
        }
    }

    /**
     * Queries the device's image geometry on a worker thread. On success it stores the angle and
     * the row and column converted to pixels in FunctionSwitch on the main thread, then asks the
     * image view for a new layout pass.
     */
    public void getInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final vedioChangeInfo vedioChangeInfo = new vedioChangeInfo();
                int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetVedioChangeInfo(vedioChangeInfo);
                if (errCode == 0 && vedioChangeInfo != null){
                    NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FunctionSwitch.Angle = vedioChangeInfo.angle;
                            FunctionSwitch.row = UtilTools.getRowPx(vedioChangeInfo.row,NewVersionHomepageActivity.this);
                            FunctionSwitch.col = UtilTools.getColPx(vedioChangeInfo.col,NewVersionHomepageActivity.this);
                            mCameraShowView.requestLayout();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Samples the pixel at (1, 1), so the bitmap must be at least 2x2. Color.rgb drops alpha, so
     * the image view background is always opaque, and it is set only when the color changes.
     */
    private void getHomepageBgColor(Bitmap bitmap) {
        int pixel = bitmap.getPixel(1, 1);
        //获取RGB值
        int red  = Color.red(pixel);
        int green = Color.green(pixel);
        int blue  = Color.blue(pixel);
        LogWD.writeMsg(this, 2, "bitmap取色  r:" +red + "  g:" + green + "  b:" + blue);
        int rgb = Color.rgb(red, green, blue);
        if (rgbColor != rgb){
            rgbColor = rgb;
            mCameraShowView.setBackgroundColor(rgb);
        }

    }

    /**
     * Registers this activity as the delegate. Results come back through checkFwVersion,
     * checkOrUpError or fwUpgradeFinish.
     */
    private void checkFw() {
        FiramwareUpgradeInstance.getInstance().checkFwUpBegin(this);
    }
    /**
     * Shared by upFwBegin, checkOrUpError and fwUpgradeFinish, so all three stages appear in the
     * same dialog.
     */
    private FwLodingDialog fwLodingDialog;
    private FwUpDialog fwUpDialog;
    /**
     * May be called off the main thread. The upgrade dialog is created once with the first version
     * strings it is given and mHandler, and later calls show that same dialog again.
     */
    @Override
    public void checkFwVersion(boolean isUp,final String deviceFw,final String newFw) {
        if (isUp){
            NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fwUpDialog == null){
                        fwUpDialog = new FwUpDialog(NewVersionHomepageActivity.this,deviceFw, newFw, mHandler);
                    }
                    fwUpDialog.show();
                }
            });
        }
    }

    /**
     * Sets the global upgrade flags and switches the loading dialog to its success state, making
     * it cancelable.
     */
    @Override
    public void fwUpgradeFinish() {
        FunctionSwitch.isFwUpSuss = true;
        FunctionSwitch.isFwUp = true;
        NewVersionHomepageActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fwLodingDialog == null){
                    fwLodingDialog = new FwLodingDialog(NewVersionHomepageActivity.this);
                }
                fwLodingDialog.fwUpSuss();
                fwLodingDialog.setCancelable(true);
            }
        });
    }

    /**
     * Shows the loading dialog before starting, so errors and success can update it.
     */
    private void upFwBegin() {
        if (fwLodingDialog == null){
            fwLodingDialog = new FwLodingDialog(this);
        }
        fwLodingDialog.show();
        FiramwareUpgradeInstance.getInstance().fwUpgradeBegin(this,this);
    }

    /**
     * Runs for message 20000. Below API 23 storage permissions are granted at install, so the
     * upgrade starts directly. Otherwise only the missing permissions are requested, and
     * onRequestPermissionsResult continues.
     */
    private void checkPermission() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            needRPDatas = checkAllPermissions();
            if(needRPDatas.size() == 0){
                upFwBegin();
            }else {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }else{
            upFwBegin();
        }
    }
    /**
     * The permissions required before an upgrade can start. checkAllPermissions filters this list
     * down to the ones still denied.
     */
    private String[] needRequestPermissions={Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private ArrayList<String> needRPDatas;
    /**
     * An empty result means every permission in needRequestPermissions is already granted.
     */
    public ArrayList<String> checkAllPermissions() {
        ArrayList<String> needRequestDatas = new ArrayList<>();
        for (String permission : needRequestPermissions){
            if (checkPermission(permission)) {
                needRequestDatas.add(permission);
            }
        }
        return needRequestDatas;
    }

    /**
     * Returns true when the permission is denied, so checkAllPermissions collects exactly the
     * missing ones.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission){
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Each returned permission is matched against needRPDatas, and any denial ends the scan. If
     * all pass, the upgrade starts; otherwise checkFw runs the version check again. For example,
     * if storage write is denied, the flow goes back to checkFw.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isAllPass;
        switch (requestCode){
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                isAllPass=true;
                for (int i = 0; i <permissions.length; i++) {
                    String permissionResoult = permissions[i];
                    if (!isAllPass) {
                        break;
                    }
                    for (String permission : needRPDatas){
                        if (permissionResoult.equals(permission)){
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                                isAllPass = false;
                                break;
                            }
                        }
                    }
                }
                if (isAllPass) {
                    upFwBegin();
                }else{
                   checkFw();
                }
                break;
            default:
                break;
        }
    }
}
