/*
 * A loading dialog in the progressDialog style that shows a LoadingView tinted with the
 * apptakeaction color and an optional message. Both constructors go through initView. setTextColor
 * recolors the message afterwards.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dinus.com.loadingdrawable.LoadingView;

import com.ulike.mr.R;

/**
 * 软件等待
 */

public class CenterProgressDialog extends Dialog {
    private Context mContext;
    private LoadingView loadingView;
    private TextView contentInfoTv;
    public CenterProgressDialog(Context context) {
        super(context, R.style.progressDialog);
        initView(context,null);
    }

    public CenterProgressDialog(Context context, String contentInfo) {
        super(context, R.style.progressDialog);
       initView(context,contentInfo);
    }
    @SuppressLint("InflateParams")
    private void initView(Context context,String contentInfo) {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);
        setContentView(contentView);
        loadingView =   contentView.findViewById(R.id.progress_loading);
        loadingView.setColorFilter(mContext.getResources().getColor(R.color.apptakeaction));
        contentInfoTv = (TextView)contentView.findViewById(R.id.progress_txt);
        // The message label shows only for text that is neither null nor empty; the one-argument
        // constructor always hides it.
        if (null != contentInfo && !contentInfo.equals("")) {
            contentInfoTv.setVisibility(View.VISIBLE);
            contentInfoTv.setText(contentInfo);
        } else {
            contentInfoTv.setVisibility(View.GONE);
        }
    }
    /**
     * resID must be a color resource id, because it is resolved through getColor. The null check
     * skips the call when there is no label.
     */
    public void setTextColor(int resID) {
        if (contentInfoTv != null) {
            contentInfoTv.setTextColor(mContext.getResources().getColor(resID));
        }
    }
}
