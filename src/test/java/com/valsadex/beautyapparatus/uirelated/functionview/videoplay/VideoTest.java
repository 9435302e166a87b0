/*
 * Checks the guide video screen and the general video player against Robolectric's shadow
 * VideoView, which records the URI or path and the start and pause state without decoding any
 * video. A duration reaches a screen in two ways: from metadata registered on
 * ShadowMediaMetadataRetriever before the screen starts, or from setDuration followed by a manual
 * onPrepared call. Times are shown as mm:ss. The guide screen's once-a-second refresh is driven by
 * moving the main looper clock forward.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.videoplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.*;
import android.widget.*;

import com.ulike.mr.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.GuideWarningDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The guide video and the video player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the ImageView's drawable was built from, which tells the play and
     * pause icons apart.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guideVideoPlaysRawVideoAndWarnsOnFirstExit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The raw guide video's URI gets a 72000 ms duration in the shadow retriever, and the
        // screen reads that before playback is prepared.
        Uri raw = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.guide_video);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, raw),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "72000");
        // Confirms the raw resource exists and has at least one byte.
        assertTrue(context.getResources().openRawResource(R.raw.guide_video).read() >= 0);

        ActivityController<GuideVideoActivity> controller = Robolectric.buildActivity(GuideVideoActivity.class).setup();
        GuideVideoActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.video_player_surfaceView);
        ShadowVideoView player = shadowOf(video);
        assertEquals(raw.toString(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(R.drawable.ic_guide_pause, icon(activity, R.id.guide4_player));
        SeekBar seekBar = activity.findViewById(R.id.guide4_seekbar);
        // 72000 ms is 72 s, shown as 01:12.
        assertEquals(72000, seekBar.getMax());
        assertEquals("01:12", text(activity, R.id.guide4_max_time));
        assertEquals("00:00", text(activity, R.id.guide4_start_time));

        // Prepared: the player's duration is the max; each second the bar and time follow.
        player.setDuration(80000);
        // Called by hand because the shadow never prepares on its own; it replaces the 72000 max
        // with 80000.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(80000, seekBar.getMax());
        video.seekTo(65000);
        // One second of looper time allows one refresh, which copies position 65000 into the bar
        // and 01:05 into the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(65000, seekBar.getProgress());
        assertEquals("01:05", text(activity, R.id.guide4_start_time));

        // The play button toggles: the first click pauses and shows the play icon, the second
        // starts again.
        activity.findViewById(R.id.guide4_player).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(R.drawable.ic_guide_player, icon(activity, R.id.guide4_player));
        activity.findViewById(R.id.guide4_player).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // First exit: the warning, the video paused; its button resumes it.
        activity.findViewById(R.id.guide_exit).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof GuideWarningDialog);
        assertTrue(warning.isShowing());
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertFalse(activity.isFinishing());
        warning.findViewById(R.id.basedialog_okbtn).performClick();
        idle();
        assertFalse(warning.isShowing());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(R.drawable.ic_guide_pause, icon(activity, R.id.guide4_player));

        // Next exit: finishes and tells the guide to finish.
        activity.findViewById(R.id.guide_exit).performClick();
        assertTrue(activity.isFinishing());
        // Searches the broadcasts the application has sent for FINISH_GUIDE.
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "FINISH_GUIDE".equals(intent.getAction());
        }
        assertTrue(sent);
        // Destroyed, the screen's once-a-second refresh stops.
        controller.pause().stop().destroy();
        // Takes the progress after destroy; a seek plus two seconds of clock must leave it
        // unchanged.
        int shown = seekBar.getProgress();
        video.seekTo(70000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(shown, seekBar.getProgress());
    }

    @Test
    public void videoPlayerPlaysPausesAndGoesBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Video_1.avi");
        // Four RIFF bytes give the player a real file to point at; the shadow never decodes it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        intent.putExtra(Constant.PLAYER_URL, file.getPath());
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.video_player_view));
        assertEquals(file.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // The title is the file name taken from the path.
        assertEquals("Video_1.avi", text(activity, R.id.app_topbar_center_text));

        player.setDuration(5000);
        player.getOnPreparedListener().onPrepared(null);
        // 5000 ms shows as 00:05 and becomes the seek bar's max.
        assertEquals("00:05", text(activity, R.id.video_player_total_time));
        assertEquals(5000, ((SeekBar) activity.findViewById(R.id.video_player_seekbar)).getMax());

        activity.findViewById(R.id.video_player_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(R.drawable.ic_guide_player, icon(activity, R.id.video_player_play));
        activity.findViewById(R.id.video_player_play).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(R.drawable.ic_guide_pause, icon(activity, R.id.video_player_play));

        // The top bar's back image finishes the player.
        activity.findViewById(R.id.app_topbar_left_image).performClick();
        assertTrue(activity.isFinishing());
    }
}
