/*
 * Holds the two thumbnail image views of a RecyclerView item, looked up once when the holder is
 * created so that binding code can reuse them.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ulike.mr.R;

public class ThumbViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv;
    public ImageView ivBig;

    public ThumbViewHolder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.photo_preview_thumb);
        ivBig = (ImageView) itemView.findViewById(R.id.photo_preview_thumb_big);
    }
}
