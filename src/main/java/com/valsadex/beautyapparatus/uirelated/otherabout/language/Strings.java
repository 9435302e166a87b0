package com.valsadex.beautyapparatus.uirelated.otherabout.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.Locale;

/**
 * Gives the app's texts in the language chosen in LanguageInfo, whatever the system language.
 */
public class Strings
{
    public static final String LANGUAGE_KEY = "language";

    private static Locale mLocale;
    private static Resources mResources;

    public static synchronized String getString(int resId, Context context)
    {
        Locale locale = LanguageInfo.getInstance().getLocale();

        if (mResources == null || !locale.equals(mLocale))
        {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            mResources = context.getApplicationContext().createConfigurationContext(configuration).getResources();
            mLocale = locale;
        }

        return mResources.getString(resId);
    }

    /**
     * Stores the language and makes it the one in use; "auto" follows the system language.
     */
    public static void setLanguage(Context context, String language)
    {
        new SpUtils(context).putString(LANGUAGE_KEY, language);
        LanguageInfo.getInstance().setLanguage(language);
        LanguageInfo.isAUTO = LanguageInfo.AUTO.equals(language);
    }

    /**
     * The stored language, "auto" when none was chosen yet.
     */
    public static String getStoredLanguage(Context context)
    {
        return new SpUtils(context).getString(LANGUAGE_KEY, LanguageInfo.AUTO);
    }
}
