/*
 * Feeds a ViewPager with one page per FileNode, each showing the photo at that node's file path
 * and reporting taps to one registered onPhotoViewClickListener. The isPanorama flag, fixed at
 * construction, changes three things. An empty or null list still yields one page with a default
 * image. Left and right arrow views are shown and wired. Loaded photos get side margins and a
 * background colour sampled from the image. The list is shared with callers through the getter and
 * setter, and the click callbacks read it when tapped, not when the page is built.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.TransformativeImageView2;
import com.ulike.mr.R;

import java.io.File;
import java.util.LinkedList;

/**
 * 照片预览滑动适配器
 */

public class PhotoPreviewAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Shared with callers by reference; getCount and instantiateItem treat null like an empty
     * list.
     */
    LinkedList<FileNode> fileNodeArray;
    private onPhotoViewClickListener listener;
    /**
     * 全景预览标识，默认关闭
     */
    private boolean isPanorama = false;

    public PhotoPreviewAdapter(Context mContext, LinkedList<FileNode> nodes, boolean panorama) {
        this.mContext = mContext;
        this.fileNodeArray = nodes;
        this.isPanorama = panorama;
    }

    /**
     * Example: a null or empty list gives 0 pages normally but 1 page in panorama mode, so
     * instantiateItem only sees an empty list in panorama mode.
     */
    @Override
    public int getCount() {
        // 全景预览在没有照片时也显示一页默认图
        if (fileNodeArray == null || fileNodeArray.size() == 0) {
            return isPanorama ? 1 : 0;
        }
        return fileNodeArray.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LogWD.writeMsg(this, 16, "viewpager fileNodeArray" + (fileNodeArray == null ? 0 : fileNodeArray.size()));
        View view = View.inflate(mContext, R.layout.photo_preview_detail_item, null);
        TransformativeImageView2 photoView = view.findViewById(R.id.photo_preview);
        // Covers the single default page that getCount reports for an empty panorama list; in
        // every other case position indexes the list directly.
        if (fileNodeArray == null || (fileNodeArray.size() == 0 && isPanorama)) {
            photoView.setImageResource(R.drawable.ic_viewpager_default_bg);
            photoView.setFill(true);
        } else {
            FileNode info = fileNodeArray.get(position);
            setThumb(info, photoView);
        }
        if (isPanorama) {
            ImageView left = view.findViewById(R.id.photo_left);
            ImageView right = view.findViewById(R.id.photo_right);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left arrow reports even when the list is empty, unlike the right arrow
                    // and the photo, which need at least one node.
                    if (listener != null)
                        listener.onLeftViewClick(position);
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && fileNodeArray != null && fileNodeArray.size() > 0)
                        listener.onRightViewClick(position);
                }
            });
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && fileNodeArray != null && fileNodeArray.size() > 0) {
                    listener.onPhotoViewClick(position);
                }
            }
        });
        // The page view itself is returned as the key object, which isViewFromObject and
        // destroyItem depend on.
        container.addView(view);
        return view;
    }

    private void setThumb(FileNode thumbInfo, ImageView iv) {
        iv.setImageURI(Uri.fromFile(new File(thumbInfo.getmFilePath())));
        if (isPanorama) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Margins are raw pixels chosen by screen height: a 1920-pixel-tall display gets 200
            // on each side, a 1280-pixel one gets 130.
            if (dm.heightPixels < 1600) {
                lp.leftMargin = 130;
                lp.rightMargin = 130;
            } else {
                lp.leftMargin = 200;
                lp.rightMargin = 200;
            }
            iv.setLayoutParams(lp);
            // A drawable that is not a BitmapDrawable, or a bitmap too small to sample, throws
            // here and is only printed, leaving the background unchanged.
            try {
                iv.setDrawingCacheEnabled(true);
                Bitmap bitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
                //关闭绘图缓存
                iv.setDrawingCacheEnabled(false);
                setBgColorFromBitmap(bitmap, iv);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener) {
        this.listener = listener;
    }

    public interface onPhotoViewClickListener {
        void onPhotoViewClick(int position);
        void onLeftViewClick(int position);
        void onRightViewClick(int position);
    }

    public LinkedList<FileNode> getFileNodeArray() {
        return fileNodeArray;
    }

    /**
     * Only swaps the reference; the pager sees a changed page count only after
     * notifyDataSetChanged is called.
     */
    public void setFileNodeArray(LinkedList<FileNode> fileNodeArray) {
        this.fileNodeArray = fileNodeArray;
    }

    /**
     * 动态设置背景色
     *
     * @param bitmap
     * @param iv
     */
    private void setBgColorFromBitmap(Bitmap bitmap, ImageView iv) {
        // Samples the pixel at (1,1), so the bitmap must be at least 2x2. Rebuilding it with
        // Color.rgb drops alpha: a pixel 0x80FF0000 becomes opaque 0xFFFF0000.
        int pixel = bitmap.getPixel(1, 1);
        int redValue = Color.red(pixel);
        int blueValue = Color.blue(pixel);
        int greenValue = Color.green(pixel);
        int rgb = Color.rgb(redValue, greenValue, blueValue);
        iv.setBackgroundColor(rgb);
    }
}
