/*
 * Three parallel arrays tie each language key, radio button id and label string together by index,
 * and every lookup goes through that shared index. The screen checks the saved language, then
 * saves and announces any new check through saveChooseLanguage. A receiver registered in onCreate
 * and unregistered in onDestroy reruns setTexts whenever an intent with the action
 * "LANGUAGE_CHANGE_NOTIFY" arrives, so the labels follow the new language.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.NotifyCode;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.ulike.mr.R;

/**
 * 语言选择: the languages Strings knows, the current one checked. A choice is applied to Strings and
 * LanguageInfo and announced with LANGUAGE_CHANGE_NOTIFY, so every open screen retexts itself.
 */
public class WSLanguageCVActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Keys as stored in LanguageInfo; "auto" at index 0 is also the fallback for an unknown key.
     * The three arrays must keep the same length and order.
     */
    private static final String[] LANGUAGES = {"auto", "english", "schinese", "japanese", "korean"};
    private static final int[] LANGUAGE_IDS = {R.id.language_auto, R.id.language_english,
            R.id.language_schinese, R.id.language_japanese, R.id.language_korean};
    private static final int[] LANGUAGE_TEXTS = {R.string.Language_Screen_Auto, R.string.Language_Screen_English,
            R.string.Language_Screen_SChinese, R.string.Language_Screen_Japanese, R.string.Language_Screen_Korean};

    private TextView mTitle;
    private ImageView mBack;
    private RadioGroup mLanguageGroup;
    /**
     * Null until registerBoadcastReceiverHandle runs at the end of onCreate.
     */
    private LanguageReceiver mLanguageReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLanguageReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mLanguageGroup = (RadioGroup) findViewById(R.id.language_group);
    }

    private void initData() {
        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        setTexts();
        // Checked before initListener attaches the listener, so opening the screen saves nothing.
        mLanguageGroup.check(LANGUAGE_IDS[getCurrentLanguageIndex()]);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mLanguageGroup.setOnCheckedChangeListener(this);
    }

    private void setTexts() {
        // Every label is read through Strings on each call, so rerunning this after a language
        // change refreshes all labels in place.
        mTitle.setText(Strings.getString(R.string.Language_Screen_Title, this));
        for (int i = 0; i < LANGUAGE_IDS.length; i++) {
            ((RadioButton) findViewById(LANGUAGE_IDS[i])).setText(Strings.getString(LANGUAGE_TEXTS[i], this));
        }
    }

    private int getCurrentLanguageIndex() {
        String language = LanguageInfo.getInstance().getLanguage();
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                return i;
            }
        }
        // A null or unknown saved key falls back to index 0, the auto choice.
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches none, such as the -1 of a cleared group, saves nothing.
        for (int i = 0; i < LANGUAGE_IDS.length; i++) {
            if (LANGUAGE_IDS[i] == checkedId) {
                saveChooseLanguage(LANGUAGES[i]);
                break;
            }
        }
    }

    /**
     * Applied as Net applies its choice; the broadcast then retexts every open screen, this one too.
     */
    private void saveChooseLanguage(String language) {
        LogWD.writeMsg(this, 8, "saveChooseLanguage() " + language);
        Strings.setLanguage(this, language);
        // True only for "auto"; kept alongside the key stored on the next line.
        LanguageInfo.isAUTO = language.equals("auto");
        LanguageInfo.getInstance().setLanguage(language);
        // The notification is sent last, after Strings, the static flag and LanguageInfo are all
        // updated, so code reacting to it reads the new language.
        NotifyCode.sendBoradcastNotify(NotifyCode.LANGUAGE_CHANGE_NOTIFY);
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mLanguageReceiver = new LanguageReceiver();
        registerReceiver(mLanguageReceiver, intentFilter);
    }

    private class LanguageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogWD.writeMsg(this, 8, "LanguageReceiver onReceive() action = " + intent.getAction());
            // A receiver registered this way runs on the main thread, so setTexts can touch the
            // views directly.
            setTexts();
        }
    }
}
