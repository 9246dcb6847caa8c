/*
 * Binds a list of CheckBoxItem entries to rows with a label and an input box, and copies each edit
 * back into the matching item, so the list itself ends up holding the entered values. getView
 * inflates a row only when no recycled view is given, and attaches one TextWatcher at that moment.
 * On every bind it sets the EditText's tag to the current position before setting its text. The
 * watcher uses that tag to choose which item to update, so the tag and the shared datas list are
 * what link the two.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.CheckBoxItem;

import java.util.List;

/**
 * 企业信息填写列表。每行左边是标签（CheckBoxItem 构造时给的名称），右边是输入框；
 * 输入的文字随时写回该项的 content，页面提交时用 getContent() 读取。
 */
public class CorportionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference from the constructor. The watcher writes into these same objects, so the
     * caller reads the results from the list it passed in.
     */
    private List<CheckBoxItem> datas;
    private LayoutInflater layoutInflater;

    public CorportionAdapter(Context context, List<CheckBoxItem> datas) {
        this.context = context;
        this.datas = datas;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_corporation_info, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.content = (EditText) convertView.findViewById(R.id.ed_content);
            // One watcher per inflated row. It reads the row's current position from the
            // EditText's tag, which is set before the text on every bind.
            holder.content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Object tag = holder.content.getTag();
                    if (tag != null) {
                        // The tag holds the boxed position from the latest bind. The text is
                        // trimmed before it is stored, so "  abc " is kept as "abc".
                        datas.get((int) tag).setContent(s.toString().trim());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CheckBoxItem item = datas.get(position);
        if (item != null) {
            holder.name.setText(item.getName());
            holder.content.setTag(position);
            // This setText also fires afterTextChanged. Because the tag was already updated, that
            // stores the trimmed text back into this same item.
            holder.content.setText(item.getContent());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        EditText content;
    }
}
