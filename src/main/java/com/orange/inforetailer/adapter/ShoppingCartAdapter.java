/*
 * Backs a two-level expandable shopping-cart list in which each group is a store (StoreCart2) and
 * each child is one cart item (GoodsCart2), both read from the list handed to the constructor.
 * Tapping a check icon flips a check flag inside that list, carries the change between a store and
 * its items, recomputes whether every store is checked, then reports through SelectAllCallback and
 * redraws with notifyDataSetChanged. setSelectAllCallback must be called before any icon is
 * tapped, and the flag given to setEdit is only passed on to selectAll. Item pictures load through
 * PicAdapterObserver on one static Volley queue.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orange.inforetailer.R;
import com.orange.inforetailer.model.NetModel.shop.GoodsCartListMode;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;

import java.util.List;

/**
 * 描述：购物车适配器
 */
public class ShoppingCartAdapter extends BaseExpandableListAdapter {
    /**
     * Points at the static shared queue, so every adapter instance sends its image requests to the
     * same queue.
     */
    private   RequestQueue         mQueue;
    /**
     * Built from the application context on first construction, so the queue is not bound to the
     * context of whichever screen made it.
     */
    private static RequestQueue    sSharedQueue;
    private Context                       parentContext;
    private PicAdapterObserver            observer = new PicAdapterObserver();
    private SelectAllCallback             selectAllCallback;
    /**
     * The caller's own list object, not a copy; check flags are written into it in place, so the
     * caller can read the current selection from it.
     */
    private List<GoodsCartListMode.StoreCart2> detail;
    /**
     * Never read by the adapter itself; it is only forwarded to selectAll on each tap.
     */
    private boolean                       isEdit   = false;
    //用于备注
    private String                        postscript;

