package com.valsadex.beautyapparatus.uirelated.functionview.videoplay.handler;

import android.os.Handler;

/**
 * The type of GuideVideoActivity's videoHandler field, which stays null: that screen refreshes its
 * play time with its own handler.
 */
public class VideoHandler extends Handler {
}
