package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.PhotoMode;

import java.io.File;
import java.util.List;

/**
 * 名片照片：正反两张，路径为空的一项（列表末尾）显示为“添加”格；两张都选好后不再显示“添加”格。
 * 点击由调用方的 setOnItemClickListener 处理。
 */
public class Photo2Adapter extends BaseAdapter {
    /**
     * 名片最多两张
     */
    private final int MAX = 2;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<PhotoMode> datas;

    /**
     * The list is kept by reference; the caller changes it and calls notifyDataSetChanged.
     */
    public Photo2Adapter(Context context, List<PhotoMode> items) {
        this.context = context;
        this.datas = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size() <= MAX ? datas.size() : MAX;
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
            convertView = layoutInflater.inflate(R.layout.item_photo_card, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoMode mode = datas.get(position);
        Glide.clear(holder.pic);
        if (mode != null && !TextUtils.isEmpty(mode.getPath())) {
            Glide.with(context).load(new File(mode.getPath())).centerCrop()
                    .error(R.mipmap.download_fail).into(holder.pic);
        } else {
            // 添加名片
            holder.pic.setImageResource(R.mipmap.addimage);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView pic;
    }
}
