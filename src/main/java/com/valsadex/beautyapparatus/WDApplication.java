/*
 * Sets a static handle to itself, restores the stored language into LanguageInfo and marks whether
 * that language is the AUTO one. It also registers lifecycle callbacks that keep the screen now in
 * front. getResumedActivity reads that screen, and createTempCacheDir makes the app's two working
 * folders.
 */
package com.valsadex.beautyapparatus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * The application: restores the stored language on start and keeps which screen is in front.
 */
public class WDApplication extends Application
{
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static WDApplication instance;

    /**
     * Written by onActivityResumed and cleared only by the pause of that same activity; the
     * lifecycle callbacks run on the main thread.
     */
    private Activity mResumedActivity;

    public static WDApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set first, so code that runs later in start-up can already reach the application through
        // getInstance.
        instance = this;

        String language = Strings.getStoredLanguage(this);
        LanguageInfo.getInstance().setLanguage(language);
        // isAUTO is true only when the stored value equals LanguageInfo.AUTO; a null stored value
        // gives false.
        LanguageInfo.isAUTO = LanguageInfo.AUTO.equals(language);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                // Any activity of the process counts here, not only BaseActivity subclasses.
                mResumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                // Clearing only when the paused activity is the tracked one means that a pause
                // report from another activity leaves the front screen in place.
                if (mResumedActivity == activity)
                {
                    mResumedActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
            }
        });
    }

    /**
     * Creates the photo folder and the temp transfer folder.
     */
    public void createTempCacheDir()
    {
        UtilTools.createFolderInSdcard(AppPathInfo.getTakePhotoPath());
        UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());
    }

    /**
     * The app's screen in front, null while none is resumed.
     */
    public Activity getResumedActivity()
    {
        return mResumedActivity;
    }
}
