/*
 * Each test opens NewVersionHomepageActivity through start, which waits until a frame has put the
 * device online and the album has filled the compare pager. The device is steered by system
 * properties that UStorageDeviceModule reads (frames folder, firmware version, battery, charging,
 * key, angle) and by values set on its command handle. Frames arrive from a separate thread, so
 * waitFor polls while idling the main looper; timer and frame-thread messages can instead be
 * dispatched straight to the page's handler with send. setUp and tearDown reset the static flags
 * in Constant and FunctionSwitch and replace the frame-thread singleton between tests.
 */
package com.valsadex.beautyapparatus.uirelated;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jni.UStorageCommandHandle;
import com.jni.UStorageDeviceModule;
import com.ulike.mr.R;
import com.ulike.mr.TestFrames;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.logicrelated.fwup.FiramwareUpgradeInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.FwLodingDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.FwUpDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LowBatteryDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.PromptDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.TransformativeImageView;
import com.valsadex.mr.ACTACRE;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * The home page behind the licence check, with the device stand-in serving three frames: live view,
 * photo, video, modes, compare, zoom, motor, battery, first-run overlay, firmware, phone camera, way back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

    /**
     * Order matters: answerPermissions compares the requested array element by element and answers
     * with one result per entry.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The command handle belongs to a module singleton, so motor and mode settings carry over
     * between tests unless they are set in setUp.
     */
    private final UStorageCommandHandle device = UStorageDeviceModule.getInstance().gStorageCommandHandle;
    private ActivityController<NewVersionHomepageActivity> controller;
    private NewVersionHomepageActivity activity;

    @Before
    public void setUp() throws Exception {
        // Three frames whose red channel is 0, 60 and 120, which the first test uses to tell them
        // apart.
        System.setProperty(UStorageDeviceModule.PROP_FRAMES, TestFrames.jpegFolder(tmp.newFolder("frames"), 3).getPath());
        // The device reports the version the app ships, so no upgrade is offered. Tests that clear
        // this setting see the offer with device version 4.000.040.
        System.setProperty(UStorageDeviceModule.PROP_FW, FiramwareUpgradeInstance.UPLOAD_FIREWARE_VERSION_STR);
        // Mode 2 on the device and in CURRENT_CAMERA_MODEL, so pages start in the mode labelled
        // Black.
        device.vsSetWkMode(2, 0);
        device.cameraSetmotor(0, 0);
        // Skips the first-run overlay; the overlay's own test sets the flag back to true.
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean("isFirstAccess", false);
        FunctionSwitch.CURRENT_CAMERA_MODEL = 2;
        FunctionSwitch.isFwUp = FunctionSwitch.isFwUpSuss = false;
        Constant.DEVICE_IS_ONLINE = Constant.IS_RECODER_VIDEO = false;
        // The previous thread is told to stop and the singleton is dropped without waiting; the
        // licence flag is set only after that.
        newLoopThread(false);
        Constant.LICENSE_CHECK_ISOK = true;
    }

    @After
    public void tearDown() throws Exception {
        // Here the old thread is joined for up to 3 s before the flags below are reset.
        newLoopThread(true);
        Constant.LICENSE_CHECK_ISOK = false;
        // Every device property a test may set is cleared, and the next setUp sets frames and
        // firmware again.
        for (String name : new String[] {UStorageDeviceModule.PROP_FRAMES, UStorageDeviceModule.PROP_FW, UStorageDeviceModule.PROP_BATTERY,
                UStorageDeviceModule.PROP_CHARGING, UStorageDeviceModule.PROP_KEY, UStorageDeviceModule.PROP_ANGLE}) {
            System.clearProperty(name);
        }
        FunctionSwitch.Angle = 0;
        FunctionSwitch.isFwUp = FunctionSwitch.isFwUpSuss = FunctionSwitch.IS_CHECK_LONGTIME_PROMPT = false;
        Constant.DEVICE_IS_ONLINE = Constant.IS_RECODER_VIDEO = false;
        // an upgrade restarts the device for 3 s: it is back at once for the next test
        Field restart = UStorageDeviceModule.class.getDeclaredField("restartUntil");
        restart.setAccessible(true);
        restart.setLong(UStorageDeviceModule.getInstance(), 0);
        // Tests that already destroyed the page skip this; a page that has only finished is still
        // destroyed here.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Glide keeps a process-wide instance, which is released here between pages.
        Glide.tearDown();
    }

    @Test
    public void framesShownWhileOnlineThenDevicePageWhenOffline() throws Exception {
        start();
        assertFalse(TestFrames.progressShowing()); // the album's load has closed it
        ImageView image = view(R.id.homepage_camera_image);
        Set<Long> reds = new TreeSet<>();
        // Up to 150 rounds of 20 ms, stopping once all three frames have been seen. JPEG colours
        // drift, so red is rounded to the nearest 60: for example 58/60 = 0.97 rounds to 1, giving
        // 60.
        for (int i = 0; i < 150 && reds.size() < 3; i++) {
            idle();
            int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
            // The page's background is expected to take the colour of the frame's pixel (1,1).
            assertEquals(pixel, ((ColorDrawable) image.getBackground()).getColor());
            reds.add(Math.round(Color.red(pixel) / 60.0) * 60);
            Thread.sleep(20);
        }
        // The TreeSet keeps the values sorted for the string compare.
        assertEquals("[0, 60, 120]", reds.toString());

        // Removing the frames is an unplug: the page is expected to close and open the init page
        // flagged as a drop.
        System.clearProperty(UStorageDeviceModule.PROP_FRAMES);
        waitFor(activity::isFinishing);
        assertFalse(Constant.DEVICE_IS_ONLINE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitFrameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isDrops", false));
    }

    @Test
    public void photoSavedFromTheShownPicture() throws Exception {
        start();
        // While forced offline, a take-photo click only shows the offline toast; the frame thread
        // then sets the flag back.
        Constant.DEVICE_IS_ONLINE = false;
        click(R.id.homepage_take_photo);
        assertEquals(str(R.string.App_Device_Offline), ShadowToast.getTextOfLatestToast());
        waitFor(() -> Constant.DEVICE_IS_ONLINE);
        ImageView image = view(R.id.homepage_camera_image);
        int shown = Color.red(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
        ImageView thumb = view(R.id.homepage_photo_image);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // The old thumbnail is kept so that an identity check can show a new one replaced it.
        Drawable before = thumb.getDrawable();
        click(R.id.homepage_take_photo);
        // no idling until saved: the picture stays the one shown
        LinkedList<FileNode> files = InitCameraDataInstance.getInstance().getFileArray();
        // Waits up to 3 s for the new file to enter the album list, where getFirst is the newest
        // entry.
        for (int i = 0; i < 150 && files.isEmpty(); i++) {
            Thread.sleep(20);
        }
        String path = files.getFirst().getmFilePath();
        waitFor(() -> str(R.string.App_Save_Success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(path, new SpUtils(activity).getString(Constant.LAST_SAVE_PATH, ""));
        // The name is Photo_ followed by an eight-digit date, three two-digit time groups and
        // three millisecond digits.
        assertTrue(path, path.matches(Pattern.quote(AppPathInfo.getTakePhotoPath()) + "Photo_\\d{8}(_\\d\\d){3}_\\d{3}\\.JPG"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The 64x48 frame is saved at a width of 720; the red at (360, 640) must be within 8 of
        // the shown picture's red to allow for JPEG loss.
        assertEquals(720, saved.getWidth());
        assertEquals(shown, Color.red(saved.getPixel(360, 640)), 8);
        // the round thumbnail is loaded anew from the saved photo
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && thumb.getDrawable() != before);
    }

    @Test
    public void recordingThroughTheDeviceSdk() throws Exception {
        start();
        // The first click switches to video and the second starts recording.
        click(R.id.homepage_action_change);
        click(R.id.homepage_take_photo);
        waitFor(() -> Constant.IS_RECODER_VIDEO);
        String avi = Constant.RECODER_VIDEO_PATH;
        assertTrue(avi, avi.matches(Pattern.quote(AppPathInfo.getTakePhotoPath()) + "/Video_\\d{8}(_\\d\\d){3}_\\d{3}\\.avi"));
        // While recording, the camera switch is hidden and the red dot animates.
        assertEquals(View.GONE, visibility(R.id.homepage_camera_change));
        assertNotNull(view(R.id.camera_take_recode_dot).getAnimation());
        TextView time = view(R.id.camera_take_recode_time);
        // The recording clock has reached one second.
        waitFor(() -> VideoUtils.timeToStr(1000).equals(time.getText().toString()));

        // A second click stops the recording, saves it and puts it first in the album.
        click(R.id.homepage_take_photo);
        waitFor(() -> !Constant.IS_RECODER_VIDEO && str(R.string.App_Save_Success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(avi, new SpUtils(activity).getString(Constant.LAST_SAVE_PATH, ""));
        assertEquals(new File(avi).getPath(), InitCameraDataInstance.getInstance().getFileArray().getFirst().getmFilePath());
        // The AVI file must have content.
        assertTrue(new File(avi).length() > 0);
        assertEquals(View.VISIBLE, visibility(R.id.homepage_camera_change));
        assertEquals(VideoUtils.timeToStr(0), time.getText().toString());
        assertNull(view(R.id.camera_take_recode_dot).getAnimation());
    }

    /** countDownHandler: in mode 2 tick 15 shows the banner, ticks 16-18 show 3, 2, 1, tick 19 switches to mode 0. */
    @Test
    public void workModesCountdownAndCameraChangeCycle() throws Exception {
        start();
        assertEquals(str(R.string.App_Camera_Model_Black), label());
        assertEquals(View.INVISIBLE, visibility(R.id.homepage_setting_motor));
        MainFrameHandleInstance.getInstance().sendDeviceClickNotify(2); // restarts the countdown
        idle();
        ((Timer) field("mTimer")).cancel();
        // The real timer was cancelled just before, so only the ticks sent here count: 14 ticks
        // leave the banner hidden.
        send(NewVersionHomepageActivity.COUNT_DOWN_HANDLER, 14, null);
        assertEquals(View.GONE, visibility(R.id.homepage_model_change_ll));
        for (String number : new String[] {"", "3", "2", "1"}) {
            send(NewVersionHomepageActivity.COUNT_DOWN_HANDLER, 1, null);
            assertEquals(View.VISIBLE, visibility(R.id.homepage_model_change_ll));
            assertEquals(number, ((TextView) view(R.id.homepage_model_change_number)).getText().toString());
        }
        send(NewVersionHomepageActivity.COUNT_DOWN_HANDLER, 1, null);
        assertEquals(View.GONE, visibility(R.id.homepage_model_change_ll));
        // Each row holds the mode reached, the label it shows and the motor panel's visibility.
        // Row 0 is reached by the countdown and each later row by one camera-change click: 0
        // Nursing, 3 Sterilization, 2 Black, then 0 again.
        int[][] cycle = {{0, R.string.App_Camera_Model_Nursing, View.VISIBLE}, {3, R.string.App_Camera_Model_Sterilization, View.INVISIBLE},
                {2, R.string.App_Camera_Model_Black, View.INVISIBLE}, {0, R.string.App_Camera_Model_Nursing, View.VISIBLE}};
        for (int i = 0; i < cycle.length; i++) {
            int[] step = cycle[i];
            if (i > 0) {
                click(R.id.homepage_camera_change);
            }
            // the frame thread sees the device's new mode and sends DEVICE_CLICK
            waitFor(() -> FunctionSwitch.CURRENT_CAMERA_MODEL == step[0] && label().equals(str(step[1])));
            assertEquals(step[2], visibility(R.id.homepage_setting_motor));
        }
    }

    @Test
    public void compareShowsTheAlbumPhotosInLandscape() throws Exception {
        // Photos go into the album folder before the page opens, so its album load picks them up.
        TestFrames.jpegFolder(new File(AppPathInfo.getTakePhotoPath()), 3); // the album's photos
        start();
        click(R.id.homepage_camera_comparison);
        idle();
        ViewPager pager = view(R.id.conpare_viewpage);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The label shows the compare mode while the pager is open.
        assertEquals(str(R.string.App_Camera_Model_contrast), label());
        // the live picture and the saved photos side by side
        for (View shown : new View[] {view(R.id.homepage_camera_image), pager}) {
            assertTrue(shown.isShown() && shown.getWidth() > 0);
        }
        assertEquals(3, pager.getAdapter().getCount());
        // Left on the first page wraps to the last (index 2), and right on the last wraps back to
        // 0.
        pager.getChildAt(0).findViewById(R.id.photo_left).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.photo_right).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());

        // A second click closes the compare view, returning to portrait and mode Black.
        click(R.id.homepage_camera_comparison);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(str(R.string.App_Camera_Model_Black), label());
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    public void zoomPopupDoubleTapAndTapOnThePicture() throws Exception {
        start();
        TransformativeImageView image = view(R.id.homepage_camera_image);
        TextView zoom = view(R.id.homepage_camera_zoom);
        int[] items = {R.id.pop_sacle1, R.id.pop_sacle2, R.id.pop_sacle3};
        // Zoom levels are checked against the scale the picture had when fitted; for example, 2X
        // is twice that scale.
        float fitted = scale(image);
        for (int level = 1; level <= 3; level++) {
            click(R.id.homepage_camera_zoom);
            // The zoom button opens a popup each time; choosing an item closes it and sets the
            // level.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            click(popup.getContentView().findViewById(items[level - 1]));
            assertFalse(popup.isShowing());
            assertEquals(level + "X", zoom.getText().toString());
            assertEquals(level * fitted, scale(image), 0.01f * fitted);
        }
        long t = SystemClock.uptimeMillis();
        // Down, up, down, up, 60 ms apart, form a double tap, which returns the picture to 1X.
        for (int i = 0; i < 4; i++) {
            touch(image, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, t + i * 60);
        }
        assertEquals("1X", zoom.getText().toString());
        assertEquals(fitted, scale(image), 0.01f * fitted);
        // Advances the looper clock past the double tap so its pending work runs before the single
        // taps.
        idleFor(500);

        // Each single tap toggles the take-photo button, first hiding it and then showing it
        // again; the 500 ms of looper time lets the delayed tap handling run.
        for (int shown : new int[] {View.GONE, View.VISIBLE}) {
            t = SystemClock.uptimeMillis();
            touch(image, MotionEvent.ACTION_DOWN, t);
            touch(image, MotionEvent.ACTION_UP, t + 50);
            idleFor(500);
            assertEquals(shown, visibility(R.id.homepage_take_photo));
        }
    }

    @Test
    public void theDeviceAngleTurnsTheShownPicture() throws Exception {
        // The device reports an angle of 90 degrees.
        System.setProperty(UStorageDeviceModule.PROP_ANGLE, "90");
        start();
        TransformativeImageView image = view(R.id.homepage_camera_image);
        waitFor(() -> {
            // A landscape rect mapped through the picture's matrix comes out taller than wide only
            // once the picture is turned by 90 or 270 degrees.
            RectF shown = new RectF(0, 0, 64, 48); // a frame, landscape
            image.getImageMatrix().mapRect(shown);
            return shown.height() > shown.width();
        });
        assertEquals(90, FunctionSwitch.Angle);
    }

    @Test
    public void motorPanelShowsSendsAndHides() throws Exception {
        start();
        // Motor value 40 is set on the device; the click then moves from mode 2 to mode 0, where
        // the motor panel shows.
        device.cameraSetmotor(40, 0);
        click(R.id.homepage_camera_change);
        waitFor(() -> visibility(R.id.homepage_setting_motor) == View.VISIBLE);
        System.setProperty(UStorageDeviceModule.PROP_KEY, "motor"); // the device's motor key in mode 0
        VerticalRangeSeekBar bar = view(R.id.homepage_setting_motor_sk);
        TextView value = view(R.id.homepage_setting_motor_sk_tv);
        waitFor(() -> visibility(R.id.homepage_setting_motor_pg_rl) == View.VISIBLE && bar.getHeight() > 0);
        // The bar and its label show the device's value.
        assertEquals(40, bar.getProgress(), 0);
        assertEquals("40", value.getText().toString());

        long t = SystemClock.uptimeMillis();
        // touch presses at a quarter of the bar's height from its top, which the test expects to
        // give a value above 60.
        touch(bar, MotionEvent.ACTION_DOWN, t);
        // A refresh tick while the finger is down leaves the panel open.
        send(NewVersionHomepageActivity.REFLASH_TIME, 1, 0);
        assertEquals(View.VISIBLE, visibility(R.id.homepage_setting_motor_pg_rl));
        touch(bar, MotionEvent.ACTION_UP, t + 100);
        int chosen = Integer.parseInt(value.getText().toString());
        assertTrue(chosen > 60);
        // The panel closes on its own at least 1.5 s after release, and the device then holds the
        // chosen value.
        long released = System.currentTimeMillis();
        waitFor(() -> visibility(R.id.homepage_setting_motor_pg_rl) == View.GONE);
        long hidden = System.currentTimeMillis() - released;
        assertTrue(hidden + " ms", hidden >= 1500);
        assertEquals(chosen, device.cameraGetmotor(0));
    }

    @Test
    public void batteryLevelLowLevelChargingAndLongUsePrompt() throws Exception {
        // At 60 the level shows in the main progress; at 15 it moves to the secondary progress; at
        // 4 the low-battery dialog opens.
        System.setProperty(UStorageDeviceModule.PROP_BATTERY, "60");
        start();
        ProgressBar bar = view(R.id.charge_progress);
        waitFor(() -> bar.getProgress() == 60 && bar.getSecondaryProgress() == 0);
        assertEquals(View.GONE, visibility(R.id.charging_prompt_img));
        System.setProperty(UStorageDeviceModule.PROP_BATTERY, "15");
        waitFor(() -> bar.getProgress() == 0 && bar.getSecondaryProgress() == 15);
        System.setProperty(UStorageDeviceModule.PROP_BATTERY, "4");
        Dialog low = waitForDialog(LowBatteryDialog.class);
        // Charging closes the low-battery dialog, shows the charging icon and puts the level back
        // in the main progress.
        System.setProperty(UStorageDeviceModule.PROP_CHARGING, "true");
        waitFor(() -> !low.isShowing() && visibility(R.id.charging_prompt_img) == View.VISIBLE
                && bar.getProgress() == 4 && bar.getSecondaryProgress() == 0);

        System.setProperty(UStorageDeviceModule.PROP_KEY, "notice"); // the device asks for the notice
        Dialog prompt = waitForDialog(PromptDialog.class);
        // The prompt dialog shows the long-use text.
        assertEquals(str(R.string.App_Long_Time_Prompt), text(prompt, R.id.dialog_single_tv));
    }

    /** showPrompt: 30 frames in a row whose size moves less than 0.6% show the banner on the next one, for 2 s. */
    @Test
    public void unchangedFramesShowTheLongUseBanner() throws Exception {
        start();
        newLoopThread(true); // from here on the test sends the frames
        idle();
        FunctionSwitch.IS_CHECK_LONGTIME_PROMPT = true;
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        send(100, 1, picture, 50000);
        send(100, 1, picture, 50299); // 299 < 301: counted
        send(100, 28, picture, 50000);
        send(100, 1, picture, 50400); // 400: the count starts again
        send(100, 30, picture, 50400);
        // With 50400 as the new base, 30 equal frames leave the banner hidden and the 31st shows
        // it.
        assertEquals(View.GONE, visibility(R.id.homepage_longtime_prompt_tv));
        send(100, 1, picture, 50400);
        assertEquals(View.VISIBLE, visibility(R.id.homepage_longtime_prompt_tv));
        // Two seconds of looper time hide the banner again.
        idleFor(2000);
        assertEquals(View.GONE, visibility(R.id.homepage_longtime_prompt_tv));

        send(100, 29, picture, 50400);
        FunctionSwitch.IS_CHECK_LONGTIME_PROMPT = false; // the motor stopped
        send(100, 1, picture, 50400);
        FunctionSwitch.IS_CHECK_LONGTIME_PROMPT = true;
        send(100, 1, picture, 50400);
        // The frame sent with the check off keeps the banner hidden after the next frame, even
        // though 31 frames in a row had the same size.
        assertEquals(View.GONE, visibility(R.id.homepage_longtime_prompt_tv));
    }

    @Test
    public void firstRunOverlayThenCountdownAndFirmwareCheck() throws Exception {
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean("isFirstAccess", true);
        System.clearProperty(UStorageDeviceModule.PROP_FW);
        start();
        // The first-run guide covers the page, and the compare click is ignored while it shows.
        assertEquals(View.VISIBLE, visibility(R.id.homepage_guide_first));
        click(R.id.homepage_camera_comparison);
        assertEquals(View.GONE, visibility(R.id.conpare_viewpage));
        click(R.id.guide_next);
        assertEquals(View.GONE, visibility(R.id.homepage_guide_first));
        assertEquals(View.VISIBLE, visibility(R.id.homepage_guide_second));
        // There is no countdown timer and no firmware offer while the guide shows.
        assertNull(field("mTimer"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof FwUpDialog);

        click(R.id.guide_confirm);
        assertEquals(View.GONE, visibility(R.id.homepage_guide_second));
        // Confirming stores that the first run is done, then starts the timer and the firmware
        // check.
        assertFalse(new SpUtils(activity).getBoolean("isFirstAccess", true));
        assertNotNull(field("mTimer"));
        waitForDialog(FwUpDialog.class);
    }

    @Test
    public void firmwareUpgradeRefusedFailingThenDone() throws Exception {
        System.clearProperty(UStorageDeviceModule.PROP_FW);
        String temp = AppPathInfo.getTempTransferDownloadPath();
        File blocker = new File(temp.substring(0, temp.length() - 1)); // no temp folder: the copy fails
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        start();
        Dialog offer = waitForDialog(FwUpDialog.class);
        // With the firmware setting cleared, the device reports 4.000.040.
        assertTrue(text(offer, R.id.dialog_fw_up_device).contains("4.000.040"));
        assertTrue(text(offer, R.id.dialog_fw_up_new).contains(FiramwareUpgradeInstance.UPLOAD_FIREWARE_VERSION_STR));
        offer.findViewById(R.id.dialog_fw_up_btn).performClick();
        // Storage permission refused.
        answerPermissions(false);
        waitFor(offer::isShowing); // checked again, offered again
        offer.findViewById(R.id.dialog_fw_up_btn).performClick();
        // Permission granted: the copy into the blocked folder fails, and the loading dialog shows
        // the error.
        answerPermissions(true);
        Dialog loading = waitForDialog(FwLodingDialog.class);
        waitFor(() -> text(loading, R.id.dialog_fw_up_tv).equals(str(R.string.Upgrade_Firmware_Err)));
        assertEquals(View.VISIBLE, loading.findViewById(R.id.progress_suss).getVisibility());
        // Neither upgrade flag is set after the failed copy.
        assertFalse(FunctionSwitch.isFwUpSuss || FunctionSwitch.isFwUp);

        assertTrue(blocker.delete());
        send(20000, 1, null); // the offer's upgrade button again
        waitFor(() -> text(loading, R.id.dialog_fw_up_tv).equals(str(R.string.Upgrade_Firmware_End_Prompt)));
        assertTrue(FunctionSwitch.isFwUpSuss && FunctionSwitch.isFwUp);
        // The copied image must match the bundled asset byte for byte.
        File copy = new File(temp + FiramwareUpgradeInstance.firewareName);
        try (InputStream asset = activity.getAssets().open(FiramwareUpgradeInstance.firewareName)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // the device took the image: start, data and end were sent
        assertEquals(FiramwareUpgradeInstance.UPLOAD_FIREWARE_VERSION_STR, System.getProperty(UStorageDeviceModule.PROP_FW));
    }

    /** The device's camera key (303) swaps to the phone's camera2 preview and back; getOptimalSize picks its size. */
    @Test
    public void changeCameraSwapsToThePhonePreview() throws Exception {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The phone camera offers JPEG at 1920x1080 and four preview sizes.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* JPEG blob */, new Size(1920, 1080)).addOutputSize(new Size(1920, 1080))
                .addOutputSize(new Size(1280, 720)).addOutputSize(new Size(900, 700)).addOutputSize(new Size(640, 480)).build());
        Context app = RuntimeEnvironment.getApplication();
        // Registers camera "1" and, next, grants the camera permission, so the page can open it.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", characteristics);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start();
        TextureView phone = view(R.id.homepage_camera_phone);
        // The device's camera key shows the phone preview, hides take-photo and turns the
        // background black.
        System.setProperty(UStorageDeviceModule.PROP_KEY, "camera");
        waitFor(() -> phone.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.homepage_take_photo));
        assertEquals(activity.getColor(R.color.appblack), ((ColorDrawable) view(R.id.homepage_main_rl).getBackground()).getColor());

        // 700/400: of the sizes within 0.1 of that ratio, the one of nearest height
        phone.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 400, 700);
        idle();
        // 700/400 = 1.75. Both 1920x1080 and 1280x720 (1.78) are within 0.1, and height 720 is
        // nearer than 1080.
        assertEquals(new Size(1280, 720), field("previewSize"));
        assertNotNull(field("cameraDevice"));
        // the preview's session is not configured (no surface here): the album still opens
        click(R.id.homepage_photo_image);
        assertEquals(FileShowManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // none near 1:1: the nearest height, made 16:9
        phone.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 500, 500);
        // 500/500 = 1.0. Neither 900x700 (1.29) nor 640x480 (1.33) is within 0.1; 480 is the
        // nearest height, and 848x480 is about 1.77.
        assertEquals(new Size(848, 480), field("previewSize"));

        // Pressing the key again takes the page back to the device picture.
        System.setProperty(UStorageDeviceModule.PROP_KEY, "camera");
        waitFor(() -> phone.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, visibility(R.id.homepage_take_photo));
        // The background goes back to the appbar colour.
        assertEquals(activity.getColor(R.color.appbar), ((ColorDrawable) view(R.id.homepage_main_rl).getBackground()).getColor());
        // the phone camera is released with the screen
        CameraDevice camera = (CameraDevice) field("cameraDevice");
        controller.pause().stop().destroy();
        // A closed CameraDevice throws IllegalStateException on createCaptureRequest, so this
        // shows that destroying the page closed it.
        assertThrows(IllegalStateException.class, () -> camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    @Test
    public void backKeyAsksAndBackButtonEndsTheRecordingForTheStartScreen() throws Exception {
        start();
        // The back key opens the exit dialog; cancel closes the dialog and the page stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof AppExitDialog && exit.isShowing());
        exit.findViewById(R.id.basedialog_cancelbtn).performClick();
        assertFalse(exit.isShowing() || activity.isFinishing());

        click(R.id.homepage_action_change);
        click(R.id.homepage_take_photo);
        waitFor(() -> Constant.IS_RECODER_VIDEO);
        // The page's back button, pressed while recording, finishes the page and opens ACTACRE,
        // and the recording ends afterwards.
        click(R.id.homepage_back);
        assertTrue(activity.isFinishing());
        assertEquals(ACTACRE.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !Constant.IS_RECODER_VIDEO);
    }

    private void start() throws Exception {
        // setup runs the page from create through resume and makes it visible.
        controller = Robolectric.buildActivity(NewVersionHomepageActivity.class).setup();
        activity = controller.get();
        ViewPager pager = view(R.id.conpare_viewpage);
        waitFor(() -> Constant.DEVICE_IS_ONLINE && pager.getAdapter() != null); // a frame shown, the album loaded
    }

    /** Answers the storage permission request as the system's permission screen does. */
    private void answerPermissions(boolean grant) throws Exception {
        idle();
        // The page must have asked for both storage permissions, in order.
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result, result});
        // The request was recorded as a started-for-result intent; answering it with the names and
        // one result per permission delivers the callback the page waits for.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String str(int id) {
        return Strings.getString(id, activity);
    }

    private String label() {
        return ((TextView) view(R.id.homepage_camera_model_tv)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Object field(String name) throws Exception {
        // Private fields of the page, read by reflection.
        Field field = NewVersionHomepageActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /** Messages to the home page's handler, as its timers and the frame thread send them. */
    private void send(int what, int count, Object obj, int... arg1) throws Exception {
        Handler handler = (Handler) field("mHandler");
        for (int i = 0; i < count; i++) {
            // dispatchMessage runs handleMessage at once on the test thread, bypassing the queue;
            // arg1 is 0 unless it is given.
            handler.dispatchMessage(handler.obtainMessage(what, arg1.length > 0 ? arg1[0] : 0, 0, obj));
        }
    }

    private void click(int id) throws Exception {
        click(activity.findViewById(id));
    }

    /** A click past the home page's 700 ms (wall clock) debounce. */
    private void click(View view) throws Exception {
        Field last = NewVersionHomepageActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With 0 as the last click time, any click is past the window.
        last.setLong(activity, 0);
        view.performClick();
    }

    /** The shown picture's scale, read from the view's matrix (the picture is not turned). */
    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void touch(View view, int action, long time) {
        // The point is the view's horizontal centre, a quarter of the way down; downTime equals
        // the event time.
        MotionEvent event = MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 4f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A new frame thread each test, so that no poll of the last test's page runs into this one. */
    private static void newLoopThread(boolean join) throws Exception {
        // The private static field is read and cleared by reflection.
        Field field = LoopThreadRotation.class.getDeclaredField("instance");
        field.setAccessible(true);
        LoopThreadRotation loop = (LoopThreadRotation) field.get(null);
        if (loop != null) {
            // setRunning(false) asks the thread to end, and join waits for it at most 3 s.
            loop.setRunning(false);
            if (join) {
                loop.join(3000);
            }
            // The static field is cleared, so the old thread is no longer the shared instance.
            field.set(null, null);
        }
    }

    private static Dialog waitForDialog(Class<? extends Dialog> type) throws Exception {
        // Only the newest dialog is checked, so a matching dialog under a newer one is not found.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper before each check so that
        // work posted by other threads runs; it fails with "timed out".
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
