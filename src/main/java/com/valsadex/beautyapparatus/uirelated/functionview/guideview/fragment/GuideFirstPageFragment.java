/*
 * Fills the first guide page. After the layout is inflated, onViewCreated looks up eight text
 * views and then sets each one from a string resource, which it gets through Strings with the
 * hosting activity. The lookup has to run before the filling, because initData writes through the
 * fields that initView assigns. The page has no listeners and keeps no state other than those view
 * references.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

/**
 * 功能:首先页面
 */
public class GuideFirstPageFragment extends Fragment{
    /**
     * These view references are assigned in initView. They are null until onViewCreated runs, and
     * after that they point into the current view.
     */
    private TextView mTitle;
    private TextView mContent;
    private TextView mBigSuctionTitle;
    private TextView mBigSuctionContent;
    private TextView mSmallSuctionTitle;
    private TextView mSmallSuctionContent;
    private TextView mMiniTitle;
    private TextView mMiniContent;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would try to add the view a second time.
        View view = inflater.inflate(R.layout.fragment_first_page,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, since initData dereferences the fields that initView fills.
        // Swapping the two calls would throw a NullPointerException.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mTitle = (TextView) view.findViewById(R.id.fragment_first_title);
        mContent = (TextView) view.findViewById(R.id.fragment_first_content);
        mBigSuctionTitle = (TextView) view.findViewById(R.id.big_suction_title);
        mBigSuctionContent = (TextView) view.findViewById(R.id.big_suction_content);
        mSmallSuctionTitle = (TextView) view.findViewById(R.id.small_suction_title);
        mSmallSuctionContent = (TextView) view.findViewById(R.id.small_suction_content);
        mMiniTitle = (TextView) view.findViewById(R.id.mini_suction_title);
        mMiniContent = (TextView) view.findViewById(R.id.mini_suction_content);
    }

    /**
     * Each label's text comes from Strings.getString with a resource id and the activity. Ids are
     * matched to views only by their position in these lines, so a change to the layout or to the
     * string set must keep the pairs in step.
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.GuidePager_Two_Suction,getActivity()));
        mContent.setText(Strings.getString(R.string.GuidePager_Two_Suction_Content,getActivity()));
        mBigSuctionTitle.setText(Strings.getString(R.string.GuidePager_Big_Round_Hole,getActivity()));
        mBigSuctionContent.setText(Strings.getString(R.string.GuidePager_Big_Round_Hole_Content,getActivity()));
        mSmallSuctionTitle.setText(Strings.getString(R.string.GuidePager_Small_Round_Hole_Content,getActivity()));
        mSmallSuctionContent.setText(Strings.getString(R.string.GuidePager_Small_Round_Hole_Content_Content,getActivity()));
        mMiniTitle.setText(Strings.getString(R.string.GuidePager_Mini_Round_Hole,getActivity()));
        mMiniContent.setText(Strings.getString(R.string.GuidePager_Mini_Round_Hole_Content,getActivity()));
    }
}
