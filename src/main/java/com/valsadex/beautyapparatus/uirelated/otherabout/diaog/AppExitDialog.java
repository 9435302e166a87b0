/*
 * A two-button confirmation dialog: onCreate inflates dialog_app_exit and fills its three texts
 * through Strings in the language chosen in LanguageInfo, and one click handler serves both
 * buttons by telling them apart by view id.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

/**
 * 退出应用确认对话框: OK finishes the screen and ends the app's process; cancel closes.
 */
public class AppExitDialog extends Dialog implements View.OnClickListener {
    private TextView mPromptTv;
    private TextView mCancel;
    private TextView mOk;
    /**
     * Kept for the localized texts and for finishing the screen on OK; getContext may return a
     * themed wrapper instead, which is not the Activity itself.
     */
    private Context mContext;

    public AppExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_exit);
        mPromptTv = (TextView) findViewById(R.id.dialog_app_exit_tv);
        mCancel = (TextView) findViewById(R.id.basedialog_cancelbtn);
        mOk = (TextView) findViewById(R.id.basedialog_okbtn);
        mPromptTv.setText(Strings.getString(R.string.Dlg_App_Exit_Prompt, mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mOk.setText(Strings.getString(R.string.App_Button_OK, mContext));
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basedialog_cancelbtn:
                this.dismiss();
                break;
            case R.id.basedialog_okbtn:
                // Level 8 is one bit of LogWD's mask, so this line is written only when that bit
                // is on in LOG_SWITCH.
                LogWD.writeMsg(this, 8, "退出应用");
                this.dismiss();
                // Only an Activity context is finished; with any other context the process is
                // still killed below.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                // Ends the app's own process at once, so nothing after this call runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
        }
    }
}
