/*
 * Checks the ACTACRE start screen under Robolectric at 1280x720 landscape: the button images it
 * loads for the stored language, when it shows the agreement dialog, and where its two buttons
 * lead. It also provides two static helpers that NetTest uses. One reads the drawable resource a
 * view's background came from, and the other reads an asset through ACTACRE.getString. Preferences
 * under ulikeconfig and mlgprotocol are written before each activity is built, because the screen
 * reads them when it is created.
 */
package com.valsadex.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.ulike.mr.R;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.ListenPopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The start screen ACTACRE: its agreement and its two ways out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static int backgroundRes(Activity activity, int id) {
        // Robolectric's drawable shadow records the resource id a background was created from, so
        // tests compare ids rather than bitmaps.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String asset(Context context, String name) throws Exception {
        // The opened asset stream goes to ACTACRE.getString, whose result serves as the expected
        // dialog text.
        return ACTACRE.getString(context.getAssets().open(name));
    }

    /**
     * commit writes synchronously, so the values are in place before the next activity reads them.
     */
    private void store(int language, int protocol) {
        app.getSharedPreferences("ulikeconfig", 0).edit().putInt("languagetype", language).commit();
        app.getSharedPreferences("mlgprotocol", 0).edit().putInt("protocol", protocol).commit();
    }

    @Test
    public void opensWithLanguageImagesAndAgreementUntilAccepted() throws Exception {
        store(0, 0);
        // With protocol 0 the agreement has not been accepted, so the dialog is expected on this
        // launch.
        ACTACRE first = Robolectric.buildActivity(ACTACRE.class).setup().get();
        assertEquals(R.drawable.ic_scalpe, backgroundRes(first, R.id.tutorial_btn));
        assertEquals(R.drawable.ic_skine, backgroundRes(first, R.id.camera_btn));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = asset(app, "yszc.txt");
        assertFalse(text.trim().isEmpty());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // Pressing OK closes the dialog and stores protocol 1, and that value keeps the dialog
        // away on later launches.
        assertEquals(1, app.getSharedPreferences("mlgprotocol", 0).getInt("protocol", 0));

        // Clearing the recorded dialogs lets the null check below prove that the second launch
        // showed none, instead of finding the first one.
        ShadowDialog.reset();
        // Nothing stored picks language 1; any other index takes the "j" images.
        app.getSharedPreferences("ulikeconfig", 0).edit().clear().commit();
        ACTACRE second = Robolectric.buildActivity(ACTACRE.class).setup().get();
        // Only ulikeconfig was cleared, so protocol is still 1 and no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(R.drawable.ic_scalpc, backgroundRes(second, R.id.tutorial_btn));
        assertEquals(R.drawable.ic_skinc, backgroundRes(second, R.id.camera_btn));
        store(2, 1);
        ACTACRE third = Robolectric.buildActivity(ACTACRE.class).setup().get();
        assertEquals(R.drawable.ic_scalpj, backgroundRes(third, R.id.tutorial_btn));
        assertEquals(R.drawable.ic_skinj, backgroundRes(third, R.id.camera_btn));
    }

    @Test
    public void scalpButtonCreatesUserFolderAndOpensVideo() {
        store(0, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // videotype 2 should reach Video as the CHANNELS extra, and netip as IP.
        app.getSharedPreferences("ulikeconfig", 0).edit().putString("netip", "127.0.0.1").putInt("videotype", 2).commit();
        app.getSharedPreferences("ulikeid", 0).edit().putString("ID", "13812345678").commit();
        ACTACRE activity = Robolectric.buildActivity(ACTACRE.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "13812345678");
        // The folder is absent before the click, so the folder found afterwards must have been
        // created by the scalp button.
        assertFalse(folder.exists());

        activity.findViewById(R.id.tutorial_btn).performClick();
        assertTrue(folder.isDirectory());
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Video.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals("127.0.0.1", extras.getString("IP"));
        assertEquals("40003", extras.getString("PORT"));
        assertEquals(2, extras.getInt("CHANNELS"));
        assertEquals("13812345678", extras.getString("ID"));
        // width and high carry 1280 and 720, which at the mdpi density of the Config qualifiers
        // are also the pixel size.
        assertEquals(1280, extras.getInt("width"));
        assertEquals(720, extras.getInt("high"));

        // No storage mounted: the camera screen opens all the same.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ACTACRE unmounted = Robolectric.buildActivity(ACTACRE.class).setup().get();
        File rootFolder = new File("/13812345678");
        // Whether the folder already existed is recorded first, so the cleanup removes only a
        // folder that this click created.
        boolean existed = rootFolder.exists();
        unmounted.findViewById(R.id.tutorial_btn).performClick();
        if (!existed) {
            rootFolder.delete(); // made at "/" where the test runs as root; a phone's root is read-only
        }
        assertEquals(Video.class.getName(), shadowOf(unmounted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skinButtonGoesThroughListenPopupToSplash() {
        store(0, 1);
        ACTACRE start = Robolectric.buildActivity(ACTACRE.class).setup().get();
        start.findViewById(R.id.camera_btn).performClick();
        assertTrue(start.isFinishing());

        Intent toPopup = shadowOf(start).getNextStartedActivity();
        assertEquals(ListenPopupActivity.class.getName(), toPopup.getComponent().getClassName());
        // The popup is built from the intent the start screen sent. Setup alone, with no input, is
        // expected to make it start InitFrameActivity.
        Activity popup = Robolectric.buildActivity(ListenPopupActivity.class, toPopup).setup().get();
        Intent toSplash = shadowOf(popup).getNextStartedActivity();
        assertEquals(com.valsadex.beautyapparatus.uirelated.InitFrameActivity.class.getName(),
                toSplash.getComponent().getClassName());
    }
}
