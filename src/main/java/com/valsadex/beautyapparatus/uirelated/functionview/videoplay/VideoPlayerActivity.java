/*
 * A VideoView is driven by the play button, the seek bar and the activity lifecycle. Once the
 * player is prepared, a self-reposting handler message refreshes the seek bar and the elapsed time
 * each second until onDestroy or an error removes it. isError, set by a missing file or a player
 * error, is never cleared, so afterwards the play button only repeats the error toast and seeks
 * are skipped. onPause saves the position and pauses; onResume seeks back without resuming.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.videoplay;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.widget.VideoToast;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.ulike.mr.R;

import java.io.File;

/**
 * 视频播放: plays the file at Constant.PLAYER_URL with play/pause, elapsed and total time and a
 * seek bar. A file that cannot be played is told with VideoToast.
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * what code of the once-a-second refresh message.
     */
    private static final int REFLASH_PLAY_TIME = 1;

    private TextView mTitle;
    private ImageView mBack;
    private VideoView mVideoView;
    private ImageView mPlayer;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    /**
     * True while the user drags the seek bar, so the refresh leaves the bar alone and it does not
     * jump under the finger.
     */
    private boolean isMove = false;
    private boolean isError = false;
    /**
     * Position in ms saved in onPause; 0 means nothing to restore, as on the first resume.
     */
    private int mLastPlayTime;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_PLAY_TIME:
                    showPlayTime(mVideoView.getCurrentPosition());
                    // Reposts itself; only removeMessages in onPrepared, showPlayError or
                    // onDestroy ends the chain.
                    mHandler.sendEmptyMessageDelayed(REFLASH_PLAY_TIME, 1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);
        SystemUtil.setStatusBarColor(this);
        initView();
        // Listeners are attached before initData sets the path, so the prepared and error events
        // of the first load are caught.
        initListener();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pausing so onResume can seek back to it.
        mLastPlayTime = mVideoView.getCurrentPosition();
        videoOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh chain so no message reaches the VideoView after stopPlayback.
        mHandler.removeMessages(REFLASH_PLAY_TIME);
        mVideoView.stopPlayback();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mVideoView = (VideoView) findViewById(R.id.video_player_view);
        mPlayer = (ImageView) findViewById(R.id.video_player_play);
        mSeekBar = (SeekBar) findViewById(R.id.video_player_seekbar);
        mCurrentTime = (TextView) findViewById(R.id.video_player_current_time);
        mTotalTime = (TextView) findViewById(R.id.video_player_total_time);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mPlayer.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mVideoView.getDuration();
                LogWD.writeMsg(this, 8, "VideoPlayerActivity onPrepared() duration = " + duration);
                // The bar's max is the duration in ms, so progress and seek positions share that
                // unit: progress 30000 is 30 s in.
                mSeekBar.setMax(duration);
                mTotalTime.setText(VideoUtils.timeToStr2(duration));
                // Removing first keeps a single refresh chain if preparation completes more than
                // once.
                mHandler.removeMessages(REFLASH_PLAY_TIME);
                mHandler.sendEmptyMessage(REFLASH_PLAY_TIME);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayer.setImageResource(R.drawable.ic_guide_player);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogWD.writeMsg(this, 8, "VideoPlayerActivity onError() what = " + what + " extra = " + extra);
                showPlayError();
                // Returning true marks the error handled, so VideoView shows no dialog of its own
                // and the completion listener is not called.
                return true;
            }
        });
    }

    private void initData() {
        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        mCurrentTime.setText(VideoUtils.timeToStr2(0));
        mTotalTime.setText(VideoUtils.timeToStr2(0));
        String path = getIntent().getStringExtra(Constant.PLAYER_URL);
        LogWD.writeMsg(this, 8, "VideoPlayerActivity play " + path);
        // A missing extra or a path that is not an existing regular file never reaches the
        // VideoView.
        if (path == null || !new File(path).isFile()) {
            mTitle.setText("");
            showPlayError();
            return;
        }
        mTitle.setText(new File(path).getName());
        mVideoView.setVideoPath(path);
        videoOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks only when a pause position was saved and no error occurred; playback stays paused,
        // matching the play icon set in onPause.
        if (mLastPlayTime > 0 && !isError) {
            mVideoView.seekTo(mLastPlayTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.video_player_play:
                // After an error the button cannot start playback; it only repeats the message.
                if (isError) {
                    showPlayError();
                } else if (mVideoView.isPlaying()) {
                    videoOnPause();
                } else {
                    videoOnStart();
                }
                break;
        }
    }

    private void showPlayTime(int position) {
        // While dragging, only the time label changes; the bar keeps the user's position.
        if (!isMove) {
            mSeekBar.setProgress(position);
        }
        mCurrentTime.setText(VideoUtils.timeToStr2(position));
    }

    /**
     * Says that the file cannot be played, in the message view of the toast's layout.
     */
    private void showPlayError() {
        isError = true;
        mPlayer.setImageResource(R.drawable.ic_guide_player);
        mHandler.removeMessages(REFLASH_PLAY_TIME);
        VideoToast toast = new VideoToast(this);
        TextView message = (TextView) toast.getView().findViewById(android.R.id.message);
        // The toast's layout may lack android.R.id.message; it then shows without this text.
        if (message != null) {
            message.setText(Strings.getString(R.string.Video_Player_Cannot_Play, this));
        }
        toast.onShow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes come from showPlayTime, which sets the label itself.
        if (fromUser) {
            mCurrentTime.setText(VideoUtils.timeToStr2(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isMove = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isMove = false;
        if (!isError) {
            // Progress is already in ms, so it goes to seekTo as is.
            mVideoView.seekTo(seekBar.getProgress());
        }
        // Updates the bar and the label at once instead of waiting up to a second for the next
        // refresh.
        showPlayTime(seekBar.getProgress());
    }

    /**
     * 视频暂停
     */
    private void videoOnPause() {
        mPlayer.setImageResource(R.drawable.ic_guide_player);
        mVideoView.pause();
    }

    /**
     * 视频开始播放
     */
    private void videoOnStart() {
        mPlayer.setImageResource(R.drawable.ic_guide_pause);
        mVideoView.start();
    }
}
