/*
 * A single-button low-battery warning on the shared dialog_single_button layout. Its prompt and OK
 * texts come from Strings in the chosen language, and OK only closes the dialog without notifying
 * anyone.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 低电量提示对话框
 */
public class LowBatteryDialog extends Dialog {

    /**
     * The style is fixed to wdDialog; unlike GeneralDialog, there is no theme or handler argument.
     */
    public LowBatteryDialog(Context context) {
        super(context, R.style.wdDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button);
        TextView prompt = (TextView) findViewById(R.id.dialog_single_tv);
        TextView ok = (TextView) findViewById(R.id.basedialog_okbtn);
        prompt.setText(Strings.getString(R.string.Dlg_Low_Battery_Prompt, getContext()));
        ok.setText(Strings.getString(R.string.App_Button_OK, getContext()));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
