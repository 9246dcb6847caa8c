/*
 * Fills a flat list of issue rows. Each row has an optional section title, a name and a check
 * icon, plus a detail panel shown only while the row is checked. The panel holds an editable name
 * and a photo slot showing the first stored picture path through PicAdapterObserver. Tapping the
 * check icon flips the row's flag. Tapping the photo gives the whole list and the row position to
 * the TakePhoto callback. Tapping the name opens an EditTextPop whose result is written back into
 * the row. Row views are reused through a ViewHolder, so every bind sets all visible state again.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.callback.TakePhoto;
import com.orange.inforetailer.mcustom.popwindow.EditTextPop;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

public class IssueAdapter extends BaseAdapter{


    private Context context;
    private List<IssueCheckBox> datas;
    private TakePhoto takePhoto;
    private PicAdapterObserver observer=new PicAdapterObserver();
    /**
     * The raw List is assigned to a List<IssueCheckBox> without a check. context must be an
     * Activity, because the name editor casts it to one.
     */
    public IssueAdapter(Context context, List datas, TakePhoto takePhoto) {
        this.context=context;
        this.datas=datas;
        this.takePhoto=takePhoto;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the IssueCheckBox. Code that needs the row
        // data must index datas itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private LayoutInflater layoutInflater;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view and holder are built only when there is no recycled view. Otherwise the
        // holder stored in the view's tag is reused.
        ViewHolder  holder = null;
        if (convertView == null) {
            //获取条目布局
            //parent为父容器，false为防止系统自动应用布局（位置）
            convertView=layoutInflater.inflate(R.layout.item_issue,parent,false);
            //初始化ViewHolder中控件
            holder=new ViewHolder();
            //获得父容器布局中控件
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.title=(TextView)convertView.findViewById(R.id.tv_title);
            holder.check=(ImageView)convertView.findViewById(R.id.img_check);
            holder.line=convertView.findViewById(R.id.line);
            holder.tv_title2=(TextView) convertView.findViewById(R.id.tv_title2);
            holder.lin_details=(LinearLayout)convertView.findViewById(R.id.lin_details);
            holder.tv_detail_name=(TextView) convertView.findViewById(R.id.tv_detail_name);
            holder.img_photo=(ImageView)convertView.findViewById(R.id.img_photo);
            holder.sure=(Button)convertView.findViewById(R.id.btn_detail_sure);
            //将holder存入布局
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();
        }
        final IssueCheckBox info = datas.get(position);
        if(info!=null){
            // Visibility is set on every bind because a recycled view may carry the previous row's
            // state. The title shows only when uptitle is non-empty, and the literal title 自定义 is
            // hidden on every row except position 0.
            holder.title.setVisibility(TextUtils.isEmpty(info.getUptitle())?View.GONE:View.VISIBLE);
            if ("自定义".equals(info.getUptitle())&&position!=0) {
                holder.title.setVisibility(View.GONE);
            }
            holder.name.setText(info.getUpname());
            holder.title.setText(info.getUptitle());
            // isCustom selects both the label and the hint for the detail name field.
            holder.tv_title2.setText(info.isCustom?"说明":"产品名称");
            holder.check.setImageResource(info.isCheck()?R.mipmap.fr_tip_complete:R.mipmap.fr_tip_edit);
            holder.lin_details.setVisibility(info.isCheck()?View.VISIBLE:View.GONE);
            holder.tv_detail_name.setHint(datas.get(position).isCustom?"请输入说明":"请输入产品名称");
            holder.tv_detail_name.setText(info.getName());
            // A row with at least one photo shows the first path. Otherwise the add-image
            // placeholder is set, which also overwrites a picture left on a recycled view.
            if(info.getPath().size()>0){
                observer.notifyBitmapShow(holder.img_photo,info.getPath().get(0).getPath());
            }else{
                holder.img_photo.setImageResource(R.mipmap.addimage);
            }
            // Listeners are set again on every bind so they capture this row's position and info
            // rather than those of the view's previous row.
            holder.check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches flip the flag in the same way. The redraw then shows or hides
                    // the detail panel to match.
                    if(!info.isCheck()){
                        datas.get(position).setCheck(info.isCheck()?false:true);
                    }else {
                        datas.get(position).setCheck(info.isCheck()?false:true);
                    }
                    notifyDataSetChanged();
                }
            });
            holder.img_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole list and the position go to the callback, which is responsible for
                    // attaching the photo to that row.
                    takePhoto.takephoto(datas,position);
                }
            });
            holder.tv_detail_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is opened with a title, a hint and the row's current name. The
                    // cast requires the adapter's context to be an Activity.
                    new EditTextPop((Activity) context,datas.get(position).isCustom? "说明":"产品名称", datas.get(position).isCustom?"请输入说明":"请输入产品名称",datas.get(position).getName(), new RegionSelectCallback() {
                        @Override
                        public void result(String form) {
                            // The edited text replaces the row's name, and the list is redrawn to
                            // show it. resetView does nothing here.
                            datas.get(position).setName(form);
                            notifyDataSetChanged();
                        }
                        @Override
                        public void resetView() {}
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    private class ViewHolder{
        TextView name,title,tv_detail_name,tv_title2;
        ImageView check,img_photo;
        View line;
        LinearLayout lin_details;
        Button sure;
    }
}
