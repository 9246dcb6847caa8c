/*
 * Shows a grid of up to nine photo slots backed by a PhotoMode list. An entry with an empty path
 * is the add slot: it shows the add image and hides the delete button. Tapping a slot hands the
 * live list and the position to TakePhoto2. Tapping delete removes the entry and appends an empty
 * add slot when the new last entry holds a photo.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.TakePhoto2;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

public class PhotoSudokuAdapter extends BaseAdapter {
    private final int MAX = 9;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<PhotoMode> datas;
    private TakePhoto2 takePhoto;
    private PicAdapterObserver observer = new PicAdapterObserver();

    public PhotoSudokuAdapter(Context context, List items, TakePhoto2 takePhoto) {
        this.context = context;
        this.datas = items;
        this.takePhoto = takePhoto;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Caps the grid at MAX; for example, nine photos plus an add slot (ten entries) shows nine
        // cells and leaves the add slot off the grid.
        return datas.size() <= MAX ? datas.size() : 9;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_photo_sudoku, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_add);
            holder.del = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoMode p = datas.get( position);
        // Reset to visible on each bind because a recycled view may have hidden it for an add
        // slot.
        holder.del.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(p.getPath())) {
            observer.notifyBitmapShow(holder.icon, p.getPath());
        } else {
            holder.icon.setImageResource(R.mipmap.addimage);
            holder.del.setVisibility(View.INVISIBLE);
        }
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the bind-time position; the check below reads the new last entry, so
                // at least one entry must remain.
                datas.remove(position);
                // Nine photos had no empty slot: one comes back.
                if (!TextUtils.isEmpty(datas.get(datas.size() - 1).getPath()))
                    datas.add(new PhotoMode(""));
                notifyDataSetChanged();
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list itself, so the callback can fill this slot's path before the
                // grid is redrawn.
                takePhoto.takephoto(datas, position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView del;
    }
}
