/*
 * Checks the settings list, the language screen and both about screens in English, then a switch
 * to simplified Chinese and its reload on a new application start. english fixes the language and
 * saves the device type before each test. reset restores automatic language, the device type, the
 * fake device properties and each log switch, since all of them are static. The helpers read
 * texts, resolve strings in simplified Chinese through a configuration context, and render list
 * rows through the adapter. assertLogSwitch is shared by both about screens to check the ten-tap
 * reveal and the stored and applied log levels.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.res.Configuration;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.jni.UStorageDeviceModule;
import com.ulike.mr.R;
import com.ulike.mr.TestFrames;
import com.valsadex.beautyapparatus.WDApplication;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.*;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.maincv.WsMainCv;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Locale;

/** The settings list, the language screen and the about screens with their log switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Holds the device type from before the test; reset restores it because one test sets it to 2.
     */
    private int deviceType;

    @Before
    public void english() {
        LanguageInfo.getInstance().setLanguage(LanguageInfo.ENGLISH);
        deviceType = FunctionSwitch.CURRENT_DEVICE_TYPE;
    }

    @After
    public void reset() {
        LanguageInfo.getInstance().setLanguage(LanguageInfo.AUTO);
        // isAUTO is set apart from setLanguage, so both are restored.
        LanguageInfo.isAUTO = true;
        FunctionSwitch.CURRENT_DEVICE_TYPE = deviceType;
        System.clearProperty(UStorageDeviceModule.PROP_FRAMES);
        System.clearProperty(UStorageDeviceModule.PROP_FW);
        UStorageDeviceModule.getInstance().sdk_switch = 0;
        com.jni.logmanage.LogManagerWD.LOG_SWITCH = 0;
        LogManagerWD.LOG_SWITCH = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resolves a string in simplified Chinese without changing the running app's locale, for
     * comparing against screens after the language switch.
     */
    private static String zh(int id) {
        Configuration configuration = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
        return RuntimeEnvironment.getApplication().createConfigurationContext(configuration).getString(id);
    }

    /**
     * The content view must hold exactly one WsMainCv, whose ListView carries the rows.
     */
    private static ListView rows(SettingActivity activity) {
        ViewGroup content = activity.findViewById(R.id.setting_content_view);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof WsMainCv);
        return content.getChildAt(0).findViewById(R.id.setting_listview);
    }

    private static String row(ListView list, int position) {
        // Builds the row through the adapter, so no layout pass is needed to read its title.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.ws_main_item_title)).getText().toString();
    }

    /**
     * Takes the next started activity off the queue, so each call must directly follow the click
     * it checks.
     */
    private static void assertOpened(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsListOpensLanguageAboutClearsCacheAndClosesOffline() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        assertEquals("Settings", text(activity, R.id.app_topbar_center_text));
        ListView list = rows(activity);
        // Three rows, in the order language, about, clear cache.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Language", row(list, 0));
        assertEquals("About", row(list, 1));
        assertEquals("Clear cache", row(list, 2));

        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        assertOpened(activity, WSLanguageCVActivity.class);
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        assertOpened(activity, AboutNewActivity.class);

        // The transfer cache gets a subfolder of two JPEGs plus a loose file. Clearing must empty
        // the folder yet keep the folder itself.
        File cache = new File(AppPathInfo.getTempTransferDownloadPath());
        TestFrames.jpegFolder(new File(cache, "sub"), 2);
        assertTrue(new File(cache, "fw.bin").createNewFile());
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        // An offline notice finishes the settings screen.
        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenLanguageRetextsOpenScreensAndIsKeptAfterRestart() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Kept to prove that the list view is replaced, not just retexted, after the language
        // changes.
        View oldList = ((ViewGroup) settings.findViewById(R.id.setting_content_view)).getChildAt(0);
        WSLanguageCVActivity language = Robolectric.buildActivity(WSLanguageCVActivity.class).setup().get();
        assertTrue(((RadioButton) language.findViewById(R.id.language_english)).isChecked());
        assertEquals("Language", text(language, R.id.app_topbar_center_text));

        // Picking simplified Chinese retexts the open language screen and the settings screen
        // behind it.
        language.findViewById(R.id.language_schinese).performClick();
        idle();
        assertEquals(zh(R.string.Language_Screen_Title), text(language, R.id.app_topbar_center_text));
        assertEquals(zh(R.string.Language_Screen_Korean), text(language, R.id.language_korean));
        assertEquals(zh(R.string.Settings_Label), text(settings, R.id.app_topbar_center_text));
        ListView list = rows(settings);
        assertNotSame(oldList, ((ViewGroup) settings.findViewById(R.id.setting_content_view)).getChildAt(0));
        assertEquals(zh(R.string.Settings_Row_Clear_Cache), row(list, 2));

        // A new start of the application reads the choice back.
        LanguageInfo.getInstance().setLanguage(LanguageInfo.AUTO);
        LanguageInfo.isAUTO = true;
        Application running = RuntimeEnvironment.getApplication();
        // A fresh WDApplication is attached to the running base context through Application.attach
        // by reflection, so its onCreate reads back the stored choice.
        WDApplication restarted = new WDApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ClassParameter.from(Context.class, running.getBaseContext()));
        restarted.onCreate();
        assertEquals(LanguageInfo.SCHINESE, LanguageInfo.getInstance().getLanguage());
        assertFalse(LanguageInfo.isAUTO);
        // Points the static instance back at the running application.
        ReflectionHelpers.setStaticField(WDApplication.class, "instance", running);
    }

    /** Ten taps on the icon show the switch; each click on it stores and applies the log levels. */
    private static void assertLogSwitch(Activity activity) {
        View row = activity.findViewById(R.id.app_about_logcat);
        // Nine taps leave the row hidden; the tenth shows it.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.app_about_icon).performClick();
        }
        assertEquals(View.GONE, row.getVisibility());
        activity.findViewById(R.id.app_about_icon).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        Switch logSwitch = activity.findViewById(R.id.app_about_logcat_switch);
        SpUtils stored = new SpUtils(activity);
        // The switch is clicked twice, first to the opposite of its current state and then back.
        // The stored default !on makes a missing key fail the check.
        for (boolean on : new boolean[]{!logSwitch.isChecked(), logSwitch.isChecked()}) {
            logSwitch.performClick();
            assertEquals(on, stored.getBoolean(Constant.LOGCAT_SWITCH, !on));
            assertEquals(on ? 1 : 0, UStorageDeviceModule.getInstance().sdk_switch);
            // On means the mask 0x00FFFFFF in both log managers and an SDK switch of 1; off means
            // 0 for all three.
            assertEquals(on ? 0x00FFFFFF : 0, com.jni.logmanage.LogManagerWD.LOG_SWITCH);
            assertEquals(on ? 0x00FFFFFF : 0, LogManagerWD.LOG_SWITCH);
        }
    }

    @Test
    public void aboutScreensShowTheirRowsAndTheHiddenLogSwitch() throws Exception {
        AboutNewActivity about = Robolectric.buildActivity(AboutNewActivity.class).setup().get();
        assertEquals("About", text(about, R.id.app_topbar_center_text));
        // These checks record which string each row id shows.
        assertEquals(about.getString(R.string.App_Official_Website), text(about, R.id.app_about_product_name));
        assertEquals(about.getString(R.string.App_Customer_Service_Telephone), text(about, R.id.app_about_firmware_name));
        assertEquals(about.getString(R.string.App_Company_Email), text(about, R.id.app_about_app_name));
        assertLogSwitch(about);

        // A fake device with one frame, firmware 4.000.041 and device type 2 feeds the device
        // about screen.
        System.setProperty(UStorageDeviceModule.PROP_FRAMES, TestFrames.jpegFolder(new File(about.getCacheDir(), "device"), 1).getPath());
        System.setProperty(UStorageDeviceModule.PROP_FW, "4.000.041");
        FunctionSwitch.CURRENT_DEVICE_TYPE = 2;
        WsAboutCVActivity device = Robolectric.buildActivity(WsAboutCVActivity.class).setup().get();
        assertEquals(device.getString(R.string.app_name), text(device, R.id.app_about_product_content));
        // The serial shows as SN followed by eight uppercase hex digits.
        assertTrue(text(device, R.id.app_about_sn_content).matches("SN[0-9A-F]{8}"));
        assertEquals("4.000.041", text(device, R.id.app_about_firmware_version));
        assertEquals("1.0", text(device, R.id.app_about_app_version));
        assertLogSwitch(device);
    }
}
