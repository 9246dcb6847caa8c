/*
 * Shows a province checklist in which the first entry works as "select all". Tapping the first
 * entry flips the check state of every province and all their cities. Tapping any other entry
 * opens Area_pop on that province's cities, and its callback stores the province's check state and
 * then recomputes the first entry from the others. After each popup, the first entry is checked
 * only when every other province is checked.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.AreaCallback;
import com.orange.inforetailer.mcustom.popwindow.Area_pop;
import com.orange.inforetailer.model.ViewModel.City;
import com.orange.inforetailer.model.ViewModel.Province;

import java.util.List;

/**
 * 根据地域分类Adapter
 */
public class FocusedAreaAdapter extends BaseAdapter {

    private Context context;
    private List<Province> datas;
    private LayoutInflater layoutInflater;

    public FocusedAreaAdapter(Context context, List datas) {
        this.context = context;
        this.datas = datas;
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
            convertView = layoutInflater.inflate(R.layout.item_focused_shop, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Province info = datas.get(position);

        if (info != null) {

            holder.name.setText(info.getProvince());
            // The icon is chosen from the province's check flag on each bind, so recycled rows
            // pick up the current state.
            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // the first entry selects or clears all areas
                    if(position == 0){
                        theAllAreaOnChick();
                        return;
                    }
                    // The context must be an Activity. The boolean passed to resetView becomes the
                    // province's check flag.
                    new Area_pop((Activity) context, null, datas.get(position).getCityList(), new AreaCallback() {
                        @Override
                        public void resetView(boolean noResult) {

                            datas.get(position).setCheck(noResult);
                            hasSelectAllArea();
                            FocusedAreaAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });

        }


        return convertView;
    }


    /**
     * Starts from index 1 so the first entry does not count itself. With only one entry the loop
     * never runs, and the first entry becomes checked.
     */
    private void hasSelectAllArea() {

        boolean ok = true;

        for (int i = 1; i < datas.size(); i++) {
            if(!datas.get(i).isCheck()){
                ok = false;
            }
        }

        datas.get(0).setCheck(ok);

    }

    private void theAllAreaOnChick() {

        // If the first entry is unchecked, everything becomes checked; if it is checked,
        // everything is cleared. That includes the first entry's own city list.
        boolean theResult = !datas.get(0).isCheck() ? true : false;

        for (int m = 0; m < datas.size(); m++) {
            datas.get(m).setCheck(theResult);
            for (int n = 0; n < datas.get(m).getCityList().size(); n++) {
               datas.get(m).getCityList().get(n).setCheck(theResult);
            }
        }
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView name;
        ImageView check;
    }

}
