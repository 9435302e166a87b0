/*
 * Stand-in for the camera device's SDK entry (com.jni.UStorageDeviceModule of the camera's native
 * SDK, not available here). The device is simulated from settings (system properties):
 *   device.frames   a folder of JPEG files; the device is present while it names a folder,
 *                   and serves the folder's JPEGs in turn (sorted by name) as its frames
 *   device.fw       the device's firmware version (default 4.000.040); a completed upgrade
 *                   sets it to the version written in the firmware image, and the device
 *                   then restarts (away for 3 s)
 *   device.battery  battery level in percent (default 80)
 *   device.charging true while the device charges (default false)
 *   device.key      a key pressed on the device: photo, video, both, zoom-out, zoom-in,
 *                   camera, motor or notice; the next frame reports it once and the
 *                   setting is cleared
 *   device.angle, device.row, device.col
 *                   the picture geometry the device reports (each 0 by default)
 */
package com.jni;

import android.util.Log;

import java.io.File;

public class UStorageDeviceModule
{
    public static final String PROP_FRAMES = "device.frames";
    public static final String PROP_FW = "device.fw";
    public static final String PROP_BATTERY = "device.battery";
    public static final String PROP_CHARGING = "device.charging";
    public static final String PROP_KEY = "device.key";
    public static final String PROP_ANGLE = "device.angle";
    public static final String PROP_ROW = "device.row";
    public static final String PROP_COL = "device.col";

    private static final UStorageDeviceModule instance = new UStorageDeviceModule();

    public static UStorageDeviceModule getInstance()
    {
        return instance;
    }

    /** The SDK's own log: 1 on, 0 off. */
    public int sdk_switch = 0;

    public final UStorageCommandHandle gStorageCommandHandle = new UStorageCommandHandle(this);

    /** While a firmware upgrade restarts the device, it is away (System.nanoTime in ms). */
    private volatile long restartUntil = 0;

    private UStorageDeviceModule()
    {
    }

    /** The device's frame folder, or null when no device is present. */
    public File getDeviceFolder()
    {
        if (System.nanoTime() / 1000000L < restartUntil)
        {
            return null;
        }
        String path = System.getProperty(PROP_FRAMES);
        if (path == null || path.isEmpty())
        {
            return null;
        }
        File folder = new File(path);
        return folder.isDirectory() ? folder : null;
    }

    public boolean isDevicePresent()
    {
        return getDeviceFolder() != null;
    }

    /** The device restarts (after an upgrade) and is away for the given time. */
    void restartFor(long ms)
    {
        restartUntil = System.nanoTime() / 1000000L + ms;
    }

    void log(String msg)
    {
        if (sdk_switch != 0)
        {
            Log.d("UStorageDevice", msg);
        }
    }
}
