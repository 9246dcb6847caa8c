/*
 * Shows every material, with no row cap, as a name and a nested picture grid, and forwards picture
 * taps to the ExTakePhoto listener with row and picture positions. The tv_count view acts as the
 * delete control. A tap removes the row at once, with no confirmation, unless it is the only row
 * left. All changes edit the caller's datas list in place.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.ExTakePhoto;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.AddMaterialMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.CommonUtil;

import java.util.List;

public class AddMaterialEditAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<AddMaterialMode> datas;
    private ExTakePhoto takePhoto;
    private PicAdapterObserver observer = new PicAdapterObserver();


    public AddMaterialEditAdapter(Context context, List datas, ExTakePhoto auditListener) {
        this.context = context;
        this.datas = datas;
        this.takePhoto = auditListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Unlike the add adapters, the row count has no cap.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AddMaterialMode.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its cached child views, so the values and listeners below are set
        // again on each bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_add_material_eidt,
                    parent, false);
            holder = new ViewHolder();
            holder.tv_detail_name = (TextView) convertView.findViewById(R.id.tv_detail_name);
            holder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddMaterialMode info = datas.get(position);
        if (info != null) {
            //绑定数据
            holder.tv_detail_name.setText(info.getName());
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(datas.size()>=2) {
                        // Removed with no confirmation. The refresh rebinds rows, so captured
                        // positions follow the shift.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }else{
                        CommonUtil.showToast(context,"最少 需要保留一个物料");
                    }
                }
            });
            //把图片集合存入适配器中
            PhotoAdapter photoAdapter = new PhotoAdapter(context, datas.get(position).getPicsList());
            // Replaced on every bind so a recycled row never shows another material's pictures.
            holder.gv_pics.setAdapter(photoAdapter);
            //里面图片点击事件
            holder.gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                    // position is the row and postion the picture within it; the row's own list is
                    // passed as well.
                    takePhoto.takephoto(datas.get(position).getPicsList(), position, postion);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_detail_name;
        MyGridView gv_pics;
        TextView tv_count;
    }
}
