/*
 * Binds a list of IssueCheckBox entries to list rows, one row per entry. Each row has a header
 * with name, title and a toggle icon, and below it a block of child rows, one per content item,
 * each with a selection icon, product name, optional photo and photo count. The entry's check flag
 * drives both the header icon and whether the child block is shown, and child rows are inflated
 * again on every getView call. The adapter also acts as the list's scroll listener: image loading
 * is skipped while the user drags, and an idle scroll state redraws the list so the skipped images
 * load. Child icon taps flip the model, then post a message to the Handler, which updates the
 * tapped icon.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.model.NetModel.TaskListMode2;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.observer.PicAdapterObserver;
import com.orange.inforetailer.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IssueAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener {
    private Context context;
    private List<IssueCheckBox> datas;
    private LayoutInflater layoutInflater;
    private RequestQueue mQueue;
    /**
     * One loader shared by all rows, given the target view, a URL and the request queue to show a
     * network bitmap.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();
    /**
     * True only between SCROLL_STATE_TOUCH_SCROLL and the next idle or fling state; read by
     * getView to decide whether photos are loaded.
     */
    private boolean isScrolling = false;
    /**
     * The list reference is stored as given, so the caller's later changes show after
     * notifyDataSetChanged; elements are used as IssueCheckBox, so any other element type fails in
     * getView.
     */
    public IssueAdapter2(Context context, List datas, RequestQueue mQueue) {
        this.context = context;
        this.datas = datas;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the index itself rather than the entry; callers must look up datas themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Message codes matched by the switch in the handler's handleMessage.
     */
    private final int SEND_CHECK = 1;

    private final int SEND_IMG = 2;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the header layout and caches its views in a ViewHolder tag; a
        // recycled row reuses them.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_issue_top, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            holder.line = convertView.findViewById(R.id.line);
            holder.main = (LinearLayout) convertView.findViewById(R.id.lin_details);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final IssueCheckBox mode = datas.get(position);
        if (mode != null) {

            holder.title.setVisibility(TextUtils.isEmpty(mode.getUptitle()) ? View.GONE : View.VISIBLE);

            // The literal title is shown only on the first row, so repeated entries with it do not
            // each show a header title.
            if ("自定义".equals(mode.getUptitle()) && position != 0) {
                holder.title.setVisibility(View.GONE);
            }
            holder.name.setText(mode.getUpname());
            holder.title.setText(mode.getUptitle());
            holder.check.setImageResource(mode.isCheck() ? R.mipmap.fr_tip_complete : R.mipmap.fr_tip_edit);

            // mode is the same object as datas.get(position), so this flips its flag; the full
            // redraw then shows or hides the child block and swaps the icon.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datas.get(position).setCheck(!mode.isCheck());
                    IssueAdapter2.this.notifyDataSetChanged();
                }
            });
            holder.main.setVisibility(mode.isCheck() ? View.VISIBLE : View.GONE);
            // Recycled rows still hold the previous entry's child rows, so they are cleared before
            // the current children are added.
            holder.main.removeAllViews();
            if (mode.getContentData() != null) {
                for (int i = 0; i < mode.getContentData().size(); i++) {
                    View footerView = LayoutInflater.from(context).inflate(
                            R.layout.item_issue_bottom, holder.main, false);
                    final ImageView childcheck = (ImageView) footerView.findViewById(R.id.img_child_check);
                    TextView count = (TextView) footerView.findViewById(R.id.tv_count);
                    TextView productName = (TextView) footerView.findViewById(R.id.tv_title2);
                    final ImageView photo = (ImageView) footerView.findViewById(R.id.img_photo);
                    childcheck.setImageResource(mode.getContentData().get(i).isCheck() ? R.mipmap.fr_selected3 : R.mipmap.fr_unselected3);

                    // Cleared first because the count is only set when there are several paths.
                    count.setText("");
                    final int finalI = i;
                    // Per-child list captured by this child's photo click listener.
                    final List<String> netPaths = new ArrayList<>();
                    String picNetPath = "";
                    // demoPic may hold several paths separated by "|"
                    if (!TextUtils.isEmpty(mode.getContentData().get(i).demoPic)) {
                        String pics = mode.getContentData().get(i).demoPic;
                        // Example: "a.jpg|b.jpg|c.jpg" splits into three paths, the first is
                        // displayed and the count reads "3张"; a single path leaves the count
                        // empty.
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

                    // Without any path both photo and count are hidden; with a path both are
                    // visible, even when the count text is empty.
                    if (TextUtils.isEmpty(picNetPath)) {
                        photo.setVisibility(View.GONE);
                        count.setVisibility(View.GONE);
                    } else {
                        photo.setVisibility(View.VISIBLE);
                        count.setVisibility(View.VISIBLE);
                        // Loads only when not dragging and the entry is expanded; a bitmap already
                        // held by the item is used directly, otherwise the observer fetches
                        // picNetPath through mQueue.
                        if (!isScrolling && mode.isCheck()) {
                            if (mode.getContentData().get(i).getImg() != null) {
                                photo.setImageBitmap(mode.getContentData().get(i).getImg());
                            } else {
                                observer.nptifyNetBitmapShow(photo, picNetPath, mQueue);
                            }
                        }
                    }

                    childcheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The model is flipped here and the message carries the row position,
                            // the child index and the icon view, so the handler can redraw just
                            // that icon.
                            mode.getContentData().get(finalI).setCheck(!mode.getContentData().get(finalI).isCheck());
                            Message msg = new Message();
                            msg.what = SEND_CHECK;
                            msg.arg1 = position;
                            msg.arg2 = finalI;
                            msg.obj = childcheck;
                            handler.sendMessage(msg);


                        }
                    });
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the picture popup on this child's paths from index 0; its
                            // delete callback removes index pos from the entry's getPath() list
                            // and redraws.
                            if (netPaths.size() > 0) {
                                new PicShowPopWindow((Activity) IssueAdapter2.this.context, null, netPaths, 0, false, new PicShowCallback() {
                                    @Override
                                    public void deletePic(int pos) {
                                        datas.get(position).getPath().remove(pos);
                                        notifyDataSetChanged();
                                    }
                                });
                            }

                        }
                    });
                    holder.main.addView(footerView);
                }
            }

        }
        return convertView;
    }

    /**
     * Idle clears the flag and redraws so rows bound during a drag get their photos; fling also
     * clears it, so photos still load while flinging.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                DebugLog.e("tag", "停止...");
                isScrolling = false;
                notifyDataSetChanged();
                break;

            case SCROLL_STATE_TOUCH_SCROLL:
                DebugLog.e("tag", "正在滑动...");
                isScrolling = true;
                break;

            case SCROLL_STATE_FLING:
                DebugLog.e("tag", "开始滚动...");
                isScrolling = false;
                break;
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reads the already flipped flag for the given position and child index and sets
                // the icon directly, without redrawing the whole list.
                case SEND_CHECK:
                    ((ImageView) msg.obj).setImageResource(datas.get(msg.arg1).getContentData().get(msg.arg2).isCheck() ? R.mipmap.fr_selected3 : R.mipmap.fr_unselected3);
                    break;
                // Sets the item's bitmap on the view in msg.obj only when the item already holds
                // one.
                case SEND_IMG:
                    Log.e("TAG", "send img " + datas.get(msg.arg1).getContentData().get(msg.arg2).getImg());
                if (datas.get(msg.arg1).getContentData().get(msg.arg2).getImg() != null) {
                    ((ImageView)msg.obj).setImageBitmap(datas.get(msg.arg1).getContentData().get(msg.arg2).getImg());
                }
                break;
            }
        }
    };

    /**
     * Views of one header row, cached in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView name;
        TextView title;
        ImageView check;
        View line;
        LinearLayout main;
    }


}
