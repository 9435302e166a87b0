/*
 * Stand-in for the device SDK's command set (the type of UStorageDeviceModule.gStorageCommandHandle
 * in the camera's native SDK, not available here). Only the commands the app sends. Every command
 * answers below 0 (NO_DEVICE) when no device is present; see UStorageDeviceModule for the settings
 * that make up the device.
 */
package com.jni;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.tool.vedioChangeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class UStorageCommandHandle
{
    public static final int NO_DEVICE = -1;
    public static final int COMMAND_ERROR = -2;

    /** The device sends a frame every 40 ms; a frame read waits for the next one like a USB read. */
    private static final long FRAME_INTERVAL_MS = 40;
    private static final long UPGRADE_RESTART_MS = 3000;
    private static final String DEFAULT_FW_VERSION = "4.000.040";
    private static final int DEFAULT_BATTERY = 80;
    /** At this level or below, without charging, the device says it is about to power off. */
    private static final int POWEROFF_LEVEL = 5;

    private final UStorageDeviceModule module;

    private int frameIndex = 0;
    private long nextFrameAt = 0;
    /** The device starts in black head mode (2). */
    private int workMode = 2;
    private int motorValue = 0;
    private AviMjpegWriter recorder;
    private ByteArrayOutputStream upgradeImage;

    UStorageCommandHandle(UStorageDeviceModule module)
    {
        this.module = module;
    }

    private static long now()
    {
        return System.nanoTime() / 1000000L;
    }

    /**
     * Serves the next JPEG of the device folder (sorted by name, in turn) into data with the
     * device's state. Returns the frame's length, 0 when the folder has no frame, NO_DEVICE when
     * there is no device.
     */
    public int cameraGet(AOADeviceCameraData data)
    {
        long wait;
        synchronized (this)
        {
            wait = nextFrameAt - now();
        }
        if (wait > 0)
        {
            try
            {
                Thread.sleep(wait);
            } catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this)
        {
            nextFrameAt = now() + FRAME_INTERVAL_MS;
            File folder = module.getDeviceFolder();
            if (folder == null)
            {
                return NO_DEVICE;
            }
            List<File> frames = listFrames(folder);
            if (frames.isEmpty())
            {
                return 0;
            }
            File frame = frames.get(frameIndex % frames.size());
            frameIndex = (frameIndex + 1) % frames.size();
            byte[] jpeg;
            try
            {
                jpeg = readFile(frame);
            } catch (IOException e)
            {
                module.log("cameraGet: cannot read " + frame + ": " + e);
                return 0;
            }
            if (jpeg.length == 0)
            {
                return 0;
            }
            int battery = intSetting(UStorageDeviceModule.PROP_BATTERY, DEFAULT_BATTERY);
            boolean charging = Boolean.parseBoolean(System.getProperty(UStorageDeviceModule.PROP_CHARGING, "false").trim());
            // a key press is reported with one frame only
            String key = System.clearProperty(UStorageDeviceModule.PROP_KEY);
            key = key == null ? "" : key.trim();

            data.data = jpeg;
            data.take = key.equals("photo") ? 1 : key.equals("video") ? 2 : key.equals("both") ? 3 : 0;
            data.zoom = key.equals("zoom-out") ? 1 : key.equals("zoom-in") ? 2 : 0;
            data.changeCamera = key.equals("camera") ? 1 : 0;
            data.camera_motor_change = key.equals("motor") ? 1 : 0;
            data.notice = key.equals("notice") ? 1 : 0;
            data.mode = workMode;
            data.motor = (workMode == 0 && motorValue > 0) ? 1 : 0;
            data.electricity = battery;
            data.charging = charging ? 1 : 0;
            data.poweroff = (!charging && battery <= POWEROFF_LEVEL) ? 1 : 0;

            if (recorder != null)
            {
                try
                {
                    recorder.addFrame(jpeg);
                } catch (IOException e)
                {
                    module.log("record frame failed: " + e);
                }
            }
            return jpeg.length;
        }
    }

    /** The same device over Wi-Fi: the same frames. */
    public int cameraWifiGet(AOADeviceCameraData data)
    {
        return cameraGet(data);
    }

    /** Work mode 0 nursing, 2 black head, 3 sterilization; 0 when set. */
    public synchronized int vsSetWkMode(int mode, int channel)
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        if (mode != 0 && mode != 2 && mode != 3)
        {
            return COMMAND_ERROR;
        }
        workMode = mode;
        module.log("work mode " + mode);
        return 0;
    }

    /** The picture geometry from the settings device.angle, device.row and device.col. */
    public synchronized int vsGetVedioChangeInfo(vedioChangeInfo info)
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        info.angle = intSetting(UStorageDeviceModule.PROP_ANGLE, 0);
        info.row = intSetting(UStorageDeviceModule.PROP_ROW, 0);
        info.col = intSetting(UStorageDeviceModule.PROP_COL, 0);
        return 0;
    }

    public synchronized int cameraSetmotor(int value, int channel)
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        motorValue = value;
        module.log("motor " + value);
        return 0;
    }

    /** The motor value last set (0 at first). */
    public synchronized int cameraGetmotor(int channel)
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        return motorValue;
    }

    /**
     * Records every frame served from now on into the MJPEG AVI file at path, and the first one
     * as .Thumbs/<name without extension>.jpg beside it. A width or height of 0 takes the first
     * frame's size. flag: the app passes 1; the stand-in records MJPEG in any case.
     */
    public synchronized int startAviVideoRecord(String path, int width, int height, int flag)
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        stopAviVideoRecord();
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File thumb = new File(new File(file.getParentFile(), ".Thumbs"), (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try
        {
            recorder = new AviMjpegWriter(file, width, height, thumb);
        } catch (IOException e)
        {
            module.log("startAviVideoRecord " + path + ": " + e);
            return COMMAND_ERROR;
        }
        return 0;
    }

    public synchronized int stopAviVideoRecord()
    {
        if (recorder == null)
        {
            return COMMAND_ERROR;
        }
        try
        {
            recorder.close();
        } catch (IOException e)
        {
            module.log("stopAviVideoRecord: " + e);
            return COMMAND_ERROR;
        } finally
        {
            recorder = null;
        }
        return 0;
    }

    /** The firmware version setting and a serial number of the device (from its folder). */
    public synchronized int aoaGetFirmInfo(AOADeviceFirmInfo info)
    {
        File folder = module.getDeviceFolder();
        if (folder == null)
        {
            return NO_DEVICE;
        }
        CRC32 crc = new CRC32();
        crc.update(folder.getAbsolutePath().getBytes(StandardCharsets.UTF_8));
        info.set(System.getProperty(UStorageDeviceModule.PROP_FW, DEFAULT_FW_VERSION),
                String.format(Locale.US, "SN%08X", crc.getValue()));
        return 0;
    }

    public synchronized int aoaUpdateStart()
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        upgradeImage = new ByteArrayOutputStream();
        return 0;
    }

    /** Takes the next part of the firmware image; returns the number of bytes taken. */
    public synchronized int aoaUpdateData(byte[] data, int length)
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        if (upgradeImage == null)
        {
            return COMMAND_ERROR;
        }
        upgradeImage.write(data, 0, length);
        return length;
    }

    /**
     * Ends the upgrade: the device takes the version written in the image (the first text like
     * 4.000.042; none keeps the version) and restarts.
     */
    public synchronized int aoaUpdateEnd()
    {
        if (!module.isDevicePresent())
        {
            return NO_DEVICE;
        }
        if (upgradeImage == null || upgradeImage.size() == 0)
        {
            return COMMAND_ERROR;
        }
        Matcher matcher = Pattern.compile("\\d+\\.\\d+\\.\\d+")
                .matcher(new String(upgradeImage.toByteArray(), StandardCharsets.ISO_8859_1));
        if (matcher.find())
        {
            System.setProperty(UStorageDeviceModule.PROP_FW, matcher.group());
        }
        module.log("firmware upgraded, " + upgradeImage.size() + " bytes");
        upgradeImage = null;
        module.restartFor(UPGRADE_RESTART_MS);
        return 0;
    }

    /** A whole-number setting; def when it is unset or not a number. */
    private int intSetting(String name, int def)
    {
        try
        {
            return Integer.parseInt(System.getProperty(name, "" + def).trim());
        } catch (NumberFormatException e)
        {
            module.log("bad " + name + ", using " + def);
            return def;
        }
    }

    private static List<File> listFrames(File folder)
    {
        List<File> frames = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                String name = file.getName().toLowerCase(Locale.US);
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")))
                {
                    frames.add(file);
                }
            }
        }
        Collections.sort(frames);
        return frames;
    }

    private static byte[] readFile(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally
        {
            in.close();
        }
    }
}
