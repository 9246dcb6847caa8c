/*
 * Shows a list of picture addresses in a grid, loading each with Glide into an item_photo_net
 * cell. The static showEvidence turns a list of Image objects into such a grid on a given
 * MyGridView: it keeps the usable addresses, attaches a new adapter over them and opens
 * PicShowPopWindow at the tapped position, or hides and empties the grid when no address is left.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.orange.inforetailer.R;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.mcustom.weixinninegridlayout.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络图片的宫格：每格按地址加载一张图片，加载失败显示失败图。
 */
public class PhotoNetAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> datas;

    /**
     * The list of picture addresses is kept by reference.
     */
    public PhotoNetAdapter(Context context, List<String> items) {
        this.context = context;
        this.datas = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_photo_net, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide's into on a reused ImageView replaces the request it was running for the previous
        // row, so a recycled cell does not end up with another address's picture.
        Glide.with(context).load(datas.get(position)).centerCrop()
                .error(R.mipmap.download_fail).into(holder.pic);
        return convertView;
    }

    private class ViewHolder {
        ImageView pic;
    }

    /**
     * Shows a row's evidence pictures in its grid, each opening the viewer (no delete); the grid
     * is hidden when there are none.
     */
    public static void showEvidence(final Context context, MyGridView gridView, List<Image> images) {
        // Null entries and entries with an empty address are dropped, so cell positions index
        // urls, not images: for [a, null, c] urls is [a, c] and tapping the second cell opens c at
        // index 1.
        final List<String> urls = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null && !TextUtils.isEmpty(images.get(i).getUrl())) {
                    urls.add(images.get(i).getUrl());
                }
            }
        }
        // The adapter and listener are cleared as well, so a grid in a recycled row keeps neither
        // the previous row's pictures nor its taps.
        if (urls.size() == 0) {
            gridView.setVisibility(View.GONE);
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(new PhotoNetAdapter(context, urls));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The listener captures urls, so pos is looked up in the filtered list; context must
            // be an Activity because the viewer is built with a cast to one.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 查看大图，不可删除
                new PicShowPopWindow((Activity) context, null, urls, pos, false, null);
            }
        });
    }
}
