/*
 * Backs an expandable list in which each group is a ShopItemMode and each child is a product entry
 * the user can tick. Group rows show the group name, and two extra views are shown or left as
 * invisible placeholders depending on isgo. Child rows show brand and child name, a check icon,
 * and an optional network photo loaded through PicAdapterObserver on the shared Volley queue.
 * Tapping a child's icon flips that child's own check flag and calls notifyDataSetChanged, so
 * every row is redrawn from the list passed in. While the static SelectProduce.isSelectedAll is
 * set, every child is drawn as checked whatever its own flag says.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.issue.SelectProduce;
import com.orange.inforetailer.model.NetModel.ProductListMode;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

public class SelectProductExAdapter extends BaseExpandableListAdapter {

    private List<ShopItemMode> details;
    private Context parentContext;

    /**
     * One picture loader per adapter, used for every child photo this adapter draws.
     */
    private PicAdapterObserver observer= new PicAdapterObserver();
    private RequestQueue mQueue;

    /**
     * Used only by getGroupView, where it decides whether tv_name2 and img_check are shown.
     */
    private boolean isgo;

    public SelectProductExAdapter(Context context, List<ShopItemMode> list, boolean isgo, RequestQueue mQueue) {

        this.parentContext = context;
        this.details = list;
        this.mQueue = mQueue;
        this.isgo=isgo;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return details.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so two groups with children have children
        // sharing the same id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so nothing set on an
        // earlier row can leak into this one.
        View view = View.inflate(parentContext, R.layout.item_child_shop_details,
                null);

        final ImageView childcheck= (ImageView)view.findViewById(R.id.img_child_check);
        final TextView brandName= (TextView) view.findViewById(R.id.tv_brand_name);
        final TextView seriesName= (TextView) view.findViewById(R.id.tv_series_name);
        final TextView productName= (TextView)view.findViewById(R.id.tv_product_name);
        final ImageView photo= (ImageView) view.findViewById(R.id.img_photo);

        final ProductListMode.ChildDate mode= details.get(groupPosition).getChilds().get(childPosition);
        if(mode!=null){
            // isSelectedAll is read at draw time and overrides the child's own flag; fr_sins is
            // the checked image and fr_sin the unchecked one. A tap while the flag is set still
            // changes the stored flag, but the icon stays checked.
            if(SelectProduce.isSelectedAll){
                childcheck.setImageResource(R.mipmap.fr_sins);
            }else {
                childcheck.setImageResource(mode.isCheck()?R.mipmap.fr_sins:R.mipmap.fr_sin);
            }

            // Brand and child name share one line, separated by a tab; the series and product text
            // views are always cleared.
            brandName.setText(mode.getBrand()+"\t"+mode.child_name);
            seriesName.setText("");
            productName.setText("");
            childcheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mode.setCheck(!mode.isCheck());
                    // Redrawing the whole list is what swaps the icon, since this row holds no
                    // reference to its own image state.
                    notifyDataSetChanged();
                }
            });
            // TextUtils.isEmpty treats null as empty, so a missing URL also hides the photo
            // instead of loading it.
            if(!TextUtils.isEmpty(mode.pic_url)){
                photo.setVisibility(View.VISIBLE);
                observer.nptifyNetBitmapShow(photo,mode.pic_url,mQueue);
            }else {
                photo.setVisibility(View.GONE);
            }

        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null reports zero children rather than failing.
        return details.get(groupPosition).getChilds() == null ?0: details.get(groupPosition).getChilds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return details.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return details.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = View.inflate(parentContext, R.layout.item_issue_top,
                null);

        TextView name= (TextView) view.findViewById(R.id.tv_name);
        TextView tv_name2= (TextView) view.findViewById(R.id.tv_name2);
        TextView title= (TextView) view.findViewById(R.id.tv_title);
        ImageView img_check= (ImageView) view.findViewById(R.id.img_check);
        ImageView img_photo= (ImageView) view.findViewById(R.id.img_photo);
        final ShopItemMode mode= details.get(groupPosition);
        if(mode!=null){
            // Group rows never show the photo or title views from the shared item_issue_top
            // layout.
            img_photo.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            // INVISIBLE keeps the space of both views, so group names stay aligned whether isgo is
            // true or false.
            tv_name2.setVisibility(isgo?View.VISIBLE:View.INVISIBLE);
            img_check.setVisibility(isgo?View.VISIBLE:View.INVISIBLE);

            name.setText(mode.getName());
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
