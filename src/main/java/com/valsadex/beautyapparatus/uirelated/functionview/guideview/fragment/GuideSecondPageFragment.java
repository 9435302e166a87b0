/*
 * Shows the second guide page, which introduces three levels (small, mid and big) with a heading,
 * body text, and one extra prompt for the small level. Once the layout is inflated, onViewCreated
 * looks up nine text views, most of them AutoFitTextView, and fills each from a string resource
 * through Strings with the hosting activity. The page has no click handling and keeps no state
 * beyond the view references.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 功能:第二个页面
 */
public class GuideSecondPageFragment extends Fragment {
    private TextView mTitle;
    /**
     * Eight of the nine labels are cast to AutoFitTextView, so the layout elements with those ids
     * must be that class or a subclass, or findViewById's result fails the cast with
     * ClassCastException.
     */
    private AutoFitTextView mContent;
    private TextView mSmallModelPrompt;
    private AutoFitTextView mSmallModelTitle;
    private AutoFitTextView mSmallModelContent;
    private AutoFitTextView mMidModelTitle;
    private AutoFitTextView mMidModelContent;
    private AutoFitTextView mBigModelTitle;
    private AutoFitTextView mBigModelContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_second_page,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData depends on initView having run first. Reversing the calls would dereference
        // null fields.
        initData();
    }

    private void initView(View view) {
        mTitle = (TextView) view.findViewById(R.id.fragment_second_title);
        mContent = (AutoFitTextView) view.findViewById(R.id.fragment_second_content);
        mSmallModelPrompt = (TextView) view.findViewById(R.id.small_model_prompt);
        mSmallModelTitle = (AutoFitTextView) view.findViewById(R.id.small_model_title);
        mSmallModelContent = (AutoFitTextView) view.findViewById(R.id.small_model_content);
        mMidModelTitle = (AutoFitTextView) view.findViewById(R.id.mid_model_title);
        mMidModelContent = (AutoFitTextView) view.findViewById(R.id.mid_model_content);
        mBigModelTitle = (AutoFitTextView) view.findViewById(R.id.big_model_title);
        mBigModelContent = (AutoFitTextView) view.findViewById(R.id.big_model_content);

    }

    /**
     * Titles and contents are filled in pairs, one pair per level: small, mid, then big.
     * mSmallModelPrompt is the single extra string, and it belongs to the small level.
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.GuidePager_Gear_Is_Introduced,getActivity()));
        mContent.setText(Strings.getString(R.string.GuidePager_Gear_Is_Introduced_Content,getActivity()));
        mSmallModelPrompt.setText(Strings.getString(R.string.GuidePager_Small_File_Prompt,getActivity()));
        mSmallModelTitle.setText(Strings.getString(R.string.GuidePager_Small_File,getActivity()));
        mSmallModelContent.setText(Strings.getString(R.string.GuidePager_Small_File_Content,getActivity()));
        mMidModelTitle.setText(Strings.getString(R.string.GuidePager_Mid_Range,getActivity()));
        mMidModelContent.setText(Strings.getString(R.string.GuidePager_Mid_Range_Content,getActivity()));
        mBigModelTitle.setText(Strings.getString(R.string.GuidePager_Big_Stall,getActivity()));
        mBigModelContent.setText(Strings.getString(R.string.GuidePager_Big_Stall_Content,getActivity()));
    }
}
