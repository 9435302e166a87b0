/*
 * Stand-in for the device SDK's plug handler (com.jni.AOADeviceHandle.AOADevicePlugHandle of the
 * camera's native SDK, not available here). It attaches the stand-in device (see
 * com.jni.UStorageDeviceModule: present while the system property "device.frames" names a
 * folder) and reports through IFileSystemInitSucc: type 0 found, 1 registration with its answer,
 * 2 out, 3 logout.
 */
package com.jni.AOADeviceHandle;

import com.jni.UStorageDeviceModule;

public class AOADevicePlugHandle
{
    public interface IFileSystemInitSucc
    {
        /**
         * @param type       0 found, 1 registration, 2 out, 3 logout
         * @param rec        the answer: for registration 0 or more accepted, below 0 refused
         * @param deviceType the kind of device; the stand-in is an accessory (AOA) device, 2
         */
        void fileSystemInitType(int type, int rec, int deviceType);
    }

    public static final int DEVICE_TYPE_AOA = 2;

    /**
     * Registration needs the licence held by a real device; the stand-in has none, so every
     * registration is refused with -3.
     */
    public static final int REGIST_REFUSED = -3;

    private final IFileSystemInitSucc iFileSystemInitSucc;
    private boolean attached = false;

    public AOADevicePlugHandle(IFileSystemInitSucc iFileSystemInitSucc)
    {
        this.iFileSystemInitSucc = iFileSystemInitSucc;
    }

    /**
     * Attaches the device when one is present: reports it found (type 0), then the registration
     * answer (type 1). Returns 0, or -1 when there is no device (nothing is reported then).
     */
    public synchronized int attach()
    {
        if (!UStorageDeviceModule.getInstance().isDevicePresent())
        {
            return -1;
        }
        attached = true;
        iFileSystemInitSucc.fileSystemInitType(0, 0, DEVICE_TYPE_AOA);
        iFileSystemInitSucc.fileSystemInitType(1, REGIST_REFUSED, DEVICE_TYPE_AOA);
        return 0;
    }

    /**
     * The device was pulled out: reports type 2 (out), then 3 (logout). Nothing when not attached.
     */
    public synchronized void detach()
    {
        if (!attached)
        {
            return;
        }
        attached = false;
        iFileSystemInitSucc.fileSystemInitType(2, 0, DEVICE_TYPE_AOA);
        iFileSystemInitSucc.fileSystemInitType(3, 0, DEVICE_TYPE_AOA);
    }

    /** Forgets the device without reporting anything. */
    public synchronized void release()
    {
        attached = false;
    }
}
