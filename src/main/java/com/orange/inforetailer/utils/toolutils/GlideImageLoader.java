package com.orange.inforetailer.utils.toolutils;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads each banner page's picture (its URL or path) with Glide, cropped to fill the page.
 */
public class GlideImageLoader extends ImageLoader {
    private RequestQueue mQueue;

    public GlideImageLoader(RequestQueue mQueue) {
        this.mQueue = mQueue;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(path).into(imageView);
    }
}
