/*
 * Two ways to show an image in an ImageView: from a path, or over the network through a Volley
 * RequestQueue. Both return a boolean.
 */
package com.orange.inforetailer.callback;

import android.widget.ImageView;

import com.android.volley.RequestQueue;

public interface PicObserverCallback {
    boolean notifyBitmapShow(ImageView imageView, String imagePath);

    boolean nptifyNetBitmapShow(ImageView imageView, String imagePath, RequestQueue mQueue);
}
