/*
 * Backs an editable list of custom shops. Each row binds a CustomShopItemMode's name, address and
 * region and writes edits straight back into the same list. Text watchers copy typed text into the
 * model, and tapping the region row opens SelectRegionPop3, whose result updates the region and
 * refreshes the list. Delete removes the entry, decrements current_count and reports the new value
 * through CountRespone. The owner sets current_count through the constructor or setCount, and the
 * adapter itself only decrements it.
 */
package com.orange.inforetailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.mcustom.popwindow.SelectRegionPop3;
import com.orange.inforetailer.model.ViewModel.CustomShopItemMode;
import com.orange.inforetailer.utils.AreaUtils;

import java.util.List;

/**
 * 自定义店铺Adapter
 */
public class CustomShopItemAdapter extends BaseAdapter {

    private Context context;
    private List<CustomShopItemMode> datas;
    private LayoutInflater layoutInflater;
    private int current_count;
    private CountRespone countRespone;

    /**
     * Tells addTextWatch which model field, name or address, a watcher writes to.
     */
    private final int NAME = 1;
    private final int ADDR = 2;

    public CustomShopItemAdapter(Context context, List datas,int current_count, CountRespone countRespone) {
        this.context = context;
        this.datas = datas;
        this.current_count = current_count;
        this.countRespone = countRespone;
        this.layoutInflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the counter without calling countRespone.
     */
    public void setCount(int count){
        current_count = count;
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

        // A fresh row is inflated on every call instead of reusing convertView. Each row therefore
        // gets new EditTexts, so the watchers added below never pile up on a recycled field.
        convertView = layoutInflater.inflate(R.layout.item_costomshop, parent, false);

        EditText name = (EditText) convertView.findViewById(R.id.ed_name);
        TextView regiondetails = (TextView) convertView.findViewById(R.id.tv_regiondetails);
        EditText addr = (EditText) convertView.findViewById(R.id.ed_addr);
        TableRow region = (TableRow) convertView.findViewById(R.id.gr_region);
        TextView delete = (TextView) convertView.findViewById(R.id.tv_delete);

        CustomShopItemMode info = datas.get(position);

        if (info != null) {

            // A null or empty name or address is shown as an empty field.
            name.setText(TextUtils.isEmpty(info.getName()) ? "" : info.getName());
            addr.setText(TextUtils.isEmpty(info.getAddr()) ? "" : info.getAddr());
            // A region string whose three parts are all null ("null|null|null") is replaced by the
            // placeholder "省、市、区".
            regiondetails.setText(TextUtils.equals(info.getRegiondetails(), "null|null|null") ? "省、市、区" : info.getRegiondetails());
            // The watchers are attached after the setText calls above, so the initial text fill
            // does not write back into the model.
            addTextWatch(name, NAME, position);
            addTextWatch(addr, ADDR, position);

            region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup opens only when AreaUtils.resercuse is non-null; otherwise the tap
                    // does nothing. The context must be an Activity for the cast to work.
                    if (AreaUtils.resercuse != null) {
                        new SelectRegionPop3((Activity) context, true,new RegionSelectCallback() {
                            @Override
                            public void result(String x) {
                                // The selected region string is stored on this row's entry, and
                                // the refresh redraws the rows from the list.
                                datas.get(position).setRegiondetails(x);
                                CustomShopItemAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void resetView() {

                            }
                        });
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decremented count is reported before the entry is removed. After the
                    // refresh, rows are rebuilt with shifted positions; for example, removing
                    // index 1 of 3 moves the former index 2 to index 1.
                    current_count--;
                    countRespone.notifyCount(current_count);
                    datas.remove(position);
                    CustomShopItemAdapter.this.notifyDataSetChanged();
                }
            });

        }

        return convertView;
    }

    /**
     * Toggles the soft keyboard with HIDE_NOT_ALWAYS only when the input method manager reports it
     * is active.
     */
    private void toggleInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only afterTextChanged writes to the model, and only when the text differs from the stored
     * field, so setting the same text again changes nothing.
     */
    private void addTextWatch(final EditText editText, final int type, final int position) {
        editText.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                switch (type) {

                    case NAME:
                        if (!TextUtils.equals(s.toString(), datas.get(position).getName())) {
                            datas.get(position).setName(s.toString());
                        }
                        break;

                    case ADDR:
                        if (!TextUtils.equals(s.toString(), datas.get(position).getAddr())) {
                            datas.get(position).setAddr(s.toString());
                        }
                        break;
                }


            }
        });
    }

    /**
     * Receives the shop counter after each row deletion.
     */
    public interface CountRespone {
        void notifyCount(int current_count);
    }
}
