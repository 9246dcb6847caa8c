// Stand-in for the youth banner library's ImageLoader, written for this project: the shape the
// app's GlideImageLoader extends.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Fills a banner page: Banner asks createImageView for each page's view and then displayImage to
 * load the page's path (whatever object was given to Banner.update) into it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
