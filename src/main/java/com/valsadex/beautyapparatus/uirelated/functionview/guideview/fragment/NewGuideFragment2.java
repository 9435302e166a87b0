/*
 * Inflates a fixed layout as the second guide page and holds no state of its own.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ulike.mr.R;

/**
 * 功能:新的指导界面 (guide page 2: one picture)
 */

public class NewGuideFragment2 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment machinery, which adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_new_guide2, container, false);
    }
}
