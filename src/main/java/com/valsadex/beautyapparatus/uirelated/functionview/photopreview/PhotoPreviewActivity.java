/*
 * Takes the photo list from InitCameraDataInstance and shows it in a ValsadexViewPager through
 * PhotoPreviewAdapter, mirrored by a horizontal thumbnail strip and an n/total title.
 * mCurrentPosition is the state the parts share: the pager's page-selected listener sets it, and
 * both the title and the thumbnail binding read it. A thumbnail tap only moves the pager, so the
 * title and the strip update through that one listener. onCreate must run initView, initData, then
 * initListener, since each uses fields the one before sets.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ThumbViewHolder;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ValsadexViewPager;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.ulike.mr.R;

import java.util.LinkedList;

/**
 * 照片预览: the album's photos in a pager, opened at FILENODE_OPEN_POSITION, with a row of
 * thumbnails in which the shown photo's thumbnail is the big one.
 */
public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mBack;
    private ValsadexViewPager mViewPager;
    private RecyclerView mThumbList;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    private ThumbAdapter mThumbAdapter;
    /**
     * Used as returned by InitCameraDataInstance; the pager adapter and the thumbnail adapter both
     * index into this same list.
     */
    private LinkedList<FileNode> mPhotos;
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mViewPager = (ValsadexViewPager) findViewById(R.id.photo_preview_pager);
        mThumbList = (RecyclerView) findViewById(R.id.photo_preview_thumb_list);
    }

    private void initData() {
        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        mPhotos = InitCameraDataInstance.getInstance().getFilePhototArray();
        mCurrentPosition = getIntent().getIntExtra(Constant.FILENODE_OPEN_POSITION, 0);
        // A missing or out-of-range extra opens the first photo; with an empty list this also
        // gives 0, and showTitle then writes an empty title.
        if (mCurrentPosition < 0 || mCurrentPosition >= mPhotos.size()) {
            mCurrentPosition = 0;
        }
        LogWD.writeMsg(this, 8, "PhotoPreviewActivity open position = " + mCurrentPosition + " of " + mPhotos.size());
        mPhotoPreviewAdapter = new PhotoPreviewAdapter(this, mPhotos, false);
        mViewPager.setAdapter(mPhotoPreviewAdapter);
        // Passing false jumps without animation; the page listener is not attached yet, so the
        // title comes from the direct showTitle call below.
        mViewPager.setCurrentItem(mCurrentPosition, false);

        mThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThumbAdapter = new ThumbAdapter();
        mThumbList.setAdapter(mThumbAdapter);
        // Brings the current thumbnail into view so the strip starts at the opened photo.
        mThumbList.scrollToPosition(mCurrentPosition);
        showTitle();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                showTitle();
                // Rebinds every thumbnail so the old and new current items swap between the big
                // and the small image view.
                mThumbAdapter.notifyDataSetChanged();
                mThumbList.scrollToPosition(position);
            }
        });
    }

    private void showTitle() {
        // One-based: index 2 of 5 photos reads 3/5.
        mTitle.setText(mPhotos.isEmpty() ? "" : (mCurrentPosition + 1) + "/" + mPhotos.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    private class ThumbAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PhotoPreviewActivity.this).inflate(R.layout.photo_preview_thumb_item, parent, false);
            return new ThumbViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ThumbViewHolder holder, final int position) {
            // The shown photo's thumbnail is the big one; the others are small.
            boolean isCurrent = position == mCurrentPosition;
            // Both visibilities are set on every bind because a recycled holder keeps the state of
            // its previous item; only the visible view receives the image.
            ImageView shown = isCurrent ? holder.ivBig : holder.iv;
            holder.ivBig.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            holder.iv.setVisibility(isCurrent ? View.GONE : View.VISIBLE);
            Glide.with(PhotoPreviewActivity.this).load(mPhotos.get(position).getmFilePath())
                    .apply(RequestOptions.centerCropTransform())
                    .into(shown);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time; the pager change then runs onPageSelected,
                    // which refreshes the title and the strip.
                    mViewPager.setCurrentItem(position, false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }
}
