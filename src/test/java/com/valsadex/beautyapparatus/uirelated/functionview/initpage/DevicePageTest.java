/*
 * Drives the skin camera's entry and its device page (this package's InitFrameActivity) under
 * Robolectric. It checks the permission request, folder creation, the timed hand-off to the page,
 * the device refusal and replug handling, the album entry with and without a secure lock, the
 * stored log switch and the prompt shown after a firmware upgrade. setUp and tearDown reset static
 * flags in Constant, FunctionSwitch and both log managers, because the activities read and write
 * them and they outlive a test. startPage builds the page with permissions granted and hooks a
 * TextWatcher onto its title, so titles records each title text. Background work is awaited by
 * polling: waitForText and waitUntilLoaded sleep briefly, then drain the main looper so posted
 * callbacks run.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.ulike.mr.R;
import com.ulike.mr.TestFrames;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.GuidePagerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.CenterProgressDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.FwLodingDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.GeneralDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The skin camera's way in (ListenPopupActivity, splash) and its device page. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {

    /**
     * Compared with assertArrayEquals against what the entry requests, so the order of these four
     * must match its request exactly; startPage grants the same four up front.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Gives each test a fresh folder for the fake device frames passed through PROP_FRAMES.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Kept so tearDown can destroy the page that startPage built; it stays null in tests that
     * build their activities directly.
     */
    private ActivityController<InitFrameActivity> controller;
    /** Every text the device page's title took, in order. */
    private final List<String> titles = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These static flags survive between tests, so each test starts unlicensed, offline and
        // with the password check required.
        Constant.LICENSE_CHECK_ISOK = false;
        Constant.DEVICE_IS_ONLINE = false;
        Constant.IS_VERIFY_PASSWORD = true;
        FunctionSwitch.isFwUpSuss = false;
        TestFrames.clearAlbum(); // the entry loads the album only while it is empty
        // Cleared so that only tests which set it get a device frame folder.
        System.clearProperty(UStorageDeviceModule.PROP_FRAMES);
    }

    @After
    public void tearDown() {
        // Ends the page's lifecycle before the statics below are put back.
        if (controller != null) {
            controller.destroy();
        }
        System.clearProperty(UStorageDeviceModule.PROP_FRAMES);
        Constant.LICENSE_CHECK_ISOK = false;
        Constant.IS_VERIFY_PASSWORD = true;
        // storedLogSwitchIsAppliedAndBackAsksToExit raises these three switches, so they are set
        // back to off.
        LogManagerWD.LOG_SWITCH = 0;
        com.jni.logmanage.LogManagerWD.LOG_SWITCH = 0;
        UStorageDeviceModule.getInstance().sdk_switch = 0;
        TestFrames.clearAlbum();
    }

    @Test
    public void skinEntryAsksPermissionsCreatesFoldersThenOpensDevicePage() {
        // ListenPopupActivity starts the next screen as soon as it is set up. That intent is
        // replayed into the InitFrameActivity in the uirelated package, a different class from the
        // device page with the same simple name in this package.
        Intent splash = shadowOf(Robolectric.buildActivity(ListenPopupActivity.class).setup().get())
                .getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                com.valsadex.beautyapparatus.uirelated.InitFrameActivity.class, splash).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Cleared so that the checks at 1900 ms and 2000 ms see only what is started after the
        // grant.
        shadowOf(activity).clearNextStartedActivities();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The photo folder does not exist yet; folders are made only once the permissions are
        // granted.
        assertFalse(new File(AppPathInfo.getTakePhotoPath()).exists());

        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(AppPathInfo.getTakePhotoPath()).isDirectory());
        assertTrue(new File(AppPathInfo.getTempTransferDownloadPath()).isDirectory());

        // The page opens 2000 ms after the grant: nothing has started at 1900 ms, and the extra
        // 100 ms releases it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitFrameActivity.class.getName(), page.getComponent().getClassName());
        // The default here is true, so a false result proves the extra was put as false rather
        // than left out.
        assertFalse(page.getBooleanExtra("isDrops", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceFoundIsRefusedThenUnpluggedShowsNoDevice() throws Exception {
        // A folder holding one JPEG frame serves as the device.
        System.setProperty(UStorageDeviceModule.PROP_FRAMES, TestFrames.jpegFolder(tmp.newFolder(), 1).getPath());
        // Set to true so the test can see the page clear it once it refuses the device.
        Constant.LICENSE_CHECK_ISOK = true;
        InitFrameActivity page = startPage(new Intent());
        TextView title = page.findViewById(R.id.app_scan_device);
        TextView tip = page.findViewById(R.id.app_scan_device_status);

        // The scan runs off the main thread. The title first reads the init message (titles[0])
        // and ends on the init error, while the tip shows the no-device text.
        waitForText(title, R.string.Init_Frame_Device_Init_Error_Message);
        assertEquals(app.getString(R.string.Init_Frame_Device_Init_Message), titles.get(0));
        assertEquals(app.getString(R.string.Init_Frame_NoDevice_Tip_Message), tip.getText().toString());
        assertFalse(Constant.LICENSE_CHECK_ISOK);

        // An accessory detach broadcast switches the title to the no-device message.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        idle();
        assertEquals(app.getString(R.string.Init_Frame_NoDevice_Message), title.getText().toString());
    }

    @Test
    public void threeQuickReplugsShowConnectErrorWhoseOkEndsTheApp() throws Exception {
        System.setProperty(UStorageDeviceModule.PROP_FRAMES, TestFrames.jpegFolder(tmp.newFolder(), 1).getPath());
        InitFrameActivity page = startPage(new Intent());
        waitForText(page.findViewById(R.id.app_scan_device), R.string.Init_Frame_Device_Init_Error_Message);
        // Lets a little wall-clock time pass after the refusal before the first unplug.
        Thread.sleep(60);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        idle();

        // Before each of the three attach and detach pairs no dialog is showing; only after the
        // third pair does the connect error dialog appear.
        for (int i = 0; i < 3; i++) {
            assertNull("re-plug " + i, ShadowDialog.getLatestDialog());
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED));
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GeneralDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.App_Device_Connect_Err),
                ((TextView) dialog.findViewById(R.id.dialog_single_tv)).getText().toString());

        // OK kills the process, and ShadowProcess records the kill for this pid.
        dialog.findViewById(R.id.basedialog_okbtn).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The device's camera mark is kept; a work-mode change is no reconnection, which alone leaves the page. */
    @Test
    public void cameraMarkIsKeptAndOnlyAReconnectionLeavesThePage() throws Exception {
        InitFrameActivity page = startPage(new Intent());
        // The file-system callback is a private field, so reflection fetches it and calls it as
        // the device would.
        Field listener = InitFrameActivity.class.getDeclaredField("iFileSystemInitSucc");
        listener.setAccessible(true);
        ((AOADevicePlugHandle.IFileSystemInitSucc) listener.get(page)).fileSystemInitType(4, 7, 0);
        // The second argument of fileSystemInitType, 7, becomes CAMERA_MARK. It is put back to 0
        // because the field is static.
        assertEquals(7, Constant.CAMERA_MARK);
        Constant.CAMERA_MARK = 0;

        // A device click notice with 0 starts nothing; only the reconnection notice opens the
        // guide pager.
        MainFrameHandleInstance.getInstance().sendDeviceClickNotify(0);
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        MainFrameHandleInstance.getInstance().sendDeviceReconnectionNotify();
        idle();
        assertEquals(GuidePagerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedLogSwitchIsAppliedAndBackAsksToExit() {
        // Stored before the page is built, so the page applies it during start-up.
        new SpUtils(app).putBoolean(Constant.LOGCAT_SWITCH, true);
        InitFrameActivity page = startPage(new Intent());
        // When the switch is on, both log managers take the mask 0x00ffffff and the SDK switch
        // becomes 1.
        assertEquals(0x00ffffff, LogManagerWD.LOG_SWITCH);
        assertEquals(0x00ffffff, com.jni.logmanage.LogManagerWD.LOG_SWITCH);
        assertEquals(1, UStorageDeviceModule.getInstance().sdk_switch);

        // onKeyDown returns true: back is consumed and the exit dialog shows, while the page stays
        // open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppExitDialog && dialog.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void albumEntryWithoutSecureLockLoadsFilesThenOpensAlbum() throws Exception {
        // Puts one photo on disk so the album has a file to list.
        File photos = new File(AppPathInfo.getTakePhotoPath());
        photos.mkdirs();
        new File(photos, "Photo_1.JPG").createNewFile();
        InitFrameActivity page = startPage(new Intent());

        // Without a secure lock, the click starts the album at once.
        page.findViewById(R.id.select_photo_tv).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(FileShowManagerActivity.class.getName(), album.getComponent().getClassName());
        // The album activity has to be built for its loading to begin; waitUntilLoaded then waits
        // until that loading ends.
        Robolectric.buildActivity(FileShowManagerActivity.class, album).setup();
        waitUntilLoaded();
        assertEquals("Photo_1.JPG", InitCameraDataInstance.getInstance().getFileArray().get(0).getmFileName());
    }

    @Test
    public void albumEntryWithSecureLockAsksBiometricOrDeviceCredentialFirst() throws Exception {
        // With a secure keyguard and biometrics that can authenticate, the album click goes to a
        // biometric prompt first.
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        biometrics().setCanAuthenticate(true);
        InitFrameActivity page = startPage(new Intent());

        page.findViewById(R.id.select_photo_tv).performClick();
        idle();
        // Nothing starts until the prompt reports success.
        assertNull(shadowOf(page).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(FileShowManagerActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        waitUntilLoaded();

        // The password check is required again. With biometrics unavailable, the click asks for
        // the device credential screen for a result.
        Constant.IS_VERIFY_PASSWORD = true;
        biometrics().setCanAuthenticate(false);
        page.findViewById(R.id.select_photo_tv).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, ask.intent.getAction());
        // Cleared so that the next started activity is the one launched in response to the result.
        shadowOf(page).clearNextStartedActivities();
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(FileShowManagerActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A successful confirmation clears the need to verify again.
        assertFalse(Constant.IS_VERIFY_PASSWORD);
        waitUntilLoaded();
    }

    @Test
    public void upgradeSuccessIsShownWhenTheHomePageComesBackAfterTheRestart() {
        // Set as if a firmware upgrade has just succeeded, with the page started with isDrops
        // true.
        FunctionSwitch.isFwUpSuss = true;
        startPage(new Intent().putExtra("isDrops", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FwLodingDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.Upgrade_Firmware_End_Prompt),
                ((TextView) dialog.findViewById(R.id.dialog_fw_up_tv)).getText().toString());
        // The flag is cleared once the prompt shows, so the prompt appears only once.
        assertFalse(FunctionSwitch.isFwUpSuss);
    }

    /**
     * The watcher is added after create and before start, so titles captures each title text set
     * from start onward. The returned page has been resumed and made visible.
     */
    private InitFrameActivity startPage(Intent intent) {
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(InitFrameActivity.class, intent.setClass(app, InitFrameActivity.class));
        ((TextView) controller.create().get().findViewById(R.id.app_scan_device)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                titles.add(s.toString());
            }
        });
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * Robolectric's shadow of the application's BiometricManager, used to set whether
     * authentication can succeed.
     */
    private ShadowBiometricManager biometrics() {
        return Shadow.extract(app.getSystemService(BiometricManager.class));
    }

    /**
     * Runs each task already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album's files load on a worker thread that closes the centre progress dialog at its end. */
    private static void waitUntilLoaded() throws InterruptedException {
        assertTrue(ShadowDialog.getLatestDialog() instanceof CenterProgressDialog);
        // Polls for up to 100 rounds of 20 ms, about 2 s, draining posted work each round until
        // the progress dialog is gone.
        for (int i = 0; i < 100 && TestFrames.progressShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(TestFrames.progressShowing());
    }


    private void waitForText(TextView view, int id) throws InterruptedException {
        String want = app.getString(id);
        // Polls for up to 150 rounds of 20 ms, about 3 s; contentEquals compares the wanted string
        // with the view's CharSequence.
        for (int i = 0; i < 150 && !want.contentEquals(view.getText()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(want, view.getText().toString());
    }
}
