/*
 * Shows the last guide page: a title with four notice texts, and a confirm button that moves on to
 * the new home page. onViewCreated runs view lookup, text filling and listener setup in that
 * order, and each step uses fields set by the step before it. The click handler routes by view id
 * and leaves the page in place when FunctionSwitch.IS_NEW_VERSION is false.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 功能:第四个页面
 */
public class GuideFourthPageFragment extends Fragment implements View.OnClickListener{
    private ImageView mBackgroundImg;
    private TextView mTitle;
    private TextView mContent1;
    private TextView mContent2;
    private TextView mContent3;
    private TextView mContent4;
    /**
     * This confirm button is cast to AutoFitTextView, so the layout element with this id must be
     * that class or a subclass, or the cast fails. Its text is set in initData, and the fragment
     * itself is its click listener.
     */
    private AutoFitTextView mConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fourth_page,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // Listener setup comes last so that mConfirm is already assigned when setOnClickListener
        // is called on it.
        initListener();
    }

    private void initView(View view) {
        mBackgroundImg = (ImageView) view.findViewById(R.id.fragment_four_bg);
        mTitle = (TextView) view.findViewById(R.id.fragment_four_title);
        mContent1 = (TextView) view.findViewById(R.id.fragment_four_content1);
        mContent2 = (TextView) view.findViewById(R.id.fragment_four_content2);
        mContent3 = (TextView) view.findViewById(R.id.fragment_four_content3);
        mContent4 = (TextView) view.findViewById(R.id.fragment_four_content4);
        mConfirm = (AutoFitTextView) view.findViewById(R.id.fragment_four_confirm);

    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention,getActivity()));
        mContent1.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_One,getActivity()));
        mContent2.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_Two,getActivity()));
        mContent3.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_Three,getActivity()));
        mContent4.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_Four,getActivity()));
        mConfirm.setText(Strings.getString(R.string.GuidePager_Experience_Immediately,getActivity()));
    }

    private void initListener() {
        mConfirm.setOnClickListener(this);
    }

    /**
     * The fragment is registered as listener only on mConfirm, so only that id is matched. Any
     * other id falls through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_four_confirm:
                // When the flag is off, a tap does nothing and the user stays on this page.
                if(FunctionSwitch.IS_NEW_VERSION){
                    // Navigation is handed to the shared MainFrameHandleInstance together with the
                    // current activity.
                    MainFrameHandleInstance.getInstance().showNewHomepageActivity(getActivity());
                }
                break;
        }
    }
}
