/*
 * Tests the live view Video against a local WifiCameraServer that serves JPEG frames from a
 * folder, and the file list Play against files placed in a user's folder. Video updates off the
 * main thread, so waitFor polls a condition up to 250 times, 20 ms apart (about five seconds), and
 * idles the main looper each round so that posted UI work lands. The video and camera fields let
 * tearDown pause, stop and destroy the activity and then close the server, even after a failed
 * assertion.
 */
package com.valsadex.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.ulike.mr.R;
import com.ulike.mr.TestFrames;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.wificam.WifiCameraServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The Wi-Fi camera's live view Video and the file list Play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoPlayTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    private WifiCameraServer camera;
    private ActivityController<Video> video;

    @After
    public void tearDown() throws Exception {
        if (video != null) {
            video.pause().stop().destroy();
        }
        if (camera != null) {
            camera.close();
        }
    }

    private Video openVideo(int port, String id) {
        app.getSharedPreferences("ulikeconfig", 0).edit().putString("netip", "127.0.0.1").commit();
        Intent intent = new Intent(app, Video.class).putExtra("IP", "127.0.0.1")
                .putExtra("PORT", String.valueOf(port)).putExtra("ID", id).putExtra("width", 1280).putExtra("high", 720);
        video = Robolectric.buildActivity(Video.class, intent).setup();
        return video.get();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The loop stops as soon as done is true. The final assert makes a timeout fail instead of
        // falling through silently.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void showsCameraFramesAndSavesTheShownOne() throws Exception {
        // Three JPEG frames are generated in a frames folder, and the server serves them on the
        // port reported by getPort.
        File frames = TestFrames.jpegFolder(new File(storage, "frames"), 3);
        camera = new WifiCameraServer(0, frames, "127.0.0.1").start();
        Video activity = openVideo(camera.getPort(), "13800000000");
        final ImageView image = (ImageView) activity.findViewById(R.id.video_image);
        waitFor(() -> image.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());

        activity.findViewById(R.id.capture_btn).performClick();
        File[] saved = new File(storage, "13800000000").listFiles();
        assertEquals(1, saved.length);
        // The saved file must decode to the pixels on screen and also match one source file byte
        // for byte, so capture keeps the camera's JPEG bytes unchanged.
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(shown));
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        boolean fromCamera = false;
        for (File f : frames.listFiles()) {
            fromCamera |= java.util.Arrays.equals(bytes, Files.readAllBytes(f.toPath()));
        }
        assertTrue(fromCamera);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(Strings.getString(R.string.Mr_Photo_Saved, app)));

        // Closing the server mid-stream must produce the camera-lost toast while the screen stays
        // open.
        camera.close();
        final String lost = Strings.getString(R.string.Mr_Camera_Lost, app);
        waitFor(() -> lost.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableCameraIsSaid() throws Exception {
        int port;
        // Binding to port 0 and then closing the socket gives a port that was free a moment ago
        // and now has no listener, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Video activity = openVideo(port, "10000");
        final String unreachable = Strings.getString(R.string.Mr_Camera_Unreachable, app);
        waitFor(() -> unreachable.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Before any frame has arrived, capture gives the no-picture toast and creates no user
        // folder.
        activity.findViewById(R.id.capture_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Strings.getString(R.string.Mr_No_Picture, app), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(storage, "10000").exists());
    }

    private Play openPlay(String id, int dellabel) {
        Intent intent = new Intent(app, Play.class).putExtra("userid", id).putExtra("dellabel", dellabel)
                .putExtra("width", 1280).putExtra("high", 720);
        return Robolectric.buildActivity(Play.class, intent).setup().get();
    }

    private static void tap(ListView list, int position) {
        // getChildAt is indexed from the first visible row, so passing position works only while
        // the list starts at its top, as these short lists do.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void playListsOpensAndDeletesTheUsersFiles() throws Exception {
        File folder = TestFrames.jpegFolder(new File(storage, "13911112222"), 1);
        File photo = new File(folder, "frame00.jpg");
        File clip = new File(folder, "clip.avi");
        Files.write(clip.toPath(), new byte[] {1, 2, 3});
        // The clip gets the later modification time, and the list is expected to show it at index
        // 0.
        photo.setLastModified(1000000000000L);
        clip.setLastModified(1000000005000L);

        Play viewer = openPlay("13911112222", 0);
        ListView list = (ListView) viewer.findViewById(R.id.play_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("clip.avi", list.getAdapter().getItem(0));
        // With dellabel 0, a tap opens the item: a photo appears in the image view and a click on
        // it hides it again, and a clip goes to the VideoView with the file's path.
        tap(list, 1);
        ImageView shownPhoto = (ImageView) viewer.findViewById(R.id.play_photo);
        assertEquals(View.VISIBLE, shownPhoto.getVisibility());
        assertEquals(64, ((BitmapDrawable) shownPhoto.getDrawable()).getBitmap().getWidth());
        shownPhoto.performClick();
        assertEquals(View.GONE, shownPhoto.getVisibility());
        tap(list, 0);
        VideoView player = (VideoView) viewer.findViewById(R.id.play_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(clip.getPath(), shadowOf(player).getVideoPath());

        // With dellabel 1, a tap asks before deleting. The negative button keeps the file, and the
        // positive one removes it and refreshes the list down to the remaining photo.
        Play deleter = openPlay("13911112222", 1);
        list = (ListView) deleter.findViewById(R.id.play_list);
        tap(list, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(clip.exists());
        tap(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertTrue(photo.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("frame00.jpg", list.getAdapter().getItem(0));

        // A user with no folder sees the no-file text, and the list is hidden.
        Play empty = openPlay("nobody", 0);
        View said = empty.findViewById(R.id.play_empty);
        assertEquals(View.VISIBLE, said.getVisibility());
        assertEquals(Strings.getString(R.string.Mr_No_File, app), ((android.widget.TextView) said).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.play_list).getVisibility());
    }
}
