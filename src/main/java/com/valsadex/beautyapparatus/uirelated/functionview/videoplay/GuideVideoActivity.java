/*
 * Plays the bundled raw guide video full screen with its own controls: a play/pause button, a seek
 * bar, elapsed and total time labels, and an exit button. After the player is prepared, a
 * self-reposting handler message refreshes the bar and elapsed time every second, and seek-bar
 * drags suspend it. onStop pauses playback and onStart resumes from the last nonzero position.
 * While the isFirstAccess preference reads true, the first exit tap opens a warning dialog that is
 * given mHandler. Later exit taps close the screen and notify the main frame.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.videoplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.handler.VideoHandler;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.GuideWarningDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.ulike.mr.R;

import java.util.Timer;

public class GuideVideoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private VideoView mSurface;
    private LinearLayout mVideoLl;
    private VideoHandler videoHandler = null;
    private ImageView player;
    private SeekBar seekBar;
    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch, so the refresh loop's own
     * setProgress calls never trigger a seek in onProgressChanged.
     */
    private boolean isMove = false;
    private TextView startTime;
    private TextView maxTime;
    private ImageView mBack;
    private boolean isFirst;
    private Timer timer;
    /**
     * Last nonzero playback position in ms seen by the refresh loop; onStart seeks back to it.
     */
    private int mLastPlayTime;
    /**
     * Message codes handled by mHandler; RESTART_VIDEO is public, so code outside this class can
     * use it with the handler passed to the warning dialog.
     */
    private static final int REFLASH_PLAY_TIME = 1;
    public static final int RESTART_VIDEO = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_PLAY_TIME:
                    int mediaTime = mSurface.getCurrentPosition();
                    // A reading of 0 keeps the previous value, so a position of 42000 is not lost
                    // when the player later reports 0.
                    mLastPlayTime = mediaTime == 0 ? mLastPlayTime : mediaTime;
                    System.out.println("mLastPlayTime: " + mLastPlayTime);
                    // Progress is in ms, the same unit as the max that onPrepared sets from
                    // getDuration.
                    seekBar.setProgress(mediaTime);
                    startTime.setText(VideoUtils.timeToStr2(mediaTime));
                    // Reposts itself every second; the loop only pauses while REFLASH_PLAY_TIME
                    // messages are removed during a drag, and ends at onDestroy.
                    mHandler.sendEmptyMessageDelayed(REFLASH_PLAY_TIME, 1000);
                    break;
                // Resumes from wherever the paused player stands, with no seek.
                case RESTART_VIDEO:
                    if (mSurface != null) {
                        System.out.println("set mLastPlayTime: " + mLastPlayTime);
                        videoOnStart();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUtil.setStatusBarColorBlack(GuideVideoActivity.this);
        hideBottomUIMenu();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The value UtilTools.getRoundDecimal gives for height and width, with 4 as its last
        // argument, picks the layout: below 1.85 uses activity_guide_video2, otherwise
        // activity_guide_video.
        if (UtilTools.getRoundDecimal(height, width, 4) < 1.85) {
            setContentView(R.layout.activity_guide_video2);
        } else {
            setContentView(R.layout.activity_guide_video);
        }
        // initView must run first, since initData and initListener use the views it finds.
        initView();
        initData();
        initListener();
        SpUtils spUtils = new SpUtils(GuideVideoActivity.this);
        isFirst = spUtils.getBoolean("isFirstAccess", true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Resumes after the screen comes back by seeking to mLastPlayTime and starting again.
        if (null != mSurface && !mSurface.isPlaying()) {
            mSurface.seekTo(mLastPlayTime);
            videoOnStart();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mSurface) {
            // Pausing through videoOnPause also swaps the button icon back to play.
            videoOnPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the self-reposting refresh loop with the screen.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键被屏蔽，只能通过退出按钮离开
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void initView() {
        mSurface = (VideoView) findViewById(R.id.video_player_surfaceView);
        mVideoLl = (LinearLayout) findViewById(R.id.video_player_ll);
        player = (ImageView) findViewById(R.id.guide4_player);
        seekBar = (SeekBar) findViewById(R.id.guide4_seekbar);
        startTime = (TextView) findViewById(R.id.guide4_start_time);
        maxTime = (TextView) findViewById(R.id.guide4_max_time);
        mBack = (ImageView) findViewById(R.id.guide_exit);
    }

    private void initData() {
        mSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // An android.resource URI addresses the raw video inside this app's own package.
        Uri playurl = Uri.parse("android.resource://" + getPackageName()
                + "/" + R.raw.guide_video);
        // 初始化进度条
        String maxTimeText;
        int videoTime = FileUtil.getVideoTimeToRaw(GuideVideoActivity.this, playurl);
        // A duration of 0 or less leaves the bar's max unchanged and shows 00:00; onPrepared later
        // sets the max from the player anyway.
        if (videoTime <= 0) {
            maxTimeText = "00:00";
        } else {
            seekBar.setMax(videoTime);
            maxTimeText = VideoUtils.timeToStr2(videoTime);
        }
        maxTime.setText(maxTimeText);
        startTime.setText("00:00");
        mSurface.setVideoURI(playurl);
        mSurface.start();
    }

    private void initListener() {
        player.setOnClickListener(this);
        mBack.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Playback is prepared asynchronously, so a listener registered after setVideoURI is still
        // in place when preparation finishes.
        mSurface.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setMax(mSurface.getDuration());
                // Starts the refresh loop; the first tick comes one second after preparation.
                mHandler.sendEmptyMessageDelayed(REFLASH_PLAY_TIME, 1000);
            }
        });

        mSurface.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion only restores the play icon; the refresh loop keeps running.
                player.setImageResource(R.drawable.ic_guide_player);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.guide4_player:
                if (mSurface.isPlaying()) {
                    videoOnPause();
                } else {
                    videoOnStart();
                }
                break;
            case R.id.guide_exit:
                // The first exit tap shows the warning dialog and pauses the video instead of
                // leaving. Clearing isFirst makes the next tap take the else branch.
                if (isFirst) {
                    isFirst = false;
                    GuideWarningDialog dialog = new GuideWarningDialog(GuideVideoActivity.this, mHandler);
                    dialog.show();
                    if (mSurface.isPlaying()) {
                        videoOnPause();
                    }
                } else {
                    finish();
                    // Passing 0 and 0 closes the screen with no transition animation.
                    overridePendingTransition(0, 0);
                    MainFrameHandleInstance.getInstance().sendFinishGuideNotify();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks on every progress change while a drag is in progress and holds off the refresh
        // loop meanwhile; fromUser is not consulted.
        if (isMove) {
            mHandler.removeMessages(REFLASH_PLAY_TIME);//如果用户正在拖动滚动条时,停止更新滚动条
            mSurface.seekTo(progress);
            int currentPosition = mSurface.getCurrentPosition();
            startTime.setText(VideoUtils.timeToStr2(currentPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isMove = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isMove = false;
        // Pending refresh messages are removed before one is sent, so only one refresh loop runs
        // after the drag. The position after the last seek is applied once more and shown.
        mHandler.removeMessages(REFLASH_PLAY_TIME);
        int currentPosition = mSurface.getCurrentPosition();
        mSurface.seekTo(currentPosition);
        startTime.setText(VideoUtils.timeToStr2(currentPosition));
        mHandler.sendEmptyMessageDelayed(REFLASH_PLAY_TIME, 1000);
    }

    /**
     * 视频暂停
     */
    private void videoOnPause() {
        // The icon shows the action the button will do next: play while paused, pause while
        // playing.
        player.setImageResource(R.drawable.ic_guide_player);
        mSurface.pause();
    }

    /**
     * 视频开始播放
     */
    private void videoOnStart() {
        player.setImageResource(R.drawable.ic_guide_pause);
        mSurface.start();
    }


    /**
     * hideBottomUIMenu
     */
    protected void hideBottomUIMenu() {
        // API 12 to 18 hides the navigation and status bars. API 19 and later adds immersive
        // sticky, so bars revealed by a swipe hide again on their own. Older levels change
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
