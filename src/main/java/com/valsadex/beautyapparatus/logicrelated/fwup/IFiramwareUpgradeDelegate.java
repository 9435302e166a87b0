package com.valsadex.beautyapparatus.logicrelated.fwup;

/**
 * How FiramwareUpgradeInstance reports to the screen that started it. Every call comes on the
 * instance's worker thread.
 */
public interface IFiramwareUpgradeDelegate
{
    /**
     * isUp: the device's firmware (deviceFw) differs from the app's (newFw).
     */
    void checkFwVersion(boolean isUp, String deviceFw, String newFw);

    /**
     * errCode: -11 copy or read of the file, -12 upgrade begin, -13 data, -14 end; err is the
     * device's code.
     */
    void checkOrUpError(int errCode, int err);

    void fwUpgradeFinish();
}
