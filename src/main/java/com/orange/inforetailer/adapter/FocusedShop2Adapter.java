/*
 * Shows brand entries, each with a logo, a name built from the Chinese and English names, and a
 * check icon whose image follows the entry's check flag. Logos are loaded through
 * PicAdapterObserver using a Volley RequestQueue kept in a static field: the first adapter creates
 * it from the application context and later adapters reuse it. Tapping the row or the icon flips
 * the flag in the data list and calls notifyDataSetChanged, so every visible row is redrawn from
 * the list. The caller reads the selection back from the same list objects.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

/**
 * 按店铺品牌分类Adapter。每行一个店铺品牌（logo、中英文名）和勾选框，勾选状态存在列表项里。
 */
public class FocusedShop2Adapter extends BaseAdapter {

    private Context context;
    private List<BrandListMode.BrandInfoDate> datas;
    private LayoutInflater layoutInflater;
    /**
     * Each adapter has its own observer. For every bound row that has a logo, it is handed the
     * ImageView, the logo URL and the shared queue.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();
    private RequestQueue mQueue;
    /**
     * Static, so it outlives any one adapter. It is built from the application context, which
     * stays valid for as long as this field keeps the queue.
     */
    private static RequestQueue sQueue;

    public FocusedShop2Adapter(Context context, List datas) {
        this.context = context;
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(context);
        // One Volley queue shared by all adapters, used for the logos.
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue = sQueue;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_focused_store_brand, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BrandListMode.BrandInfoDate info = datas.get(position);
        if (info != null) {
            // A null Chinese name becomes an empty string. With Chinese name A and English name B
            // the label is "A\tB"; with no English name it is just "A".
            String name = info.chinese_name == null ? "" : info.chinese_name;
            if (!TextUtils.isEmpty(info.english_name)) {
                name = name + "\t" + info.english_name;
            }
            holder.name.setText(name);
            // Set on every bind so a recycled row shows this entry's state. fr_sins is used when
            // isCheck is true and fr_sin otherwise.
            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            // A brand without a logo hides the image; reused rows get it back when they have one.
            if (TextUtils.isEmpty(info.logo_pic)) {
                holder.pic.setVisibility(View.GONE);
            } else {
                holder.pic.setVisibility(View.VISIBLE);
                observer.nptifyNetBitmapShow(holder.pic, info.logo_pic, mQueue);
            }
            // A new listener is created on each bind and captures this bind's position and item,
            // so a recycled row never toggles the entry it showed earlier. info is the same object
            // as datas.get(position), so the click flips the flag from its current value.
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.get(position).setCheck(!info.isCheck());
                    FocusedShop2Adapter.this.notifyDataSetChanged();
                }
            };
            holder.check.setOnClickListener(toggle);
            convertView.setOnClickListener(toggle);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView pic, check;
        TextView name;
    }
}
