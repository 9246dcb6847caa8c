/*
 * Shows images in ImageViews through a static map, shared by all instances, that is keyed by local
 * path or URL. Local pictures are decoded synchronously at 150x150; network pictures are fetched
 * with a Volley ImageRequest on the queue passed in, then cached and shown when they arrive. Both
 * methods return true only when the picture was already cached, so false does not mean failure.
 */
package com.orange.inforetailer.observer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PicObserverCallback;
import com.orange.inforetailer.utils.toolutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class PicAdapterObserver implements PicObserverCallback{
	/**
	 * Entries are only ever added, never removed, so every decoded bitmap stays referenced for the
	 * life of the process.
	 */
	private static Map cachePics =new HashMap<String,Bitmap>();
	private RequestQueue mQueue;
	
	@Override
	public boolean notifyBitmapShow(ImageView imgView, String picName) {
		boolean hasPic = false;
        if (cachePics.containsKey(picName)) {
            hasPic = true;
            imgView.setImageBitmap((Bitmap) cachePics.get(picName));
        } else {
            // A null decode shows download_fail and caches nothing, so the next call tries again.
            Bitmap bitmap = BitmapUtils.convertToBitmap(picName, 150,150);
            if (bitmap != null) {
                cachePics.put(picName, bitmap);
                imgView.setImageBitmap(bitmap);
            } else {
                imgView.setImageResource(R.mipmap.download_fail);
            }
        }
		return hasPic;
	}

	@Override
	public boolean nptifyNetBitmapShow(ImageView imageView, String netPath,RequestQueue mQueue) {
		boolean hasPic = false;
		// The queue is kept in a field because initimage reads mQueue rather than taking it as a
		// parameter.
		this.mQueue = mQueue;
        try {
            if (cachePics.containsKey(netPath)) {
                hasPic = true;
                imageView.setImageBitmap((Bitmap) cachePics.get(netPath));
            } else {
                initimage(netPath, imageView);
            }
        } catch (OutOfMemoryError e) {
            if (cachePics.containsKey(netPath)) {
                imageView.setImageBitmap((Bitmap) cachePics.get(netPath));
            }
        } catch (Exception e) {
            imageView.setImageResource(R.mipmap.download_fail);
        }
		return hasPic;
	}
	
	/**
	 * Requests a bitmap of at most 400x300 in RGB_565; Volley delivers both listeners on the main
	 * thread by default.
	 */
	private synchronized void initimage(final String url, final ImageView image)throws OutOfMemoryError {
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {  
                    	// Two requests for the same URL can be in flight at once; the later
                    	// response is recycled and the view shows the copy already cached.
                    	if(!cachePics.containsKey(url)){
                    		cachePics.put(url, response);
                    	}else{
                    		response.recycle();
                    	}
                    	if(cachePics.containsKey(url)){
                    		image.setImageBitmap((Bitmap)cachePics.get(url));
                    	}
                    }
                }, 400, 300, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	image.setImageResource(R.mipmap.download_fail);
                    }
                });
        mQueue.add(imageRequest);
    }
}
