/*
 * Drives the Net settings screen under Robolectric on a 1280x720 landscape configuration, seeding
 * shared preferences before each activity is built because the screen reads them during setup. One
 * test follows a language change from the radio button through the stored preferences, the
 * language singleton and a broadcast to the relaunch of ACTACRE. The other checks that the player
 * and delete buttons both open Play, differing only in the dellabel extra.
 */
package com.valsadex.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ulike.mr.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The settings screen Net. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void choosingLanguageSavesAppliesBroadcastsAndReopensStart() throws Exception {
        // Language 1 is stored so the Chinese button should start checked, and a netip is stored
        // to show later that switching language rewrites languagetype but leaves netip in place.
        app.getSharedPreferences("ulikeconfig", 0).edit().putString("netip", "127.0.0.1").putInt("languagetype", 1).commit();
        app.getSharedPreferences("mlgprotocol", 0).edit().putInt("protocol", 1).commit();
        Net net = Robolectric.buildActivity(Net.class).setup().get();
        assertTrue(((RadioButton) net.findViewById(R.id.Chinese)).isChecked());
        // Nothing has been broadcast or started before any choice, so the single broadcast and the
        // relaunch asserted later can only come from the English selection.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(net).getNextStartedActivity());

        net.findViewById(R.id.protocol_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(StartScreenTest.asset(app, "yszc.txt"),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());

        ((RadioButton) net.findViewById(R.id.English)).setChecked(true);
        // Checking the English button, with no further click, is expected to store 0, keep netip,
        // switch both the stored and the live language to english, clear isAUTO, send one
        // LANGUAGE_CHANGE_NOTIFY broadcast and finish the screen.
        assertEquals(0, app.getSharedPreferences("ulikeconfig", 0).getInt("languagetype", -1));
        assertEquals("127.0.0.1", app.getSharedPreferences("ulikeconfig", 0).getString("netip", null));
        assertEquals("english", Strings.getStoredLanguage(app));
        assertEquals("english", LanguageInfo.getInstance().getLanguage());
        assertFalse(LanguageInfo.isAUTO);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("LANGUAGE_CHANGE_NOTIFY", broadcasts.get(0).getAction());
        assertTrue(net.isFinishing());

        // The start screen is built from the very intent Net sent, and it must show the ic_scalpe
        // and ic_skine pair that StartScreenTest ties to languagetype 0.
        Intent reopen = shadowOf(net).getNextStartedActivity();
        assertEquals(ACTACRE.class.getName(), reopen.getComponent().getClassName());
        ACTACRE start = Robolectric.buildActivity(ACTACRE.class, reopen).setup().get();
        assertEquals(R.drawable.ic_scalpe, StartScreenTest.backgroundRes(start, R.id.tutorial_btn));
        assertEquals(R.drawable.ic_skine, StartScreenTest.backgroundRes(start, R.id.camera_btn));
    }

    @Test
    public void playerAndDeleteOpenPlayWithTheStoredId() {
        app.getSharedPreferences("ulikeconfig", 0).edit().putInt("languagetype", 0).commit();
        int[] buttons = {R.id.playerbtn, R.id.delbtn};
        // label is both the index into buttons and the expected dellabel: 0 for playerbtn and 1
        // for delbtn. It also makes each ID distinct, 13900000000 and then 13900000001.
        for (int label = 0; label < 2; label++) {
            Net net = Robolectric.buildActivity(Net.class).setup().get();
            // The ID is read at the click, not when the screen opens.
            app.getSharedPreferences("ulikeid", 0).edit().putString("ID", "1390000000" + label).commit();
            net.findViewById(buttons[label]).performClick();
            Intent intent = shadowOf(net).getNextStartedActivity();
            assertEquals(Play.class.getName(), intent.getComponent().getClassName());
            assertEquals(label, intent.getIntExtra("dellabel", -1));
            assertEquals("1390000000" + label, intent.getStringExtra("userid"));
            assertTrue(net.isFinishing());
        }
    }
}
