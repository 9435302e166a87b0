/*
 * Stand-in for the device SDK's frame record (com.jni.AOADeviceHandle.AOADeviceCameraData of the
 * camera's native SDK, not available here). UStorageDeviceModule.gStorageCommandHandle.cameraGet
 * fills every field on each frame it serves.
 */
package com.jni.AOADeviceHandle;

public class AOADeviceCameraData
{
    /** The frame, a JPEG image. */
    public byte[] data;
    /** Keys pressed with this frame: 1 capture, 2 record, 3 both, 0 none. */
    public int take;
    /** Zoom key: 1 smaller, 2 bigger, 0 none. */
    public int zoom;
    /** Camera change key: 1 pressed. */
    public int changeCamera;
    /** 1 while the motor runs. */
    public int motor;
    /** 1 when the device asks for the long-use notice. */
    public int notice;
    /** Work mode: 0 nursing, 2 black head, 3 sterilization. */
    public int mode;
    /** Motor key in nursing mode: 1 pressed. */
    public int camera_motor_change;
    /** Battery level in percent. */
    public int electricity;
    /** 1 when the battery is about to run out. */
    public int poweroff;
    /** 1 while charging. */
    public int charging;
}
