/*
 * Shows an About page with three localized text lines and a hidden logging switch row. The row
 * becomes visible after ten taps on the icon. onCreate binds the views, fills them and the switch,
 * then attaches one click handler for the back arrow, the icon and the switch. The switch state is
 * saved through SpUtils under Constant.LOGCAT_SWITCH. It is also copied into the SDK flag on the
 * UStorageDeviceModule singleton and into both LogManagerWD.LOG_SWITCH fields.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.ulike.mr.R;

public class AboutNewActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView mBack;
    protected TextView mTitle;
    private TextView mOfficialWebsite;
    private TextView mCustomerServiceTelephone;
    private TextView mCompanyEmail;
    private ImageView mIcon;
    private Switch mSwitch;
    private RelativeLayout mSwitchRl;
    /**
     * Counts icon taps since the last toggle; it starts at 0 with each new instance and is reset
     * to 0 when it reaches 10.
     */
    private int num;
    /**
     * Created in setLogCat during initData and used by the switch branch of onClick, so it is
     * non-null before any listener is attached.
     */
    private SpUtils spUtils;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);
        // The order matters: views must be bound before initData writes to them, and initData
        // creates spUtils before initListener enables the clicks that use it.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mSwitch = (Switch) findViewById(R.id.app_about_logcat_switch);
        mSwitchRl = (RelativeLayout) findViewById(R.id.app_about_logcat);
        mIcon = (ImageView) findViewById(R.id.app_about_icon);
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        // The field names differ from the layout IDs; these three text views reuse the product,
        // firmware and app name IDs of the about layout.
        mOfficialWebsite = (TextView) findViewById(R.id.app_about_product_name);
        mCustomerServiceTelephone = (TextView) findViewById(R.id.app_about_firmware_name);
        mCompanyEmail = (TextView) findViewById(R.id.app_about_app_name);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label_About, this));
        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        mOfficialWebsite.setText(Strings.getString(R.string.App_Official_Website, this));
        mCustomerServiceTelephone.setText(Strings.getString(R.string.App_Customer_Service_Telephone, this));
        mCompanyEmail.setText(Strings.getString(R.string.App_Company_Email, this));
        // Only shows the saved state on the switch; the logging flags are changed only when the
        // switch is clicked.
        setLogCat();
    }

    private void initListener() {
        // A click listener rather than a checked-change listener, so the programmatic setChecked
        // in setLogCat does not save or apply anything.
        mSwitch.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.app_about_icon:
                // Every tenth tap on the icon toggles the hidden log switch row
                num++;
                // Taps one to nine only count; the tenth resets num to 0 and flips the row, and
                // the twentieth flips it back.
                if (num == 10) {
                    num = 0;
                    if (mSwitchRl.getVisibility() == View.VISIBLE) {
                        mSwitchRl.setVisibility(View.GONE);
                    } else {
                        mSwitchRl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.app_about_logcat_switch:
                // Switch toggles itself before its click listener runs, so isChecked already holds
                // the new state that is saved here.
                spUtils.putBoolean(Constant.LOGCAT_SWITCH, mSwitch.isChecked());
                if (!mSwitch.isChecked()) {
                    // Off sets the SDK flag and both LOG_SWITCH fields to 0; on sets the SDK flag
                    // to 1 and both fields to 0x00FFFFFF.
                    UStorageDeviceModule.getInstance().sdk_switch = 0;
                    LogManagerWD.LOG_SWITCH = 0;
                    com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
                } else {
                    UStorageDeviceModule.getInstance().sdk_switch = 1;
                    LogManagerWD.LOG_SWITCH = 0x00FFFFFF;
                    com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0x00FFFFFF;
                }
                break;
        }
    }

    private void setLogCat() {
        spUtils = new SpUtils(this);
        // Falls back to false when no value has been saved, so the switch starts off.
        boolean logcatSwitch = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        mSwitch.setChecked(logcatSwitch);
    }
}
