/*
 * A firmware upgrade dialog that cannot be cancelled. It shows a prompt and a spinner, and
 * fwUpSuss or fwUpErr swaps the spinner for a result image and message. Call those two only after
 * the dialog has been shown, since its views are looked up in onCreate.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 固件升级Dialog
 */

public class FwLodingDialog extends Dialog {
    private TextView promptTv;
    private ProgressBar progressBar;
    private ImageView progressSuss;

    public FwLodingDialog(@NonNull Context context) {
        super(context, R.style.wdDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fw_loding);
        // The back key and touches outside the dialog cannot close it, so it stays until code
        // dismisses it.
        setCancelable(false);
        initView();
    }




    private void initView() {
        promptTv = (TextView) findViewById(R.id.dialog_fw_up_tv);
        promptTv.setText(Strings.getString(R.string.Upgrade_Firmware_Prompt, this.getContext()));
        progressBar = findViewById(R.id.progress_loading);
        progressSuss = findViewById(R.id.progress_suss);

        progressBar.setVisibility(View.VISIBLE);
        progressSuss.setVisibility(View.GONE);
    }

    /**
     * Success hides the spinner and shows the result image with the success icon and closing
     * prompt.
     */
    public void fwUpSuss() {
        promptTv.setText(Strings.getString(R.string.Upgrade_Firmware_End_Prompt, this.getContext()));
        progressBar.setVisibility(View.GONE);
        progressSuss.setVisibility(View.VISIBLE);
        progressSuss.setImageResource(R.drawable.ic_fw_up_suss);

    }

    /**
     * Failure uses the same image view as success, with the error icon and error text.
     */
    public void fwUpErr() {
        promptTv.setText(Strings.getString(R.string.Upgrade_Firmware_Err, this.getContext()));
        progressBar.setVisibility(View.GONE);
        progressSuss.setVisibility(View.VISIBLE);
        progressSuss.setImageResource(R.drawable.ic_fw_up_err);

    }
}
