/*
 * Checks the error codes FiramwareUpgradeInstance reports when the device vanishes during one
 * upgrade command. unplugDuring swaps the JVM's Properties for a subclass that hides the frames
 * setting only while the call stack contains the named method. upgrade records every delegate call
 * as a string. tearDown restores the original Properties object captured when the test instance
 * was built.
 */
package com.valsadex.beautyapparatus.logicrelated.fwup;

import static org.junit.Assert.assertEquals;

import com.jni.UStorageDeviceModule;
import com.ulike.mr.TestFrames;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** FiramwareUpgradeInstance's error codes (the upgrade itself and the failed copy, -11: HomepageTest). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept before any swap, so tearDown and each unplugDuring start from the real properties.
     */
    private final Properties properties = System.getProperties();

    @After
    public void tearDown() {
        System.setProperties(properties);
        System.clearProperty(UStorageDeviceModule.PROP_FRAMES);
    }

    /** -12 start, -13 data, -14 end, each with the device's answer, and no step after a failed one. */
    @Test
    public void eachFailedStepReportsItsCode() throws Exception {
        System.setProperty(UStorageDeviceModule.PROP_FRAMES, TestFrames.jpegFolder(tmp.newFolder("frames"), 1).getPath());
        // Each unplugDuring copies from the original properties, so only one command sees the
        // device missing at a time.
        unplugDuring("aoaUpdateEnd");
        assertEquals("[error -14 -1]", upgrade());
        unplugDuring("aoaUpdateData");
        assertEquals("[error -13 -1]", upgrade());
        unplugDuring("aoaUpdateStart");
        assertEquals("[error -12 -1]", upgrade());
    }

    /** Runs an upgrade and returns the delegate's calls. */
    private static String upgrade() throws Exception {
        // The delegate may be called while the test thread reads the list, so a copy-on-write list
        // avoids concurrent modification.
        List<String> calls = new CopyOnWriteArrayList<>();
        FiramwareUpgradeInstance.getInstance().fwUpgradeBegin(new IFiramwareUpgradeDelegate() {
            @Override
            public void checkFwVersion(boolean isUp, String deviceFw, String newFw) { calls.add("check"); }

            @Override
            public void checkOrUpError(int errCode, int err) { calls.add("error " + errCode + " " + err); }

            @Override
            public void fwUpgradeFinish() { calls.add("finish"); }
        }, RuntimeEnvironment.getApplication());
        // Waits up to 150 × 20 ms = 3 s for the first call, then 100 ms more, so that a call for a
        // step after the failed one would still be recorded and break the match.
        for (int i = 0; i < 150 && calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        return calls.toString();
    }

    /** The device (the stand-in's frames setting) is away whenever the given SDK command looks for it. */
    private void unplugDuring(String command) {
        Properties unplugged = new Properties() {
            @Override
            public String getProperty(String key) {
                if (key.equals(UStorageDeviceModule.PROP_FRAMES)) {
                    // Any frame on the current stack whose method name matches counts, whatever
                    // its class; other keys and other callers read the copied values.
                    for (StackTraceElement element : new Throwable().getStackTrace()) {
                        if (element.getMethodName().equals(command)) {
                            return null;
                        }
                    }
                }
                return super.getProperty(key);
            }
        };
        unplugged.putAll(properties);
        System.setProperties(unplugged);
    }
}
