/*
 * Shows an About page with the product name, the device serial number, the firmware version and
 * the app version. It has the same hidden logging switch that appears after ten icon taps.
 * onCreate binds the views, fills each section, then attaches one click handler. The serial number
 * and firmware version are read with aoaGetFirmInfo on the UStorageDeviceModule singleton's
 * command handle. That call fills a new AOADeviceFirmInfo and returns 0 on success. The switch
 * state is stored through SpUtils under Constant.LOGCAT_SWITCH and pushed into the SDK flag and
 * both LogManagerWD.LOG_SWITCH fields.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.ulike.mr.R;

public class WsAboutCVActivity extends BaseActivity implements View.OnClickListener{
    protected ImageView mBack;
    protected TextView mTitle;
    private ImageView mIcon;
    private TextView mProductTitle;
    private TextView mProductName;
    private TextView mDeviceSnTitle;
    private TextView mDeviceSn;
    private TextView mFirmwareName;
    private TextView mFirmwareVersion;
    private TextView mAppName;
    private TextView mAppVersion;
    private Switch mSwitch;
    private RelativeLayout mSwitchRl;
    /**
     * Icon tap counter, reset to 0 each time it reaches 10.
     */
    private int num;
    /**
     * Set in setLogCat during initData; the switch branch of onClick relies on it being created
     * first.
     */
    private SpUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SystemUtil.setStatusBarColor(this);
        initView();
        // initData must run after initView because every setter writes to the bound views, and it
        // creates spUtils before initListener enables the switch.
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mIcon = (ImageView) findViewById(R.id.app_about_icon);
        mProductTitle = (TextView) findViewById(R.id.app_about_product_name);
        mProductName = (TextView) findViewById(R.id.app_about_product_content);
        mDeviceSnTitle = (TextView) findViewById(R.id.app_about_sn);
        mDeviceSn = (TextView) findViewById(R.id.app_about_sn_content);
        mFirmwareName = (TextView) findViewById(R.id.app_about_firmware_name);
        mFirmwareVersion = (TextView) findViewById(R.id.app_about_firmware_version);
        mAppName = (TextView) findViewById(R.id.app_about_app_name);
        mAppVersion = (TextView) findViewById(R.id.app_about_app_version);
        mSwitch = (Switch) findViewById(R.id.app_about_logcat_switch);
        mSwitchRl = (RelativeLayout) findViewById(R.id.app_about_logcat);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label_About, this));
        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        // A message is written before each setter, so the log ends at the last step that was
        // entered.
        LogWD.writeMsg(this, 8, "设置产品名称");
        setProductInfo();
        LogWD.writeMsg(this, 8, "设置设备sn");
        setDeviceSnInfo();
        LogWD.writeMsg(this, 8, "固件");
        setFirmwareInfo();
        LogWD.writeMsg(this, 8, "app");
        setAppVersionInfo();
        LogWD.writeMsg(this, 8, "app");
        setLogCat();
    }

    /**
     * Only shows the saved state, defaulting to off; the logging flags are changed only by a
     * switch click.
     */
    private void setLogCat() {
        spUtils = new SpUtils(this);
        boolean logcatSwitch = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        mSwitch.setChecked(logcatSwitch);
    }

    /**
     * Reads versionName of this app's own package with flags 0; if the package lookup throws, the
     * error is logged and the localized no-version text is shown instead.
     */
    private void setAppVersionInfo() {
        mAppName.setText(Strings.getString(R.string.Settings_Label_About_Version, this));
        PackageManager manager = getPackageManager();
        String version;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogWD.writeMsg(e);
            version = Strings.getString(R.string.Error_MSG_Device_Error_No_Version, this);
        }
        mAppVersion.setText(version);
    }

    private void setFirmwareInfo() {
        mFirmwareName.setText(Strings.getString(R.string.Settings_Label_About_Firmware, this));
        // Stays empty unless CURRENT_DEVICE_TYPE is 2, so other device types show a blank firmware
        // version.
        String firmware = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
            int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(aoaDeviceFirmInfo);
            // A code of 0 uses the reported version; any other code shows the localized no-version
            // text.
            if( errCode == 0){
                LogWD.writeMsg(this, 8, "aoaDeviceFirmInfo.getFwVersion(): " + aoaDeviceFirmInfo.getFwVersion());
                firmware = aoaDeviceFirmInfo.getFwVersion();
            }else{
                firmware = Strings.getString(R.string.Error_MSG_Device_Error_No_Version, this);
            }
        }
        mFirmwareVersion.setText(firmware);
    }

    /**
     * Queries the device whatever CURRENT_DEVICE_TYPE is, with its own AOADeviceFirmInfo separate
     * from setFirmwareInfo's.
     */
    private void setDeviceSnInfo() {
        mDeviceSnTitle.setText(Strings.getString(R.string.Settings_Label_About_Sn, this));
        String devSn = "";
        AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
        int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(aoaDeviceFirmInfo);
        // On a nonzero code the serial field is left empty rather than showing error text as
        // setFirmwareInfo does.
        if (errCode == 0) {
            devSn = aoaDeviceFirmInfo.getSn();
        }
        mDeviceSn.setText(devSn);
    }

    private void setProductInfo() {
        mProductTitle.setText(Strings.getString(R.string.Settings_Label_About_ProductName, this));
        // The product name shown is the app_name string resource, looked up through Strings like
        // the labels.
        mProductName.setText(Strings.getString(R.string.app_name, this));
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        // Uses click rather than checked-change, so setChecked in setLogCat triggers nothing.
        mSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.app_about_icon:
                // Every tenth tap on the icon toggles the hidden log switch row
                num++;
                // The tenth tap resets num to 0 and flips the row between VISIBLE and GONE; the
                // twentieth flips it back.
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
                // The switch has already toggled when this runs, so the saved value is the new
                // state.
                spUtils.putBoolean(Constant.LOGCAT_SWITCH, mSwitch.isChecked());
                if (!mSwitch.isChecked()) {
                    // Off writes 0 to the SDK flag and both LOG_SWITCH fields; on writes 1 to the
                    // SDK flag and 0x00FFFFFF to both fields.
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
}
