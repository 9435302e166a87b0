/*
 * Shows the settings screen: a top bar with a title and back arrow, and a WsMainCv content view
 * placed inside a container. onCreate binds the views, fills in text, wires the back arrow and
 * registers a broadcast receiver, in that order, since each step uses fields set by the one
 * before. The receiver closes the screen on a device-offline broadcast. On a language-change
 * broadcast it rebuilds the title and the content view. The receiver is unregistered in onDestroy.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.maincv.WsMainCv;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    protected TextView mTitle;
    protected ImageView mBack;
    private RelativeLayout mShowContentView;
    private WsMainCv          wsMainCv;
    private OfflineRegisterReceiver  mRegisterBoadcastReceiver = null;   //广播过滤的广播


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created in onCreate by registerBoadcastReceiverHandle.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mShowContentView  = (RelativeLayout) findViewById(R.id.setting_content_view);

    }

    private void initData() {
        // The title is looked up through Strings with this activity as context, the same lookup
        // changeLanguage repeats after a language switch.
        mTitle.setText(Strings.getString(R.string.Settings_Label, this));
        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        wsMainCv = new WsMainCv(this, true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
    }
    }


    /**
     * Listens for two custom action strings, which OfflineRegisterReceiver.onReceive routes.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");

        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            // Any other action falls through the switch with no effect.
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":		//无线离线广播
                    finish();
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":  //语言切换广播
                    changeLanguage();

                    break;
            }
        }
    }



    private void changeLanguage() {
        mTitle.setText(Strings.getString(R.string.Settings_Label, this));
        // A fresh WsMainCv is built so its labels load in the new language. removeAllViews then
        // drops the old instance, so the container holds only the new content view.
        wsMainCv = new WsMainCv(this, true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.removeAllViews();
        mShowContentView.addView(wsMainCv);
    }

}
