/*
 * Shows a thumbnail of a video frame for a path, using a public static map shared across instances
 * as its cache. On a miss it starts an AsyncTask that builds a 320x150 thumbnail off the main
 * thread. Back on the main thread, the task caches and shows the thumbnail, or shows download_fail
 * if none was made. notifyBitmapShow always returns false and leaves the view untouched.
 */
package com.orange.inforetailer.observer;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PicObserverCallback;
import com.orange.inforetailer.utils.toolutils.VideoUtiles;

import java.util.HashMap;
import java.util.Map;

public class Video1FrameObserver implements PicObserverCallback{
	public static Map cachePics = new HashMap<String,Bitmap>();
	private RequestQueue mQueue;
	
	@Override
	public boolean notifyBitmapShow(ImageView imgView, String picName) {
		return false;
	}

	@Override
	public boolean nptifyNetBitmapShow(ImageView imageView, String netPath,RequestQueue mQueue) {
		boolean hasPic = false;
		this.mQueue = mQueue;
        try {
            if (cachePics.containsKey(netPath)) {
                hasPic = true;
                imageView.setImageBitmap((Bitmap) cachePics.get(netPath));
            } else {
            	// Each miss starts a new task, so repeated calls for the same path before the
            	// first finishes each build a thumbnail; only the first result is cached.
            	new MyTask(imageView,netPath).execute();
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

	private class MyTask extends AsyncTask<String, String, String>{
        private String path;
        private ImageView imageView;
        private Bitmap bitmap;
        
        MyTask(ImageView imageView, String netPath){
            this.imageView = imageView;
            this.path = netPath;
        }

        @Override
        protected void onPreExecute(){
        }

        @Override
        protected String doInBackground(String... params) {
        	try{
        		 // Any exception or OutOfMemoryError leaves bitmap null, which onPostExecute turns
        		 // into the download_fail image.
        		 bitmap = VideoUtiles.createVideoThumbnail(path, 320, 150);
			}catch(Exception | OutOfMemoryError e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result){
        	// A later task for a path already cached still shows its own bitmap but does not
        	// replace the cached one.
        	if(bitmap != null &&!cachePics.containsKey(path)){
        		cachePics.put(path, bitmap);
        	}
        	if(bitmap != null){
        		imageView.setImageBitmap(bitmap);
        	}else{
        		imageView.setImageResource(R.mipmap.download_fail);
        	}
        }

        @Override
        protected void onCancelled(){
        }
    }
}
