/*
 * Defines broadcast action names and extra keys, and sends app-wide broadcasts through the
 * instance returned by WDApplication.getInstance(). Each overload builds a fresh Intent, sets the
 * given string as its action and puts its arguments under the fixed BC_ keys. The meaning of a key
 * therefore depends on which overload the sender used, and a receiver must read it to match. The
 * BC_DEFAULT_ values give receivers a fallback for the keys an overload leaves unset.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Intent;

import com.valsadex.beautyapparatus.WDApplication;

import java.io.Serializable;

public class NotifyCode {
    //camera
    public static final String DEVICE_FIND_NOTIFY = "DEVICE_FIND_NOTIFY";
    public static final String DEVICE_CHANGE_NOTIFY = "DEVICE_CHANGE_NOTIFY";
    public static final String DEVICE_OFFLINE_NOTIFY = "DEVICE_OFFLINE_NOTIFY";
    public static final String CARD_INSEART_NOTIFY = "CARD_INSEART_NOTIFY";
    public static final String CARD_PULLOUT_NOTIFY = "CARD_PULLOUT_NOTIFY";
    public static final String DEVICE_REGIST_SUCCFUL_NOTIFY = "DEVICE_REGIST_SUCCFUL_NOTIFY";
    public static final String DEVICE_REGIST_ERROR_NOTIFY = "DEVICE_REGIST_ERROR_NOTIFY";
    public static final String DEVICE_REGIST_ERROR_INFO = "DEVICE_REGIST_ERROR_INFO";
    public static final String LONGTIME_USE_PROMPT = "LONGTIME_USE_PROMPT";
    //相册
    public static final String ALBUM_REFLASH_NOTIFY = "ALBUM_REFLASH_NOTIFY";
    public static final String ALBUM_NOBACKUP_NUMBER = "ALBUM_NOBACKUP_NUMBER";
    public static final String ALBUM_NOBACKUP_NUMBER_NOTIFY = "ALBUM_NOBACKUP_NUMBER_NOTIFY";
    //语言
    public static final String LANGUAGE_CHANGE_NOTIFY = "LANGUAGE_CHANGE_NOTIFY";
    //device 被点击了
    public static final String DEVICE_CLICK = "DEVICE_CLICK";
    public static final String MOTOR_DEVICE_CLICK = "MOTOR_DEVICE_CLICK";
    public static final String DEVICE_CONNECT_ERR = "DEVICE_CONNECT_ERR";
    //完成GUIDE
    public static final String FINISH_GUIDE = "FINISH_GUIDE";
	//新发现的设备断线与重连的逻辑处理
    public static final String DEVICE_RECONNECTION = "DEVICE_RECONNECTION";

    //copyfile service 发的消息
    public final static String TRANSFER_COMMAND_FINISH_NOTIFY = "CopyTaskCommandFinishNotification";

    /**
     * These action strings differ from their field names; for example,
     * TRANSFER_FOLDER_SPEED_NOTIFY sends CopyTaskFolderSpeedNotification. A receiver must filter
     * on the string value, not the field name.
     */
    public final static String TRANSFER_FOLDER_SPEED_NOTIFY = "CopyTaskFolderSpeedNotification";
    public final static String TRANSFER_HANDLE_STATUS_NOTIFY = "CopyTaskHandleStatusNotification";
    public final static String TRANSFER_CUT_FILE_DELETE_SUCCESS = "CutTaskFileDeleteSuccessNotification";

    public final static String TRANSFER_CHECK_TASK_NOTIFY = "CopyTaskCheckTaskNotification";

    public static final String BC_DEFAULT_PARAM1_KEY = "BroadcastDefaultParam1Key";
    public static final String BC_DEFAULT_PARAM2_KEY = "BroadcastDefaultParam2Key";
    public static final String BC_DEFAULT_PARAM3_KEY = "BroadcastDefaultParam3Key";
    public static final String BC_DEFAULT_STRING_KEY = "BroadcastDefaultStringKey";
    public static final String BC_DEFAULT_SERIAL_KEY = "BroadcastDefaultSerialKey";
    /**
     * A receiver that passes -1 to getIntExtra as the default gets -1 back when the sender set no
     * such extra. The one-argument overload sets no extras, so such a receiver reads -1 for all
     * three params.
     */
    public static final int BC_DEFAULT_PARAM1_VALUE = -1;
    public static final int BC_DEFAULT_PARAM2_VALUE = -1;
    public static final int BC_DEFAULT_PARAM3_VALUE = -1;
    /**
     * These are null defaults for the string and serializable extras. They match what
     * getStringExtra and getSerializableExtra already return for a missing key.
     */
    public static final String BC_DEFAULT_STRING_VALUE = null;
    public static final Serializable BC_DEFAULT_SERIAL_VALUE = null;

    /**
     * Sends a bare action with no extras. The send is called directly on
     * WDApplication.getInstance(), so that call must return a live instance at this point.
     */
    public static void sendBoradcastNotify(String boradcast) {
        Intent boradcastIntent = new Intent();
        boradcastIntent.setAction(boradcast);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);
    }

    public static void sendBoradcastNotify(String boradcast, int value) {
        Intent boradcastIntent = new Intent();
        boradcastIntent.setAction(boradcast);
        boradcastIntent.putExtra(BC_DEFAULT_PARAM1_KEY, value);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);
    }

    /**
     * progress goes under BC_DEFAULT_PARAM1_KEY, the same key the two-argument overload uses for
     * its value. A receiver for this action reads progress from PARAM1 and sharedId from
     * BC_DEFAULT_STRING_KEY.
     */
    public static void sendBoradcastNotify(String boradcast, final int progress, final String sharedId) {
        Intent boradcastIntent = new Intent();
        boradcastIntent.setAction(boradcast);
        boradcastIntent.putExtra(BC_DEFAULT_PARAM1_KEY, progress);
        boradcastIntent.putExtra(BC_DEFAULT_STRING_KEY, sharedId);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);
    }

    /**
     * Java chooses between this overload and the int-last one by the static type of the fourth
     * argument. A primitive int selects the other overload, but an Integer or null lands here,
     * because widening Integer to Serializable needs no unboxing and is tried first. The value
     * then arrives under BC_DEFAULT_SERIAL_KEY, not PARAM3.
     */
    public static void sendBoradcastNotify(String boradcast, final int value, final int progress, Serializable serializable) {
        Intent boradcastIntent = new Intent();
        boradcastIntent.putExtra(BC_DEFAULT_PARAM1_KEY, value);
        boradcastIntent.putExtra(BC_DEFAULT_PARAM2_KEY, progress);
        boradcastIntent.putExtra(BC_DEFAULT_SERIAL_KEY, serializable);
        boradcastIntent.setAction(boradcast);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);

    }

    /**
     * value, progress and commandIndex go under PARAM1, PARAM2 and PARAM3 in that order. For
     * example, (action, 2, 50, 7) yields extras 2, 50 and 7 under those three keys.
     */
    public static void sendBoradcastNotify(String boradcast, final int value, final int progress, final int commandIndex) {
        Intent progressTaskIntent = new Intent();
        progressTaskIntent.putExtra(BC_DEFAULT_PARAM1_KEY, value);
        progressTaskIntent.putExtra(BC_DEFAULT_PARAM2_KEY, progress);
        progressTaskIntent.putExtra(BC_DEFAULT_PARAM3_KEY, commandIndex);
        progressTaskIntent.setAction(boradcast);
        WDApplication.getInstance().sendBroadcast(progressTaskIntent);
    }
}
