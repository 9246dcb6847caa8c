/*
 * Binds Mp3Model items to item_pic2 rows, with behaviour fixed by the type passed to the
 * constructor. For type 1, each bind starts a DownLoadImage2 task that builds a 320x150
 * first-frame thumbnail off the main thread. The task caches the thumbnail by path in
 * Video1FrameObserver.cachePics and sets it only if the ImageView is still tagged with that path.
 * Type 2 swaps the play icon according to isPlaying. Type 3 hides the play icon and loads the path
 * as a network image through PicAdapterObserver and the Volley queue.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.Mp3Model;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.observer.Video1FrameObserver;
import com.orange.inforetailer.utils.toolutils.VideoUtiles;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private List<Mp3Model> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    private final int VEDIO=1;
    private final int MP3=2;
    private final int PIC=3;
    private PicAdapterObserver observer=new PicAdapterObserver();
    /**
     * Any type other than 1, 2 or 3 matches no case, so rows keep whatever the inflated layout or
     * a recycled view already shows.
     */
    private int type=0;

    public VideoAdapter(Context context,List reports,int tupe,RequestQueue mQueue) {
        this.context = context;
        this.datas = reports;
        this.type=tupe;
        this.mQueue=mQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only forwards to notifyDataSetChanged, so callers can refresh rows after changing the list
     * or its items.
     */
    public void notifyData() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView icon;
        ImageView play;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_pic2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_pic);
            viewHolder.play = (ImageView) convertView.findViewById(R.id.img_play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Mp3Model p = datas.get(position);
        switch (type){
            case VEDIO:
                // The tag is set even for an empty path. A recycled ImageView then no longer
                // matches the path of any task still running for its previous row.
                viewHolder.icon.setTag(p.getPath());
                if (!TextUtils.isEmpty(p.getPath())) {
                    // One task runs per bind. When a view is rebound quickly, earlier tasks still
                    // finish but fail the tag check in onPostExecute.
                    DownLoadImage2 task = new DownLoadImage2(viewHolder.icon);
                    task.execute(p.getPath());
                }
                break;
            case MP3:
                // Only the play icon changes here: stop5 while the item plays, fr_play otherwise.
                viewHolder.play.setImageResource(p.isPlaying()?R.mipmap.stop5:R.mipmap.fr_play);
                break;
            case PIC:
                viewHolder.play.setVisibility(View.GONE);
                observer.nptifyNetBitmapShow(viewHolder.icon,p.getPath(),mQueue);
                break;
        }
        return convertView;
    }

    /**
     * Returns the url on failure and null on success. onPostExecute ignores that result and works
     * from the b and path fields set in doInBackground.
     */
    private class DownLoadImage2 extends AsyncTask<String, String, String> {
        Bitmap b;
        ImageView iv;
        String path;

        public DownLoadImage2(ImageView iv) {
            this.iv = iv;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // path is kept so that onPostExecute can compare it with the ImageView's current tag.
            path = url;
            try {
                // 获取图片第一帧的数据
                if (!Video1FrameObserver.cachePics.containsKey(url)) {
                    // 缩略图的尺寸一般都比较小，这个可以根据你的需要自己调整。
                    b = VideoUtiles.createVideoThumbnail(url, 320, 150);
                    // The static cache is keyed by url and shared by every task, so each video's
                    // thumbnail is built once and later binds read it back.
                    Video1FrameObserver.cachePics.put(url, b);
                }
                // Reading back from the cache sets b both when the thumbnail was just built and
                // when it was already cached.
                b = (Bitmap) Video1FrameObserver.cachePics.get(url);
            } catch (Exception e) {
                e.printStackTrace();
                // After an exception b may still be null, and onPostExecute then leaves the
                // ImageView unchanged.
                return url;
            }
            return null;
        }

        /**
         * 图片下载完成后设置给imageview
         */
        @Override
        protected void onPostExecute(String result) {
            // Sets the bitmap only when one exists and the ImageView is still tagged with this
            // task's path. For example, a view rebound from path A to path B ignores A's late
            // result.
            if (b != null && path != null && path.equals(iv.getTag())) {
                iv.setImageBitmap(b);
            }
        }
    }

}
