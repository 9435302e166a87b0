/*
 * Checks the album screen, the photo preview and the preview adapter's panorama pages against a
 * fixed album of three photos and one video, spread over two days. Before each test, setUp writes
 * the files, sets their times and loads them into InitCameraDataInstance, whose shared lists both
 * the album and the tests then read. The deleteRows helper drives a whole deletion: it enters
 * selection mode, checks rows, confirms DeleteFiledialog, waits for the worker's result on the
 * main looper and returns the toast. After each test, tearDown resets Glide and the language and
 * clears the album, so every test starts from the same files.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.ulike.mr.R;
import com.ulike.mr.TestFrames;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.PhotoPreviewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.VideoPlayerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.DeleteFiledialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

/**
 * The album and the photo preview; rules: DeleteFiledialog's result when a file can't be
 * deleted, PhotoPreviewAdapter's pages in panorama mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * One day in milliseconds, used to put two photos three days back so that they form a second
     * day group.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private File photos;
    private File video;

    /** Today frame02.jpg, Video_1.avi, 3 days before frame01, frame00.jpg; loaded as the device page does. */
    @Before
    public void album() throws Exception {
        LanguageInfo.getInstance().setLanguage(LanguageInfo.ENGLISH);
        // The three JPEGs are then addressed as frame00.jpg to frame02.jpg in the photo folder.
        photos = TestFrames.jpegFolder(new File(AppPathInfo.getTakePhotoPath()), 3);
        // The single thumbnail in .Thumbs is renamed to the video's base name, Video_1.jpg.
        TestFrames.jpegFolder(new File(photos, ".Thumbs"), 1).listFiles()[0]
                .renameTo(new File(photos, ".Thumbs/Video_1.jpg"));
        video = new File(photos, "Video_1.avi");
        // Opening and closing a stream creates an empty video file.
        new FileOutputStream(video).close();
        // Dropping the milliseconds makes every time set below a whole second, so the 60-second
        // and 3-day gaps stay exact.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // Newest first this gives two groups: today holds frame02 and then the video a minute
        // older, and three days back holds frame01 and then frame00.
        new File(photos, "frame02.jpg").setLastModified(now);
        video.setLastModified(now - 60000);
        new File(photos, "frame01.jpg").setLastModified(now - 3 * DAY);
        new File(photos, "frame00.jpg").setLastModified(now - 3 * DAY - 60000);
        // The load runs between setAccept(true) and setAccept(false), and every test reads the
        // lists it fills.
        InitCameraDataInstance.getInstance().setAccept(true);
        InitCameraDataInstance.getInstance().initCamerData(new Handler(Looper.getMainLooper()));
        InitCameraDataInstance.getInstance().setAccept(false);
    }

    @After
    public void reset() {
        // Tearing Glide down drops its singleton, so loaded images and requests don't carry over
        // into the next test.
        Glide.tearDown();
        LanguageInfo.getInstance().setLanguage(LanguageInfo.AUTO);
        TestFrames.clearAlbum();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper so far; tests call it after each action whose
        // effect is posted rather than done at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int list, int position) {
        // Returns the item view of a row the RecyclerView has already laid out.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shown(Activity activity, int position, int id) {
        return row(activity, R.id.file_show_list, position).findViewById(id).getVisibility();
    }

    /** Selects the given rows, deletes them through DeleteFiledialog and returns its toast. */
    private static String deleteRows(Activity activity, int... rows) throws InterruptedException {
        // Enters selection mode; each clicked row must then show its check mark.
        activity.findViewById(R.id.file_show_select).performClick();
        idle();
        for (int position : rows) {
            row(activity, R.id.file_show_list, position).performClick();
            idle();
            assertEquals(View.VISIBLE, shown(activity, position, R.id.file_show_check));
        }
        activity.findViewById(R.id.file_show_delete).performClick();
        // The delete button must open DeleteFiledialog, and toasts are reset so that the poll
        // below sees only this deletion's toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeleteFiledialog);
        ShadowToast.reset();
        LinkedList<FileNode> files = InitCameraDataInstance.getInstance().getFileArray();
        int listed = files.size();
        dialog.findViewById(R.id.basedialog_okbtn).performClick();
        // The deletion works off the main thread, so after a short wait, without idling, the
        // shared list must keep its old size.
        Thread.sleep(100);
        assertEquals(listed, files.size()); // the shared lists change on the main thread only, where the album reads them
        // Polls up to 150 times at 20 ms, about 3 s, idling each round so that the result posted
        // back can run and show its toast.
        for (int i = 0; i < 150 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // A finished deletion leaves selection mode and empties the selection list.
        assertEquals(View.GONE, activity.findViewById(R.id.file_show_delete).getVisibility());
        assertTrue(InitCameraDataInstance.getInstance().getFileSelectArray().isEmpty());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void albumByDayOpensPhotoAndVideoAndDeletesSelection() throws Exception {
        FileShowManagerActivity activity = Robolectric.buildActivity(FileShowManagerActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.file_show_list);
        // Six rows: two day headers and four files, with the headers at rows 0 and 3.
        assertEquals(6, list.getAdapter().getItemCount());
        String today = InitCameraDataInstance.getInstance().getFileArray().get(0).getTimtTag();
        assertEquals(today, text(row(activity, R.id.file_show_list, 0), R.id.file_show_day));
        assertFalse(today.equals(text(row(activity, R.id.file_show_list, 3), R.id.file_show_day)));
        assertEquals(View.VISIBLE, shown(activity, 2, R.id.file_show_video_tag));
        assertEquals(View.GONE, shown(activity, 1, R.id.file_show_video_tag));

        // Row 4 is frame01, the second entry of the photo list (frame02, frame01, frame00), which
        // leaves out the video, so the preview opens at 1.
        row(activity, R.id.file_show_list, 4).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(Constant.FILENODE_OPEN_POSITION, -1));
        row(activity, R.id.file_show_list, 2).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra(Constant.PLAYER_URL));

        // Deleting row 1 (frame02) succeeds and leaves five rows: header, video, header, frame01,
        // frame00.
        assertEquals(activity.getString(R.string.File_Show_Delete_Success), deleteRows(activity, 1));
        assertFalse(new File(photos, "frame02.jpg").exists());
        assertEquals(5, list.getAdapter().getItemCount());

        // Rule: a file that can't be deleted makes the result a failure and stays listed,
        // unselected; the others go.
        File gone = new File(photos, "frame01.jpg");
        // frame01 is removed behind the album's back, so deleting it fails; rows 3 and 4 are then
        // frame01 and frame00.
        assertTrue(gone.delete());
        assertEquals(activity.getString(R.string.File_Show_Delete_Failure), deleteRows(activity, 3, 4));
        assertFalse(new File(photos, "frame00.jpg").exists());
        LinkedList<FileNode> left = InitCameraDataInstance.getInstance().getFilePhototArray();
        assertEquals(1, left.size());
        assertEquals(gone.getPath(), left.get(0).getmFilePath());
        // Four rows remain: the two headers, the video and frame01.
        assertEquals(4, list.getAdapter().getItemCount());
        // Selection mode is entered again to check that frame01, at row 3, is no longer marked.
        activity.findViewById(R.id.file_show_select).performClick();
        idle();
        assertEquals(View.GONE, shown(activity, 3, R.id.file_show_check));
    }

    /**
     * The pager must be at the given page, the title must read the one-based page over 3, and only
     * the current thumbnail may be drawn big.
     */
    private static void assertShows(Activity activity, ViewPager pager, int position) {
        assertEquals(position, pager.getCurrentItem());
        assertEquals((position + 1) + "/3", text(activity.getWindow().getDecorView(), R.id.app_topbar_center_text));
        for (int i = 0; i < 3; i++) {
            View item = row(activity, R.id.photo_preview_thumb_list, i);
            assertEquals(i == position ? View.VISIBLE : View.GONE, item.findViewById(R.id.photo_preview_thumb_big).getVisibility());
            assertEquals(i == position ? View.GONE : View.VISIBLE, item.findViewById(R.id.photo_preview_thumb).getVisibility());
        }
    }

    @Test
    public void photoPreviewOpensAtChosenPhotoAndThumbnailsFollowAndJump() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
        intent.putExtra(Constant.FILENODE_OPEN_POSITION, 1);
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.photo_preview_pager);
        assertShows(activity, pager, 1);
        // Checks every page the pager has created so far, not just the current one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = pager.getChildAt(i).findViewById(R.id.photo_preview);
            assertEquals(64, photo.getDrawable().getIntrinsicWidth());
        }
        pager.setCurrentItem(2);
        idle();
        assertShows(activity, pager, 2);
        // Clicking a thumbnail moves the pager to that photo.
        row(activity, R.id.photo_preview_thumb_list, 0).performClick();
        idle();
        assertShows(activity, pager, 0);
    }

    @Test
    public void panoramaPagesShowDefaultPageOrPhotoInsetOnItsEdgeColour() {
        Context context = RuntimeEnvironment.getApplication();
        // With no files, a plain adapter has no pages, while a panorama adapter keeps one default
        // page.
        assertEquals(0, new PhotoPreviewAdapter(context, new LinkedList<FileNode>(), false).getCount());
        PhotoPreviewAdapter empty = new PhotoPreviewAdapter(context, new LinkedList<FileNode>(), true);
        assertEquals(1, empty.getCount());
        ViewGroup container = new FrameLayout(context);
        View page = (View) empty.instantiateItem(container, 0);
        assertEquals(R.drawable.ic_viewpager_default_bg,
                shadowOf(((ImageView) page.findViewById(R.id.photo_preview)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_left).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_right).getVisibility());

        // The panorama adapter gets the photos in the order frame02, frame01, frame00, so page 0
        // is frame02.
        PhotoPreviewAdapter panorama = new PhotoPreviewAdapter(context, InitCameraDataInstance.getInstance().getFilePhototArray(), true);
        assertEquals(3, panorama.getCount());
        ImageView photo = ((View) panorama.instantiateItem(container, 0)).findViewById(R.id.photo_preview);
        ViewGroup.MarginLayoutParams inset = (ViewGroup.MarginLayoutParams) photo.getLayoutParams();
        // The photo is inset 130 px on each side, and the margins show the background colour
        // checked below.
        assertEquals(130, inset.leftMargin);
        assertEquals(130, inset.rightMargin);
        // frame02 is (120, 120, 200), give or take the JPEG's rounding.
        int edge = ((ColorDrawable) photo.getBackground()).getColor();
        // Only red and blue are compared, each within 10.
        assertTrue(Math.abs(Color.red(edge) - 120) < 10 && Math.abs(Color.blue(edge) - 200) < 10);
    }
}
