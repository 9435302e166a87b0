/*
 * Reads and writes booleans and strings in one private preferences file; every instance opens the
 * same file by name, so values written through one are seen by all.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device part's stored settings, in one SharedPreferences file.
 */
public class SpUtils
{
    public static final String SP_NAME = "beautyapparatus_config";

    private SharedPreferences mSharedPreferences;

    public SpUtils(Context context)
    {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value)
    {
        // apply saves in the background and reports no failure, but reads made right afterwards
        // already see the new value.
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue)
    {
        return mSharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value)
    {
        mSharedPreferences.edit().putString(key, value).apply();
    }
}
