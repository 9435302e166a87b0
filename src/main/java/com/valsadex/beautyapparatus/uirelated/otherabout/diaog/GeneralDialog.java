/*
 * A one-button notice whose text is any string resource given by id, looked up through Strings in
 * the chosen language; OK closes it and then posts message 200 to the caller's handler.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 通用提示对话框: shows the string textId; OK closes it and sends 200 to the handler.
 */
public class GeneralDialog extends Dialog {
    private Handler mHandler;
    private int mTextId;

    /**
     * textId must be a string resource id, and handler must be non-null because the OK click sends
     * to it without a check.
     */
    public GeneralDialog(Context context, int themeResId, Handler handler, int textId) {
        super(context, themeResId);
        this.mHandler = handler;
        this.mTextId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button);
        TextView prompt = (TextView) findViewById(R.id.dialog_single_tv);
        TextView ok = (TextView) findViewById(R.id.basedialog_okbtn);
        // getContext is used because no context field is kept; Strings needs only its resources
        // and its application context.
        prompt.setText(Strings.getString(mTextId, getContext()));
        ok.setText(Strings.getString(R.string.App_Button_OK, getContext()));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mHandler.sendEmptyMessage(200);
            }
        });
    }
}
