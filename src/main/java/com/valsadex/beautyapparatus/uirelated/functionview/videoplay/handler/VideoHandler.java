package com.valsadex.beautyapparatus.uirelated.functionview.videoplay.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.VideoUtils;

/**
 * Play-time refresh of a video screen on the main thread: once a second, while started, puts the
 * VideoView's position on the SeekBar and, as mm:ss, in the time text.
 */
public class VideoHandler extends Handler {

    public static final int REFLASH_PLAY_TIME = 1;

    private final VideoView mVideoView;
    private final SeekBar mSeekBar;
    private final TextView mTimeView;

    public VideoHandler(VideoView videoView, SeekBar seekBar, TextView timeView) {
        super(Looper.getMainLooper());
        this.mVideoView = videoView;
        this.mSeekBar = seekBar;
        this.mTimeView = timeView;
    }

    /** Refreshes now and then every second until stopRefresh. */
    public void startRefresh() {
        removeMessages(REFLASH_PLAY_TIME);
        sendEmptyMessage(REFLASH_PLAY_TIME);
    }

    public void stopRefresh() {
        removeMessages(REFLASH_PLAY_TIME);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == REFLASH_PLAY_TIME) {
            int position = mVideoView.getCurrentPosition();
            mSeekBar.setProgress(position);
            mTimeView.setText(VideoUtils.timeToStr2(position));
            sendEmptyMessageDelayed(REFLASH_PLAY_TIME, 1000);
        }
    }
}
