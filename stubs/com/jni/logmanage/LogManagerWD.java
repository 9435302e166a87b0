/*
 * Stand-in for the device SDK's log switch (com.jni.logmanage.LogManagerWD of the camera's
 * native SDK, not available here). Only the member the app uses.
 */
package com.jni.logmanage;

public class LogManagerWD
{
    /**
     * Log level mask: 0 keeps all logs off, 0x00ffffff lets every level through.
     */
    public static int LOG_SWITCH = 0x00000000;
}
