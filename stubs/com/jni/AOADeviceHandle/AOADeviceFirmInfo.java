/*
 * Stand-in for the device SDK's firmware record (com.jni.AOADeviceHandle.AOADeviceFirmInfo of the
 * camera's native SDK, not available here). Filled by
 * UStorageDeviceModule.gStorageCommandHandle.aoaGetFirmInfo.
 */
package com.jni.AOADeviceHandle;

public class AOADeviceFirmInfo
{
    private String fwVersion;
    private String sn;

    public String getFwVersion()
    {
        return fwVersion;
    }

    public String getSn()
    {
        return sn;
    }

    /** Used by the stand-in's command handle when it answers a query. */
    public void set(String fwVersion, String sn)
    {
        this.fwVersion = fwVersion;
        this.sn = sn;
    }
}
