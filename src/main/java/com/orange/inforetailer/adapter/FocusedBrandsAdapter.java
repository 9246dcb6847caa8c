/*
 * Shows a brand checklist where each row has a logo, the Chinese and English names, and a check
 * icon. Tapping the icon toggles that brand's check flag in the shared list and redraws the list.
 * The logo is handed to the observer together with the Volley request queue, and rows are recycled
 * through a ViewHolder, with the current position also stored as the name view's tag.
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
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

/**
 * 按品牌分类Adapter
 */
public class FocusedBrandsAdapter extends BaseAdapter {

    private Context context;
    private List<BrandListMode.BrandInfoDate> datas;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private RequestQueue mQueue;

    public FocusedBrandsAdapter(Context context, List datas, RequestQueue mQueue) {
        this.context = context;
        this.datas = datas;
        this.mQueue = mQueue;
        this.layoutInflater = LayoutInflater.from(context);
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
            convertView = layoutInflater.inflate(R.layout.item_focused_brands, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            // The position tag is set on both the new and the recycled branch. It is read back
            // before the logo is loaded.
            holder.name.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.name.setTag(position);
        }

        final BrandListMode.BrandInfoDate info = datas.get(position);

        if (info != null) {


            String chineseName = info.chinese_name;
            String englishName = info.english_name;
            // The two names are joined with a tab, so both appear on one line.
            holder.name.setText(chineseName + "\t" + englishName);
            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            if ((int) holder.name.getTag() == position) {
                // A brand without a logo hides the image with GONE. Otherwise the image is made
                // visible again, which restores a recycled row whose image was hidden for an
                // earlier brand.
                if (TextUtils.isEmpty(info.logo_pic)) {
                    holder.pic.setVisibility(View.GONE);
                } else {
                    holder.pic.setVisibility(View.VISIBLE);
                    observer.nptifyNetBitmapShow(holder.pic, info.logo_pic, mQueue);
                }
            }


            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches set the flag to the opposite of its current value, so every
                    // tap toggles it. The refresh that follows redraws the icon.
                    if(!info.isCheck()){
                        datas.get(position).setCheck(info.isCheck() ? false : true);
                    } else {
                        datas.get(position).setCheck(info.isCheck() ? false : true);
                    }
                    FocusedBrandsAdapter.this.notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView pic, check;
        TextView name;
    }

}