    /**
     * Creates the shared queue only if it does not exist yet; every later instance reuses it.
     */
    public ShoppingCartAdapter(Context context, List<GoodsCartListMode.StoreCart2> detail) {
        this.parentContext = context;
        this.detail = detail;
        // One Volley queue shared by all adapters, used for every image load in getChildView.
        if (sSharedQueue == null) {
            sSharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue = sSharedQueue;
    }

    /**
     * Does not redraw; the new value takes effect at the next check tap.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getGroupCount() {
        return detail.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return detail.get(groupPosition).goodscartList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return detail.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return detail.get(groupPosition).goodscartList.get(childPosition);
    }

    /**
     * Ids are plain positions, so a group's id changes if stores are removed or reordered in the
     * list.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View tempView;
        TextView tvName;
        ImageView imgCheck;
        // A fresh row is inflated on every call and convertView is not reused, so each
        // notifyDataSetChanged rebuilds every visible row.
        tempView = View.inflate(parentContext, R.layout.item_shoppingcart_group, null);
        tvName = (TextView) tempView.findViewById(R.id.tv_name);
        imgCheck = (ImageView) tempView.findViewById(R.id.img_check);
        final GoodsCartListMode.StoreCart2 cm = detail.get(groupPosition);
        if (cm != null) {
            tvName.setText(" " + cm.sellerStoreName);
            // fr_muts is shown for a checked store and fr_mut for an unchecked one.
            imgCheck.setImageResource(cm.check ? R.mipmap.fr_muts : R.mipmap.fr_mut);

            imgCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    boolean isCheck  = detail.get(groupPosition).check;
                    detail.get(groupPosition).check = !isCheck;
                    //改变孩子的状态
                    for (int m = 0; m < cm.goodscartList.size(); m++) {
                        // cm is the same object as detail.get(groupPosition), so cm.check already
                        // holds the toggled value; tapping an unchecked store with 3 items sets
                        // the store and all 3 items to true.
                        detail.get(groupPosition).goodscartList.get(m).check = cm.check;
                    }
                    // True only if every store is checked; with an empty list the loop never runs
                    // and it stays true.
                    boolean isSelectAll = true;
                    for (int i = 0; i <detail.size(); i++) {
                        DebugLog.e("tag",detail.get(i).check+"");
                        if (!detail.get(i).check) {
                            isSelectAll = false;
                        }
                    }
                    //全选按钮状态
                    selectAllCallback.totalCust(100);
                    // Both callbacks fire before the redraw, while the flags in the list already
                    // hold the new state.
                    selectAllCallback.selectAll(isEdit, isSelectAll);
                    notifyDataSetChanged();
                }
            });
        }
        return tempView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View tempView;
        TextView tvName, tvTip, tvCust, tvNum;
        ImageView imgCheck, imgPic;
        tempView = View.inflate(parentContext, R.layout.item_shoppingcart_child, null);
        imgPic = (ImageView) tempView.findViewById(R.id.img_pic);
        tvName = (TextView) tempView.findViewById(R.id.tv_name);
        imgCheck = (ImageView) tempView.findViewById(R.id.img_check);
        tvTip = (TextView) tempView.findViewById(R.id.tv_tip);
        tvCust = (TextView) tempView.findViewById(R.id.tv_cust);
        tvNum = (TextView) tempView.findViewById(R.id.tv_num);
        // The child row's data is looked up fresh by both positions on every call.
        final GoodsCartListMode.GoodsCart2 cm = detail.get(groupPosition).goodscartList.get(childPosition);
        if (cm != null) {
            tvName.setText(" " + cm.goodsName);
            tvTip.setText(" " + cm.properties);

            // For taskTypeId 3 the second line shows taskQuota in place of the properties text.
            if (cm.taskTypeId==3){
                tvTip.setText(" " + cm.taskQuota);

            }
            tvCust.setText("¥ " + cm.goodsPrice);
            tvNum.setText("x " + cm.orderNum +" 期");
            observer.nptifyNetBitmapShow(imgPic, cm.imgPath, mQueue);
            // fr_sins is shown for a checked item and fr_sin for an unchecked one.
            imgCheck.setImageResource(cm.check ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            imgCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //改变孩子 ---check
                    boolean isCheck = detail.get(groupPosition).goodscartList.get(childPosition).check;
                    // Toggles only the tapped item; the store flag is then derived from all of its
                    // items below.
                    detail.get(groupPosition).goodscartList.get(childPosition).check = !isCheck;
                    //备注
                    postscript = detail.get(groupPosition).goodscartList.get(childPosition).postscript;
                    // The group counts as checked only if every child is checked; with no
                    // children or any unchecked it is unchecked.
                    boolean isCheck2 = !detail.get(groupPosition).goodscartList.isEmpty();
                    for (int i = 0; i < detail.get(groupPosition).goodscartList.size(); i++) {
                        if (!detail.get(groupPosition).goodscartList.get(i).check) {
                            isCheck2 = false;
                        }
                    }
                    //改变爸爸 ---checl
                    detail.get(groupPosition).check = isCheck2;
                    // Same store-level test as in getGroupView: with two stores, one fully checked
                    // and one not, isSelectAll ends false.
                    boolean isSelectAll = true;
                    for (int i = 0; i <detail.size(); i++) {
                        DebugLog.e("tag", detail.get(i).check + "");
                        if (!detail.get(i).check) {
                            isSelectAll = false;
                        }
                    }

                    //改变全选
                    selectAllCallback.totalCust(100);//计算总金额
                    selectAllCallback.selectAll(isEdit, isSelectAll);//全选的状态
                    // Sends the tapped item's postscript whether the tap checked or unchecked it.
                    selectAllCallback.postscript(postscript);//备注
                    notifyDataSetChanged();

                }
            });
        }
        return tempView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Implemented by the screen that hosts the list, which receives the select-all state, the
     * postscript and the total on every check tap.
     */
    public interface SelectAllCallback {
        void selectAll(boolean isEdit, boolean isSelectAll);
        void postscript(String postscript);
        void totalCust(int cust);
    }

    public void setSelectAllCallback(SelectAllCallback selectAllCallback) {
        this.selectAllCallback = selectAllCallback;
    }
}
