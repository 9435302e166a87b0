/*
 * Stand-in for the device SDK's picture geometry record (com.jni.tool.vedioChangeInfo of the
 * camera's native SDK, not available here). Filled by
 * UStorageDeviceModule.gStorageCommandHandle.vsGetVedioChangeInfo.
 */
package com.jni.tool;

public class vedioChangeInfo
{
    /** Rotation of the picture in degrees. */
    public int angle;
    /** Rows and columns the picture is shifted by, in device units. */
    public int row;
    public int col;
}
