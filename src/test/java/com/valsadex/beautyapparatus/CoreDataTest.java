/*
 * Checks two pieces of shared state: InitCameraDataInstance's indexing of the take-photo folder
 * into all, photo, video and per-day lists, and the language Strings uses for resource texts. Both
 * outlive a test, so tearDown puts the language back to AUTO and empties the album lists after
 * each one.
 */
package com.valsadex.beautyapparatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.ulike.mr.R;
import com.ulike.mr.TestFrames;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The album's data behind the home page and the album, and the language choice of every text. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Strings.setLanguage(app, LanguageInfo.AUTO);
        TestFrames.clearAlbum();
    }

    @Test
    public void albumHoldsPhotosAndVideosNewestFirstByDayAndANewFileGoesFirst() throws Exception {
        // Files get fixed modification times, which decide their order and their day. notes.txt
        // and the file under .Thumbs carry the newest time, yet the assertions expect neither in
        // any list.
        File folder = new File(AppPathInfo.getTakePhotoPath());
        file(folder, "Photo_1.JPG", "2020-01-01 10:00");
        file(folder, "Video_2.avi", "2020-01-02 09:00");
        file(folder, "Photo_3.JPG", "2020-01-02 12:00");
        file(folder, "notes.txt", "2020-01-03 12:00");
        new File(folder, ".Thumbs").mkdirs();
        file(new File(folder, ".Thumbs"), "Video_2.jpg", "2020-01-03 12:00");
        InitCameraDataInstance data = InitCameraDataInstance.getInstance();
        Handler handler = new Handler(Looper.getMainLooper());

        data.setAccept(true);
        data.initCamerData(handler);
        data.setAccept(false);
        // The main looper is never idled here, so LOAD_FINISH is still queued when it is checked.
        assertTrue(handler.hasMessages(InitCameraDataInstance.LOAD_FINISH));
        // Newest first by time: Photo_3 (01-02 12:00), Video_2 (01-02 09:00), Photo_1 (01-01
        // 10:00). The day keys come out in that same order.
        assertEquals(List.of("Photo_3.JPG", "Video_2.avi", "Photo_1.JPG"), names(data.getFileArray()));
        assertEquals(List.of("Photo_3.JPG", "Photo_1.JPG"), names(data.getFilePhototArray()));
        assertEquals(List.of("Video_2.avi"), names(data.getFileVideoArray()));
        assertEquals(List.of("2020-01-02", "2020-01-01"), new ArrayList<>(data.getTimeTagArrays().keySet()));
        assertEquals(List.of("Photo_3.JPG", "Video_2.avi"), names(data.getTimeTagArrays().get("2020-01-02")));

        File now = new File(folder, "Photo_4.JPG");
        now.createNewFile();
        data.updataPhotoData(now.getPath());
        // The day is taken from the new file's own time rather than from the clock, so the check
        // holds even across midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.lastModified());
        assertEquals("Photo_4.JPG", data.getFileArray().getFirst().getmFileName());
        assertEquals("Photo_4.JPG", data.getFilePhototArray().getFirst().getmFileName());
        assertEquals(today, data.getTimeTagArrays().keySet().iterator().next());
        // Three loaded files plus the new one.
        assertEquals(4, data.getFileArray().size());
    }

    @Test
    @Config(qualifiers = "ko")
    public void textsComeInTheChosenLanguageAndAutoFollowsTheSystem() {
        String korean = localized(Locale.KOREAN);
        // Guards the test: if both locales gave the same text, the language checks below would
        // prove nothing.
        assertNotEquals(localized(Locale.ENGLISH), korean);
        assertEquals(korean, Strings.getString(R.string.Init_Frame_NoDevice_Message, app));

        Strings.setLanguage(app, LanguageInfo.JAPANESE);
        assertEquals(localized(Locale.JAPANESE), Strings.getString(R.string.Init_Frame_NoDevice_Message, app));
        assertNotEquals(korean, Strings.getString(R.string.Init_Frame_NoDevice_Message, app));
    }

    private String localized(Locale locale) {
        // Resolves the message through a context with only the locale changed, giving the
        // resource's value for that locale without going through Strings.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(locale);
        return app.createConfigurationContext(configuration).getString(R.string.Init_Frame_NoDevice_Message);
    }

    private static void file(File folder, String name, String time) throws Exception {
        File file = new File(folder, name);
        folder.mkdirs();
        file.createNewFile();
        // The time is parsed to the minute in the JVM's default time zone, the same zone in which
        // the expected day strings are formatted.
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time).getTime());
    }

    /**
     * Keeps the list order, so the assertions check the sequence and not just membership.
     */
    private static List<String> names(List<FileNode> nodes) {
        List<String> names = new ArrayList<>();
        for (FileNode node : nodes) {
            names.add(node.getmFileName());
        }
        return names;
    }
}
