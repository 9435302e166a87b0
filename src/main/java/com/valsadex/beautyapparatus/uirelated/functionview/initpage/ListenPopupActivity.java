/*
 * Starts InitFrameActivity and finishes at once inside onCreate, so this activity neither shows a
 * screen of its own nor stays on the back stack.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valsadex.beautyapparatus.uirelated.InitFrameActivity;

/**
 * The skin button's entry: opens the splash and closes.
 */
public class ListenPopupActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, InitFrameActivity.class));
        finish();
    }
}
