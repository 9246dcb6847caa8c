/*
 * Shows each IssueCheckBox entry as a list row with a title, an editable text, a photo count and a
 * thumbnail of the entry's first photo. getView inflates a new row on every call and attaches
 * click handlers that change the shared datas list in place. The handlers toggle edit mode, delete
 * one photo through PicShowPopWindow, or remove the whole entry. Each change ends with
 * notifyDataSetChanged so all rows are bound again from datas. Text typed into a row is written
 * back to the entry's name by the TextWatcher added in addTextWatch.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.PicShowCallback;
import com.orange.inforetailer.mcustom.popwindow.PicShowPopWindow;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.model.ViewModel.PhotoMode;
import com.orange.inforetailer.observer.PicAdapterObserver;

import java.util.List;

public class OrderExampleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list reference itself, so removals and edits made here change the
     * caller's list.
     */
    private List<IssueCheckBox> datas;
    private PicAdapterObserver observer = new PicAdapterObserver();

    public OrderExampleAdapter(Context context, List items) {
        this.context = context;
        this.datas = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the IssueCheckBox entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a fresh row, and its listeners and
        // TextWatcher belong only to that row.
        View mainView = layoutInflater.inflate(R.layout.item_order_example, parent, false);
        final ImageView photo = (ImageView) mainView.findViewById(R.id.img_photo);
        final TextView name = (TextView) mainView.findViewById(R.id.tv_name);
        final EditText content = (EditText) mainView.findViewById(R.id.tv_content);
        final TextView edit = (TextView) mainView.findViewById(R.id.tv_edit);
        final TextView cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
        final TextView photocount = (TextView) mainView.findViewById(R.id.tv_photo_count);
        final IssueCheckBox info = datas.get(position);
        if (info != null) {
            name.setText(info.getUpname());
            content.setEnabled(info.isEdit());
            content.setText(info.getName());
            // Shows the number of stored photos; for example, three paths gives "共 3 张".
            photocount.setText("共 " + info.getPath().size() + " 张");
            edit.setText(info.isEdit() ? "确定" : "编辑");
            // View.setBackground exists only from API 16, so older devices keep the background set
            // in the layout.
            if (Build.VERSION.SDK_INT >= 16)
                edit.setBackground(info.isEdit() ? context.getResources().getDrawable(R.drawable.circular_bead_btn_bg_blue3) : context.getResources().getDrawable(R.drawable.circular_bead_btn_bg_blue));
            // The thumbnail is the first path; an entry with no photos shows the launcher icon
            // instead.
            if (info.getPath().size() > 0) {
                observer.notifyBitmapShow(photo, info.getPath().get(0).getPath());
            } else {
                photo.setImageResource(R.mipmap.ic_launcher);
            }
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info.getPath().size() > 0) {
                        // Passes the entry's own path list and its edit flag; deletePic removes
                        // the chosen index from that entry's paths and redraws, which updates the
                        // count.
                        new PicShowPopWindow((Activity) context, info.getPath(), null, 0, info.isEdit(), new PicShowCallback() {
                            @Override
                            public void deletePic(int position2) {
                                datas.get(position).getPath().remove(position2);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the edit flag; the redraw enables or disables the text field and
                    // switches the button between "确定" and "编辑".
                    datas.get(position).setEdit(!info.isEdit());
                    notifyDataSetChanged();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time; the redraw binds the
                    // remaining rows again with their shifted positions.
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });

            // The watcher is added after setText, so filling the field during binding does not
            // write back through it.
            addTextWatch(content, position);
        }
        return mainView;
    }

    private void addTextWatch(EditText editText, final int position) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart, editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes only when the text differs from the stored name, so an unchanged value is
                // not set again.
                if (!TextUtils.equals(s.toString(), datas.get(position).getName())) {
                    datas.get(position).setName(s.toString());
                }
            }
        });
    }
}
