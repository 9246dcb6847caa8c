/*
 * Shows the caller's PhotoMode list as a grid of local photo files loaded with Glide, or an add
 * icon for an entry with no path. getCount caps the visible cells at MAX, which is how the add
 * cell disappears once the grid is full. The public constructor gives nine cells with
 * item_photo_add; subclasses pass their own cap and layout.
 */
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
 * 选择照片的九宫格：每格一张本地照片，路径为空的一项（列表末尾）显示为“添加”格。
 * 点击由调用方的 setOnItemClickListener 处理：有路径的格预览/删除，空路径的格去拍照或选图。
 */
public class PhotoAdapter extends BaseAdapter {
    /**
     * 最多显示的格数，选满后“添加”格不再显示。
     */
    private final int MAX;
    /**
     * Layout inflated for every cell; it must contain an ImageView with id img_pic.
     */
    private final int itemLayout;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<PhotoMode> datas;

    /**
     * The list is kept by reference; the caller adds, fills and removes entries and then calls
     * notifyDataSetChanged.
     */
    public PhotoAdapter(Context context, List<PhotoMode> items) {
        this(context, items, 9, R.layout.item_photo_add);
    }

    protected PhotoAdapter(Context context, List<PhotoMode> items, int max, int itemLayout) {
        this.MAX = max;
        this.itemLayout = itemLayout;
        this.context = context;
        this.datas = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example with MAX 9: eight photos plus the empty entry give size 9 and all show; nine
        // photos plus the empty entry give size 10, capped to 9, so the trailing add entry is not
        // drawn. This relies on the empty entry being last.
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
            convertView = layoutInflater.inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoMode mode = datas.get(position);
        // A recycled cell may still be loading another photo, so its request is cleared first.
        Glide.clear(holder.pic);
        // A null entry and an empty path both draw the add icon; a file that cannot be loaded
        // shows download_fail.
        if (mode != null && !TextUtils.isEmpty(mode.getPath())) {
            Glide.with(context).load(new File(mode.getPath())).centerCrop()
                    .error(R.mipmap.download_fail).into(holder.pic);
        } else {
            // 添加图片
            holder.pic.setImageResource(R.mipmap.addimage);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView pic;
    }
}
