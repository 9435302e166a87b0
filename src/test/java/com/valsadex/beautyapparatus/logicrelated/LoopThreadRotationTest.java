/*
 * Each test drives the one LoopThreadRotation object by hand: poll calls its private
 * acceptImageData once through reflection. Device presence is a system property naming a folder of
 * two 64x48 JPEG frames, or cleared for no device. The handler keeps copies of every message it
 * gets and the delegate records each status it is told, and the assertions read ONLINE as 0 and
 * OFFLINE as 1. reset restores the status, the frame timer and the reconnection flag before and
 * after each test, since the singleton keeps them between tests.
 */
package com.valsadex.beautyapparatus.logicrelated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;
import com.ulike.mr.TestFrames;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame loop's rules: online on the first frame, offline after 4 s without frames or at once
 * on a drop, and one reconnection notice after a drop (none during a firmware upgrade). One poll is
 * its private acceptImageData, called here on the singleton while its own thread (if any test
 * started it) idles behind the refused licence.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopThreadRotationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same object across all tests in the JVM.
     */
    private final LoopThreadRotation loop = LoopThreadRotation.getInstance();
    private final List<Integer> statuses = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private String frames;

    @Before
    public void setUp() throws Exception {
        // These flags are static and other test classes change them, so each is set here rather
        // than assumed.
        Constant.LICENSE_CHECK_ISOK = false;
        Constant.IS_WIFI_CAMERA = false;
        Constant.IS_OTGCAMERA_HIGH = false;
        FunctionSwitch.isFwUp = false;
        reset();
        frames = TestFrames.jpegFolder(tmp.newFolder(), 2).getPath();
        loop.setLoopThreadRotationParametes(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept.
                messages.add(Message.obtain(msg));
            }
        }, new AOADeviceCameraData());
        loop.setDeviceStatusDelegate(new LoopThreadRotation.DeviceStatusDelegate() {
            @Override
            public void deviceStatusChange(int status) {
                statuses.add(status);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The handler and delegate are cleared so that a poll from a later test cannot reach this
        // test's lists.
        loop.setLoopThreadRotationParametes(null, new AOADeviceCameraData());
        loop.setDeviceStatusDelegate(null);
        reset();
        FunctionSwitch.isFwUp = false;
        System.clearProperty(UStorageDeviceModule.PROP_FRAMES);
    }

    @Test
    public void firstFrameGoesOnlineADropGoesOfflineAndTheNextFrameSaysReconnectedOnce() throws Exception {
        device(frames);
        poll();
        // A second frame while already online adds no status, because the delegate hears only
        // changes.
        poll();
        // Delivers the queued messages so that find can see them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LoopThreadRotation.ONLINE_STATUS), statuses);
        assertEquals(0, reconnectionNotices());
        Message frame = find(LoopThreadRotation.REFLASH_IMAGE_SHOW);
        // Frames are decoded at their written size of 64 pixels wide.
        assertEquals(64, ((Bitmap) frame.obj).getWidth());
        // find throws when nothing matches, so this asserts that a battery message was sent.
        find(LoopThreadRotation.DEVICE_ELECTRICITY);

        device(null);
        // With the property cleared the device is gone, and the status turns offline on this one
        // poll without the 4 s wait.
        poll();
        assertEquals(List.of(0, 1), statuses);
        device(frames);
        poll();
        poll();
        assertEquals(List.of(0, 1, 0), statuses);
        assertEquals(1, reconnectionNotices());
    }

    @Test
    public void fourSecondsWithoutFramesGoOfflineAndAnUpgradeRestartSaysNoReconnection() throws Exception {
        device(frames);
        poll();
        // An empty folder means the device is there but serves no frames.
        device(tmp.newFolder().getPath());
        // 3900 ms since the last frame is still under the limit, so the status stays online; at
        // 4000, below, it turns offline.
        setLong("mStartTime", System.currentTimeMillis() - 3900);
        poll();
        assertEquals(List.of(0), statuses);
        setLong("mStartTime", System.currentTimeMillis() - 4000);
        poll();
        assertEquals(List.of(0, 1), statuses);

        // With the upgrade flag set, coming back online sends no reconnection broadcast.
        FunctionSwitch.isFwUp = true;
        device(frames);
        poll();
        assertEquals(List.of(0, 1, 0), statuses);
        assertEquals(0, reconnectionNotices());
    }

    @Test
    public void withoutAHandlerFramesAreDroppedAfterTheDeviceIsOnline() throws Exception {
        device(frames);
        loop.setmHandler(null);
        // A failure from using the missing handler would come out of poll as an
        // InvocationTargetException, so passing both polls also shows that none is thrown.
        poll();
        poll();
        assertEquals(List.of(LoopThreadRotation.ONLINE_STATUS), statuses);
    }

    /**
     * Status offline, no last frame time and the reconnection flag set, as at a fresh start; the
     * two private fields need reflection.
     */
    private void reset() throws Exception {
        loop.CURRENT_DEVICE_STATUS = LoopThreadRotation.OFFLINE_STATUS;
        setLong("mStartTime", 0);
        Field reconnection = LoopThreadRotation.class.getDeclaredField("isReconnection");
        reconnection.setAccessible(true);
        reconnection.setBoolean(loop, true);
    }

    private void setLong(String name, long value) throws Exception {
        Field field = LoopThreadRotation.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(loop, value);
    }

    private void poll() throws Exception {
        Method accept = LoopThreadRotation.class.getDeclaredMethod("acceptImageData");
        accept.setAccessible(true);
        // Runs on the test thread, so anything posted to the main looper waits until the looper is
        // idled.
        accept.invoke(loop);
    }

    private static void device(String folder) {
        if (folder == null) {
            System.clearProperty(UStorageDeviceModule.PROP_FRAMES);
        } else {
            System.setProperty(UStorageDeviceModule.PROP_FRAMES, folder);
        }
    }

    private Message find(int what) {
        for (Message message : messages) {
            if (message.what == what) {
                return message;
            }
        }
        throw new AssertionError("no message " + what);
    }

    private int reconnectionNotices() {
        // Idles first so that work still queued on the main looper runs before counting; every
        // DEVICE_RECONNECTION intent sent during the test counts.
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("DEVICE_RECONNECTION".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
