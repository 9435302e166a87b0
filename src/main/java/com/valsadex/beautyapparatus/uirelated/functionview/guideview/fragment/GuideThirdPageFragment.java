/*
 * Lets the user pick between two modes on the third guide page, one with a phone inserted and one
 * without, and shows the choice by toggling the selected state of two indicator images.
 * onViewCreated looks up the views, fills the texts through Strings, marks the phone mode as the
 * default, and then makes both rows clickable. The click handler keeps the two images mutually
 * exclusive and mirrors the choice in isInsertPhoneModel.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 功能:第三个页面
 */
public class GuideThirdPageFragment extends Fragment implements View.OnClickListener{
    private TextView mTitle;
    private AutoFitTextView mContent;
    private TextView mNoPhoneModel;
    private TextView mPhoneModel;
    /**
     * Indicator images whose selected flag marks the active mode. After any click, exactly one of
     * the two is set true and the other false.
     */
    private ImageView mNoPhoneModelImg;
    private ImageView mPhoneModelImg;
    /**
     * The whole rows are the tap targets, not the images, so a touch anywhere in a row switches
     * the mode.
     */
    private LinearLayout mNoPhoneModelItem;
    private LinearLayout mPhoneModelItem;
    private TextView mNoPhoneText;
    private AutoFitTextView mPhoneText;
    private SpUtils spUtils;

    /**
     * true means the phone mode is chosen. It is set to true in initData and changed only in
     * onClick, always in step with mPhoneModelImg's selected flag.
     */
    private boolean isInsertPhoneModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_page,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // Listeners are attached after initData, so the default selection is already in place
        // before any tap can be handled.
        initListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        mTitle = (TextView) view.findViewById(R.id.fragment_third_title);
        mContent = (AutoFitTextView) view.findViewById(R.id.fragment_third_content);
        mNoPhoneModel = (TextView) view.findViewById(R.id.no_phone_model_text);
        mPhoneModel = (TextView) view.findViewById(R.id.phone_model_text);
        mNoPhoneModelImg = (ImageView) view.findViewById(R.id.select_model_no_phone);
        mPhoneModelImg = (ImageView) view.findViewById(R.id.select_model_phone);
        mNoPhoneModelItem = (LinearLayout) view.findViewById(R.id.select_model_no_phone_ll);
        mPhoneModelItem = (LinearLayout) view.findViewById(R.id.select_model_phone_ll);
        mNoPhoneText = (TextView) view.findViewById(R.id.no_phone_text);
        mPhoneText = (AutoFitTextView) view.findViewById(R.id.phone_text);

    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.GuidePager_Switch_Mode,getActivity()));
        mContent.setText(Strings.getString(R.string.GuidePager_Switch_Mode_Content,getActivity()));
        mNoPhoneModel.setText(Strings.getString(R.string.GuidePager_No_Insert_Phone_Mode,getActivity()));
        mPhoneModel.setText(Strings.getString(R.string.GuidePager_Insert_Phone_Mode,getActivity()));
        mNoPhoneText.setText(Strings.getString(R.string.GuidePager_No_Insert_Phone_Mode_Content,getActivity()));
        mPhoneText.setText(Strings.getString(R.string.GuidePager_Insert_Phone_Mode_Content,getActivity()));
        // The phone mode is the default, and it is applied each time the view is created. A
        // recreated view therefore goes back to this default instead of keeping an earlier tap.
        mPhoneModelImg.setSelected(true);
        isInsertPhoneModel = true;
    }

    private void initListener() {
        mNoPhoneModelItem.setOnClickListener(this);
        mPhoneModelItem.setOnClickListener(this);
    }

    /**
     * Example: tapping the no-phone row selects mNoPhoneModelImg, clears mPhoneModelImg, and sets
     * isInsertPhoneModel to false. Tapping the same row again repeats the same writes, so repeated
     * taps leave the state unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_model_no_phone_ll:
                mNoPhoneModelImg.setSelected(true);
                mPhoneModelImg.setSelected(false);
                isInsertPhoneModel = false;
                break;
            case R.id.select_model_phone_ll:
                mPhoneModelImg.setSelected(true);
                mNoPhoneModelImg.setSelected(false);
                isInsertPhoneModel = true;
                break;
        }
    }
}
