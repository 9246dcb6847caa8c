/*
 * Shows parent groups and their children in an expandable list with check icons, like the
 * focused-item adapter, but only one group can hold selections at a time. A tap on any child or
 * group row clears the children of every other group before toggling. Group rows also pick an icon
 * from the parent's numeric id. All changes are written into the shared list given to the
 * constructor, and notifyDataSetChanged redraws every row from it.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.IndustryMode.IndustryCDate;
import com.orange.inforetailer.model.NetModel.IndustryMode.IndustryPDate;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;

/**
 * 行业品牌
 */
public class IndustryAdapter extends BaseExpandableListAdapter {

    private Context parentContext;
    private List<IndustryPDate> details;
    private RequestQueue mQueue;
    public IndustryAdapter(Context context, List<IndustryPDate> details) {
        parentContext = context;
        // The list is stored by reference, so the caller sees every selection made through the
        // click handlers.
        this.details = details;
    }

    //获得某个父项的某个子项
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return details.get(groupPosition).getIndustryCs().get(childPosition);
    }

    //获得子项的id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //获得子项显示的view
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = View.inflate(parentContext, R.layout.item_industry_child, null);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        ImageView img_check = (ImageView) v.findViewById(R.id.img_check);
        // Both the group and the child are looked up fresh on each bind, so the row always
        // reflects the current list contents.
        final IndustryCDate item = details.get(groupPosition).getIndustryCs().get(childPosition);
        if (item != null) {
            tv_name.setText(" " + item.getIndustry_c_name());
            img_check.setImageResource(item.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            img_check.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //联动
                    for (int i = 0; i < details.size(); i++) {
                        if (i != groupPosition) {
                            if (!details.get(groupPosition).getIndustryCs().get(childPosition).isCheck() ){
                                details.get(i).setCheck(false);
                            }
                            for (int j = 0; j < details.get(i).getIndustryCs().size(); j++) {
                                details.get(i).getIndustryCs().get(j).setCheck(false);
                            }
                        }
                    }
                    // The toggle runs after the loop, and the loop skips this group. So this
                    // group's other children keep their states, and several children in one group
                    // can be checked together.
                    details.get(groupPosition).getIndustryCs().get(childPosition).setCheck(!item.isCheck());
                    // The group flag becomes "any child in this group checked". For example, if
                    // this is the only checked child and it is unchecked, the loop finds none and
                    // the group is cleared.
                    boolean need_check = false;
                    for (int i = 0; i < details.get(groupPosition).getIndustryCs().size(); i++) {
                        if (details.get(groupPosition).getIndustryCs().get(i).isCheck()) {
                            need_check = true;
                        }
                    }
                    details.get(groupPosition).setCheck(need_check);
                    notifyDataSetChanged();
                }
            });
        }
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return details.get(groupPosition).getIndustryCs().size();
    }

    //如果父项为某个对象，则返回某个对象是哪个对象
    @Override
    public Object getGroup(int groupPosition) {
        return details.get(groupPosition);
    }

    //标识有多少个父项分组
    @Override
    public int getGroupCount() {
        return details.size();
    }

    //获得父项的id
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //获得所需显示的父项分组view
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = View.inflate(parentContext, R.layout.item_industry_group, null);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        ImageView img_check = (ImageView) v.findViewById(R.id.img_check);
        final IndustryPDate item = details.get(groupPosition);
        if (item != null) {
            // The id is turned into text and parsed back to an int. An id whose text is not a
            // plain integer throws NumberFormatException here. Ids 6 and 2 get their own icons,
            // and every other id uses the default icon.
            switch (Integer.parseInt(item.getIndustry_p_id()+"")) {
                case 6:
                    img_icon.setImageResource(R.mipmap.kx111);
                    break;
                case 2:
                    img_icon.setImageResource(R.mipmap.qc111);
                    break;
                default:
                    img_icon.setImageResource(R.mipmap.qt111);
                    break;
            }
            tv_name.setText(" " + item.getIndustry_p_name());
            img_check.setImageResource(item.isCheck() ? R.mipmap.fr_muts : R.mipmap.fr_mut);
            img_check.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is read before the loop, and the loop never changes this group's
                    // own flag, so it still matches item.isCheck() when the loop finishes.
                    boolean itemcheck = details.get(groupPosition).isCheck();
                    for (int i = 0; i < details.size(); i++) {
                        if (i != groupPosition) {
                            details.get(i).setCheck(false);
                            for (int j = 0; j < details.get(i).getIndustryCs().size(); j++) {
                                details.get(i).getIndustryCs().get(j).setCheck(false);
                            }
                        }else{
                            // All of this group's children are set to the opposite of the group's
                            // current flag. The flag itself is only flipped afterwards, on the
                            // later step.
                            for (int k = 0; k < item.getIndustryCs().size(); k++) {
                                details.get(groupPosition).getIndustryCs().get(k).setCheck(!item.isCheck());
                            }
                        }
                    }
                    // For example, tapping the unchecked middle group of three clears the first
                    // and last groups and their children. It checks every child of the middle
                    // group and then checks the middle group.
                    details.get(groupPosition).setCheck(itemcheck ? false : true);
                    for (int i = 0; i < details.size(); i++) {
                        // Logs each group's flag after the change, one entry per group.
                        DebugLog.e("tag",""+details.get(i).isCheck());
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return v;
    }

    //Indicates whether the child and group IDs are stable across changes to the underlying data
    @Override
    public boolean hasStableIds() {
        // Ids are positions, and getGroupId and getChildId return them unchanged.
        return true;
    }

    //Whether the child at the specified position is selectable
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
