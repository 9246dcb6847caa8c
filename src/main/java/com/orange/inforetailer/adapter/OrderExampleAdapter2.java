/*
 * Builds one card per IssueCheckBox: a title, then one child row for each content item that is not
 * hidden, then a bottom row with a delete button. Cards are recycled through a ViewHolder, so
 * lin_content is emptied and filled again on each bind. Each item's demoPic string is split on "|"
 * into network image paths. The first path is loaded as a thumbnail through PicAdapterObserver
 * with the shared RequestQueue, and the full list goes to PicShowPopWindow on tap. Check toggles
 * and deletions change datas in place and call notifyDataSetChanged to rebuild the cards.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.callback.PopBackCallback;
import com.orange.inforetailer.mcustom.popwindow.BackPop;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.model.NetModel.TaskListMode2;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderExampleAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<IssueCheckBox> datas;
    private PicAdapterObserver observer = new PicAdapterObserver();
    /**
     * Queue handed to the observer for network thumbnail requests.
     */
    private RequestQueue mQueue;

    public OrderExampleAdapter2(Context context, List items, RequestQueue mQueue) {
        this.context = context;
        this.datas = items;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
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
        ViewHolder holder = null;
        // Inflates only when no view is being recycled; the holder is stored in the view's tag for
        // later reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_example_top, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.main = (LinearLayout) convertView.findViewById(R.id.lin_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IssueCheckBox mode = datas.get(position);
        if (mode != null) {
            holder.name.setText(mode.getUpname());
            // A recycled card still holds the previous entry's child rows, so they are removed
            // before new ones are added.
            holder.main.removeAllViews();
            if (mode.getContentData() != null) {
                for (int i = 0; i < mode.getContentData().size(); i++) {
                    // Hidden content items get no child row at all.
                    if (!mode.getContentData().get(i).isHidden()) {
                        View footerView1 = LayoutInflater.from(context).inflate(R.layout.item_order_example_content, holder.main, false);
                        final ImageView childcheck = (ImageView) footerView1.findViewById(R.id.img_child_check);
                        TextView count = (TextView) footerView1.findViewById(R.id.tv_count);
                        TextView productName = (TextView) footerView1.findViewById(R.id.tv_title2);
                        final ImageView photo = (ImageView) footerView1.findViewById(R.id.img_photo);
                        childcheck.setImageResource(mode.getContentData().get(i).isCheck() ? R.mipmap.fr_selected3 : R.mipmap.fr_unselected3);
                        // Cleared first because only multi-picture strings set a count.
                        count.setText("");
                        String picNetPath = "";
                        final List<String> netPaths = new ArrayList<>();
                        if (!TextUtils.isEmpty(mode.getContentData().get(i).demoPic)) {
                            String pics = mode.getContentData().get(i).demoPic;
                            // For example, "a|b|c" gives three paths, thumbnail "a" and count
                            // "3张"; a single path with no "|" leaves the count empty.
                            if (pics.contains("|")) {
                                String[] picDetails = pics.split("\\|");
                                netPaths.addAll(Arrays.asList(picDetails));
                                picNetPath = picDetails[0];
                                count.setText(picDetails.length + "张");
                            } else {
                                netPaths.add(pics);
                                picNetPath = pics;
                            }
                        }
                        productName.setText(mode.getContentData().get(i).productName);
                        // With no picture path, both the thumbnail and the count are hidden.
                        if (TextUtils.isEmpty(picNetPath)) {
                            photo.setVisibility(View.GONE);
                            count.setVisibility(View.GONE);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            count.setVisibility(View.VISIBLE);
                            observer.nptifyNetBitmapShow(photo, picNetPath, mQueue);
                        }
                        // Copies the loop index into a final local so the click listener can use
                        // it.
                        final int finalI = i;
                        childcheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles that content item's check flag; the redraw rebuilds the
                                // card, so the icon switches between selected and unselected.
                                mode.getContentData().get(finalI).setCheck(!mode.getContentData().get(finalI).isCheck());
                                notifyDataSetChanged();
                            }
                        });
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (netPaths.size() > 0) {
                                    // Opens the viewer with the network path list, no local list,
                                    // and the edit flag false.
                                    new PicShowPopWindow((Activity) context, null, netPaths, 0, false, new PicShowCallback() {
                                        @Override
                                        public void deletePic(int position2) {
                                            datas.get(position).getPath().remove(position2);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                        holder.main.addView(footerView1);
                    }
                }
            }
            // Added after the content rows, so the delete row always ends the card.
            View footerView2 = LayoutInflater.from(context).inflate(R.layout.item_order_example_bottom, holder.main, false);
            TextView cancel = (TextView) footerView2.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation naming the entry; only sure() removes the entry at the
                    // bound position and redraws.
                    new BackPop((Activity) context, "确定删除 " + mode.getUpname() + " 吗？", new PopBackCallback() {
                        @Override
                        public void sure() {
                            datas.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            holder.main.addView(footerView2);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        LinearLayout main;
    }
}
