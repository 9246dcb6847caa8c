/*
 * Backs a list of materials, showing at most 20 rows, each with a name, a nested picture grid and
 * a picture count. Rows come from the caller's datas list, and every change here edits that list
 * in place, then calls notifyDataSetChanged so all rows rebind. Picture taps go to the ExTakePhoto
 * listener with the row and picture positions. Name edits go through EditTextPop, and deletes
 * through a BackPop confirmation.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.ExTakePhoto;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.popwindow.EditTextPop;
import com.orange.inforetailer.mcustom.view.MyGridView;
import com.orange.inforetailer.model.ViewModel.AddMaterialMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.CommonUtil;

import java.util.List;

public class AddMaterialAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<AddMaterialMode> datas;
    private ExTakePhoto takePhoto;
    private PicAdapterObserver observer = new PicAdapterObserver();
    /**
     * Rows past this count stay in datas but getCount does not report them.
     */
    private int MAX = 20;


    public AddMaterialAdapter(Context context, List datas, ExTakePhoto auditListener) {
        this.context = context;
        this.datas = datas;
        this.takePhoto = auditListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example: 25 materials report 20 rows; 3 report 3.
        return datas.size() > MAX ? MAX : datas.size();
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
        // A new row caches its child views in a ViewHolder tag and a recycled row reuses them, so
        // every value and listener below is set again on each bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_add_material,
                    parent, false);
            holder = new ViewHolder();
            holder.tv_detail_name = (TextView) convertView.findViewById(R.id.tv_detail_name);
            holder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_delete = (ImageView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddMaterialMode info = datas.get(position);
        if (info != null) {
            //绑定数据
            holder.tv_detail_name.setHint("请输入物料名称");
            holder.tv_detail_name.setText(info.getName());
            // isEdit true disables the name and shows the delete icon; false does the reverse.
            holder.tv_detail_name.setEnabled(!info.isEdit);
            holder.tv_delete.setVisibility(info.isEdit ? View.VISIBLE : View.GONE);
            // Shows one less than the picture list size: a list of 4 reads 共 3/9 张.
            holder.tv_count.setText("共 " + (datas.get(position).getPicsList().size() - 1) + "/9 " + "张");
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
            holder.tv_detail_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup starts from the current name; its result overwrites the name and
                    // redraws the list.
                    new EditTextPop((Activity) context,"物料名称","请输入物料名称", datas.get(position).getName(), new RegionSelectCallback() {
                        @Override
                        public void resetView() {

                        }
                        @Override
                        public void result(String result) {
                            datas.get(position).setName(result);
                            notifyDataSetChanged();
                        }

                    });

                }
            });
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one row always remains: with a single row, a toast replaces the
                    // confirm popup.
                    if(datas.size()>=2) {
                        new BackPop((Activity) context, "确定删除吗？", new PopBackCallback() {
                            @Override
                            public void sure() {
                                // position was captured at bind time. The refresh rebinds every
                                // row, so later listeners get the shifted indices.
                                datas.remove(position);
                                notifyDataSetChanged();
                            }
                        });
                    }else{
                        CommonUtil.showToast(context,"最少 需要保留一个物料");
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_detail_name;
        MyGridView gv_pics;
        TextView tv_count;
        ImageView tv_delete;
    }
}
