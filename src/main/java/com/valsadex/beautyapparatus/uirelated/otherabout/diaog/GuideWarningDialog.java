package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.GuideVideoActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 引导视频退出提醒: shown on the first exit from the guide video; its button closes it and sends
 * GuideVideoActivity.RESTART_VIDEO, which resumes the video.
 */
public class GuideWarningDialog extends Dialog {
    private Handler mHandler;

    public GuideWarningDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button);
        // Only the button closes it, so the paused video is always resumed.
        setCancelable(false);
        TextView prompt = (TextView) findViewById(R.id.dialog_single_tv);
        TextView ok = (TextView) findViewById(R.id.basedialog_okbtn);
        prompt.setText(Strings.getString(R.string.Dlg_Guide_Warning_Prompt, getContext()));
        ok.setText(Strings.getString(R.string.Dlg_Guide_Warning_Continue, getContext()));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mHandler.sendEmptyMessage(GuideVideoActivity.RESTART_VIDEO);
            }
        });
    }
}
