/*
 * Reuses PhotoAdapter with a cap of two cells and the item_photo_card layout, so only the cell
 * count and layout differ.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.PhotoMode;

import java.util.List;

/**
 * 名片照片：正反两张，路径为空的一项（列表末尾）显示为“添加”格；两张都选好后不再显示“添加”格。
 * 点击由调用方的 setOnItemClickListener 处理。
 */
public class Photo2Adapter extends PhotoAdapter {

    public Photo2Adapter(Context context, List<PhotoMode> items) {
        super(context, items, 2, R.layout.item_photo_card);
    }
}
