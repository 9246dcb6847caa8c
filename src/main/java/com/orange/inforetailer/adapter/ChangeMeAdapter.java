/*
 * Lists profile fields, each as a title and an edit field, and writes edits back into the caller's
 * MeModel list. getView builds each row from scratch, then attaches a TextWatcher through
 * addTextWatch. The watcher stores the typed text as that position's content.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.model.ViewModel.MeModel;

import java.util.List;

/**
 * 修改个人信息列表的适配器
 */

public class ChangeMeAdapter extends BaseAdapter {
    private Context context;
    private List<MeModel> datas;
    private LayoutInflater layoutInflater;


    public ChangeMeAdapter(Context context, List list) {
        this.context = context;
        this.datas = list;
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
        // convertView is ignored and a new row is inflated on every call, so each row view carries
        // one watcher, and typed text is not kept when the row is rebuilt.
        convertView = layoutInflater.inflate(R.layout.item_mainpage_changeme,
                parent, false);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.main);
        EditText content = (EditText) convertView.findViewById(R.id.tv_content);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        View line = convertView.findViewById(R.id.line);
        MeModel info = datas.get(position);
        if (info != null) {

            // The stored content is set as the hint, not the text, so the field starts empty.
            // After a rebuild the hint shows the latest written content.
            content.setHint(info.getContent());
            // Fields titled 注册手机号: or 名片 are read-only.
            content.setEnabled(!(TextUtils.equals("注册手机号:",info.getName()) || TextUtils.equals("名片", info.getName())));

            title.setText(" " + info.getName());
            // The divider is hidden on the last row only.
            line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
        addTextWatch(content, position);
        return convertView;
    }

    private void addTextWatch(EditText content, final int position) {
        content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            // Captured when the watcher is attached, so an emptied field falls back to the content
            // as it stood at this bind, not an older value.
            private final String original = datas.get(position).getContent();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is written back into the model at this position. Text equal to the
                // stored value is not written again, and an emptied field restores the stored value.
                String text = s.length() == 0 ? original : s.toString();
                if (!(TextUtils.equals(text, datas.get(position).getContent()))) {
                    datas.get(position).setContent(text);
                }

            }

        });
    }


}
