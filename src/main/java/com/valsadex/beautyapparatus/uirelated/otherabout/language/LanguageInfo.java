package com.valsadex.beautyapparatus.uirelated.otherabout.language;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the app's texts are shown in: english, schinese, japanese, korean, or auto
 * (the system language).
 */
public class LanguageInfo
{
    public static final String ENGLISH = "english";
    public static final String SCHINESE = "schinese";
    public static final String JAPANESE = "japanese";
    public static final String KOREAN = "korean";
    public static final String AUTO = "auto";

    /**
     * True while the app follows the system language.
     */
    public static boolean isAUTO = true;

    private static LanguageInfo instance = new LanguageInfo();

    private volatile String mLanguage = AUTO;

    public static LanguageInfo getInstance()
    {
        return instance;
    }

    public void setLanguage(String language)
    {
        mLanguage = language == null ? AUTO : language;
    }

    public String getLanguage()
    {
        return mLanguage;
    }

    /**
     * The locale of the chosen language; an unknown name or auto gives the system's.
     */
    public Locale getLocale()
    {
        switch (mLanguage)
        {
            case ENGLISH:
                return Locale.ENGLISH;
            case SCHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case JAPANESE:
                return Locale.JAPANESE;
            case KOREAN:
                return Locale.KOREAN;
            default:
                return Resources.getSystem().getConfiguration().locale;
        }
    }
}
