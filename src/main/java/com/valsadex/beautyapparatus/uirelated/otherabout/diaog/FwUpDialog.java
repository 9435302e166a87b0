/*
 * Asks whether to upgrade the device's firmware. The constructor takes both version strings and
 * the handler that acts on the answer. onCreate puts the versions into the localized format
 * strings. The click handler either just closes the dialog, or logs, closes it and posts message
 * 20000 for the handler's owner.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

/**
 * 固件升级提示: shows the device's and the new firmware version; upgrade closes it and sends 20000
 * to the handler, cancel closes it.
 */
public class FwUpDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Handler mHandler;
    private String mDeviceFw;
    private String mNewFw;

    /**
     * The handler must not be null if upgrade may be chosen, since onClick sends to it without a
     * check.
     */
    public FwUpDialog(Context context, String deviceFw, String newFw, Handler handler) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mDeviceFw = deviceFw;
        this.mNewFw = newFw;
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fw_up);
        // A touch outside does not close it, but back still cancels it because setCancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
        TextView title = (TextView) findViewById(R.id.dialog_fw_up_title);
        TextView deviceTv = (TextView) findViewById(R.id.dialog_fw_up_device);
        TextView newTv = (TextView) findViewById(R.id.dialog_fw_up_new);
        TextView cancel = (TextView) findViewById(R.id.basedialog_cancelbtn);
        TextView upgrade = (TextView) findViewById(R.id.dialog_fw_up_btn);
        title.setText(Strings.getString(R.string.Dlg_Fw_Up_Title, mContext));
        // String.format fills the localized text's placeholder with the version; for example, a
        // text "Device: %s" with "1.2" shows "Device: 1.2".
        deviceTv.setText(String.format(Strings.getString(R.string.Dlg_Fw_Up_Device_Version, mContext), mDeviceFw));
        newTv.setText(String.format(Strings.getString(R.string.Dlg_Fw_Up_New_Version, mContext), mNewFw));
        cancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        upgrade.setText(Strings.getString(R.string.Dlg_Fw_Up_Upgrade, mContext));
        cancel.setOnClickListener(this);
        upgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basedialog_cancelbtn:
                this.dismiss();
                break;
            case R.id.dialog_fw_up_btn:
                LogWD.writeMsg(this, 8, "固件升级 " + mDeviceFw + " -> " + mNewFw);
                // The dialog is closed first, and the handler receives 20000 later from its own
                // message queue.
                this.dismiss();
                mHandler.sendEmptyMessage(20000);
                break;
        }
    }
}
