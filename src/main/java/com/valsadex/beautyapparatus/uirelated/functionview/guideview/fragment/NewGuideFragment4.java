/*
 * Shows a guide screen with an exit icon and a tap area. Tapping the area opens GuideVideoActivity
 * with no transition animation, and tapping exit goes to the new home page through
 * MainFrameHandleInstance. Two public methods let a host change the background drawable or hide
 * the exit icon, and both take effect only once the view exists.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.GuideVideoActivity;
import com.ulike.mr.R;

/**
 * 功能:新的指导界面
 */

public class NewGuideFragment4 extends Fragment implements View.OnClickListener {

    private ImageView mExit;
    private RelativeLayout rl;
    /**
     * A plain View used only as a tap target, so no cast is needed.
     */
    private View clickView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_guide4,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExit = (ImageView) view.findViewById(R.id.guide_exit);
        rl = (RelativeLayout) view.findViewById(R.id.guide_fragment_rl);
        clickView = view.findViewById(R.id.guide4_click);
        // bringToFront moves the exit icon to the end of its parent's child order. It then draws
        // above any overlapping siblings and receives touches before them.
        mExit.bringToFront();
        mExit.setOnClickListener(this);
        clickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guide4_click:
                Intent intent = new Intent();
                intent.setClass(getContext(), GuideVideoActivity.class);
                startActivity(intent);
                // Passing 0 for both animations turns off the enter and exit transition when the
                // video activity starts.
                getActivity().overridePendingTransition(0,0);
                break;
            case R.id.guide_exit:
                MainFrameHandleInstance.getInstance().showNewHomepageActivity(getActivity());
                break;
        }
    }

    /**
     * res goes to getDrawable, so it must be a drawable resource id. Until onViewCreated has
     * assigned rl, the null check makes this call do nothing.
     */
    public void setBgColor(int res) {
        if(rl!=null){
            rl.setBackground(getActivity().getResources().getDrawable(res));
        }
    }

    /**
     * GONE hides the exit icon and also frees its layout space. Like setBgColor, this does nothing
     * until the view has been created.
     */
    public void goneBackImg() {
        if(mExit!=null){
            mExit.setVisibility(View.GONE);
        }
    }
}
