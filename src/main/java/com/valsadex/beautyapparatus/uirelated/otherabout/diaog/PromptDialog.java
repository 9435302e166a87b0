/*
 * A single-button message dialog whose text can be set before or after it is created: singleShow
 * stores the text and, once the view exists, also updates it, while onCreate shows whatever text
 * was stored last.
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
 * 提示对话框: one message and one OK that closes it.
 */
public class PromptDialog extends Dialog {
    private TextView mPromptTv;
    /**
     * Starts empty, so a dialog shown without a singleShow call shows no message.
     */
    private String mText = "";

    public PromptDialog(Context context) {
        super(context, R.style.wdDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button);
        mPromptTv = (TextView) findViewById(R.id.dialog_single_tv);
        TextView ok = (TextView) findViewById(R.id.basedialog_okbtn);
        ok.setText(Strings.getString(R.string.App_Button_OK, getContext()));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Applies text that a singleShow call stored before the layout existed.
        mPromptTv.setText(mText);
    }

    /**
     * Sets the one message the dialog shows; the caller shows the dialog.
     */
    public void singleShow(String text) {
        mText = text;
        // The view stays null until onCreate has run, which happens on the first show; until then
        // only mText holds the text.
        if (mPromptTv != null) {
            mPromptTv.setText(text);
        }
    }
}
