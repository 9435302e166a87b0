/*
 * Exercises the Register activity against the ulikenew.txt JSON file in Robolectric's external
 * storage, with storage marked mounted before each test. The helpers open the screen, type into
 * its fields, click buttons and answer the confirm dialog, and each one that acts then drains the
 * main looper so posted work is done before the next assertion. users() re-reads the file through
 * Register.readJson. The tests cover the default entry, adding, picking, searching, deleting,
 * login and restoring defaults, then an empty file, then data that must survive a reopen and a
 * spinner index that shifts after deletion.
 */
package com.valsadex.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.ulike.mr.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The user book Register: its file ulikenew.txt and the selection it keeps. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    private final File book = new File(storage, "ulikenew.txt");
    private Register register;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Register open() {
        register = Robolectric.buildActivity(Register.class).setup().get();
        // Idling the main looper lets work the screen posts during setup finish, so the book and
        // the spinner are filled before any assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return register;
    }

    private String field(int id) {
        return ((EditText) register.findViewById(id)).getText().toString();
    }

    private void type(String phone, String name) {
        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        ((EditText) register.findViewById(R.id.uname)).setText(name);
    }

    private void click(int id) {
        register.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONArray users() throws Exception {
        JSONObject json = new JSONObject(Register.readJson(book.getPath()));
        JSONArray users = json.getJSONArray("User");
        // Each read checks that count equals the array length, so any write that lets the two
        // drift apart fails at the next read.
        assertEquals(users.length(), json.getInt("count"));
        return users;
    }

    private Spinner spinner() {
        return (Spinner) register.findViewById(R.id.Spinner);
    }

    @Test
    public void addPickSearchDeleteLoadDefaultAndLogin() throws Exception {
        open();
        // A fresh book holds one default user with phone 10000, and the phone field shows that
        // user at once.
        assertEquals("10000", users().getJSONObject(0).getString("phone"));
        assertEquals("10000", field(R.id.phone));

        type("13912345678", "Ann");
        click(R.id.registerbtn);
        assertEquals(2, users().length());
        assertEquals("Ann", users().getJSONObject(1).getString("name"));
        assertTrue(new File(storage, "13912345678").isDirectory());
        // The new user takes index 1, after the default at 0, and the spinner moves to it.
        // Registering also creates a folder named after the phone.
        assertEquals(1, spinner().getSelectedItemPosition());

        spinner().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking index 0 refills the fields from the default entry, whose name is test.
        assertEquals("test", field(R.id.uname));

        type("13912345678", "");
        click(R.id.searchbtn);
        // Search finds the user from the phone alone, with the name field empty. An unknown phone
        // gives the toast No user!.
        assertEquals("Ann", field(R.id.uname));
        type("999", "");
        click(R.id.searchbtn);
        assertEquals("No user!", ShadowToast.getTextOfLatestToast());

        type("10000", "test");
        click(R.id.delbtn);
        answerYes();
        // The default user cannot be deleted: answering yes gives delete user invalid, and both
        // entries stay.
        assertEquals("delete user invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(2, users().length());
        type("13912345678", "Ann");
        click(R.id.delbtn);
        answerYes();
        assertEquals(1, users().length());
        assertFalse(new File(storage, "13912345678").exists());
        // A successful delete removes the entry, the user's folder and the spinner item.
        assertEquals(1, spinner().getCount());

        type("13700000000", "Bob");
        click(R.id.loginbtn);
        // Login with a phone that is not in the book still stores it as the ID, creates its folder
        // and opens Video with that ID and PORT 40003.
        assertEquals("13700000000", app.getSharedPreferences("ulikeid", 0).getString("ID", null));
        assertTrue(new File(storage, "13700000000").isDirectory());
        Intent toVideo = shadowOf(register).getNextStartedActivity();
        assertEquals(Video.class.getName(), toVideo.getComponent().getClassName());
        assertEquals("13700000000", toVideo.getStringExtra("ID"));
        assertEquals("40003", toVideo.getStringExtra("PORT"));

        open();
        click(R.id.loaddefaultbtn);
        answerYes();
        // Loading defaults deletes the file and returns to ACTACRE. The next open writes the
        // single default entry again.
        assertFalse(book.exists());
        assertEquals(ACTACRE.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        open();
        assertEquals(1, users().length());
    }

    @Test
    public void anUnreadableBookStillTakesANewUser() throws Exception {
        assertTrue(book.createNewFile()); // empty: nothing to parse
        open();
        type("131", "Ann");
        click(R.id.registerbtn);
        // With an empty file the new user is the only entry, and no default is put in front of it,
        // unlike the fresh case above.
        assertEquals(1, spinner().getCount());
        assertEquals("Ann", users().getJSONObject(0).getString("name"));
    }

    @Test
    public void bookSurvivesRestartAndSelectionClampsAfterDelete() throws Exception {
        open();
        // The first person's fields hold quotes, a newline and a non-ASCII letter, so the test
        // shows they survive the JSON round trip through the file and a reopen.
        String[][] people = {{"131", "Ann", "Main St. \"4\"", "2024-01-02", "line1\nline2 \u00e9"},
            {"132", "Bob", "", "", ""}, {"133", "Cy", "", "", ""}};
        for (String[] p : people) {
            type(p[0], p[1]);
            ((EditText) register.findViewById(R.id.address)).setText(p[2]);
            ((EditText) register.findViewById(R.id.date)).setText(p[3]);
            ((EditText) register.findViewById(R.id.detail)).setText(p[4]);
            click(R.id.registerbtn);
        }

        open();
        // After the reopen, the default plus three added users give four entries, and index 1
        // holds the first one added.
        assertEquals(4, spinner().getCount());
        spinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("131", field(R.id.phone));
        assertEquals(people[0][2], field(R.id.address));
        assertEquals(people[0][3], field(R.id.date));
        assertEquals(people[0][4], field(R.id.detail));

        // Deleting the last entry selects the new last one; deleting one inside keeps the index.
        type("133", "Cy");
        click(R.id.delbtn);
        answerYes();
        // With entries at 0..3, deleting index 3 leaves 0..2 and selects 2. Deleting index 1 then
        // keeps index 1, which now holds the entry that was at 2.
        assertEquals(2, spinner().getSelectedItemPosition());
        assertEquals("Bob", field(R.id.uname));
        type("131", "Ann");
        click(R.id.delbtn);
        answerYes();
        assertEquals(1, spinner().getSelectedItemPosition());
        assertEquals("Bob", field(R.id.uname));
        assertEquals(2, users().length());
        assertEquals("132", users().getJSONObject(1).getString("phone"));
    }
}
