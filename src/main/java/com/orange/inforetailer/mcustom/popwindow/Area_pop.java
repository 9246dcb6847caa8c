/*
 * Shows a full-display, focusable popup listing City items, each with a check mark, and keeps
 * their check flags in step as the user taps. The caller's list is edited in place: each tap flips
 * the tapped City. When the first item is named "全部", it acts as a master switch that both sets
 * the other items and follows them. Every close, whether by the confirm button, an outside touch
 * or the back key, runs the dismiss listener, which tells the callback whether any item ended up
 * checked. The popup opens from the constructor.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.AreaCallback;
import com.orange.inforetailer.model.ViewModel.City;

import java.util.List;

/**
 * 某省的城市多选框。点城市直接改它的选中状态（列表里的 City 对象就是省份下的那些）；
 * 首项名为“全部”时它代表整省，点它全选或全不选。关闭时回调 resetView(是否选了城市)，
 * 调用方据此设置省份的选中状态。构造时即显示，anchor 为空时显示在当前页面上。
 */
public class Area_pop extends PopupWindow {

    private static final String ALL = "全部";

    private View conentView;
    private Activity context;
    private View anchor;
    /**
     * Elements are cast to City on each read, so every element must be a City.
     */
    private List<?> citys;
    private AreaCallback areaCallback;
    private CityAdapter adapter;

    public Area_pop(Activity context, View anchor, List<?> citys, AreaCallback areaCallback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_area_city, null);
        this.context = context;
        this.anchor = anchor;
        this.citys = citys;
        this.areaCallback = areaCallback;
        setPopWindow();
        setView();
        showPopupWindow();
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            // With no anchor, the activity's decor view is used; Gravity.CENTER with zero offsets
            // centres the popup on the screen in both cases.
            View parent = anchor != null ? anchor : context.getWindow().getDecorView();
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            // A second call while showing closes the popup instead, so this method toggles.
            popDismiss();
        }
    }

    private void popDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // hasChecked counts the "全部" item too, but that item only ends up checked together
                // with all its cities, except when it is the list's only item.
                areaCallback.resetView(hasChecked());
            }
        });
    }

    private void setView() {
        ListView listView = (ListView) conentView.findViewById(R.id.lv_area_city);
        adapter = new CityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = getCity(position);
                city.setCheck(!city.isCheck());
                // Tapping the "全部" row copies its new state to every city; e.g. with three
                // unchecked cities, one tap checks all four rows.
                if (position == 0 && hasAllItem()) {
                    // “全部”带动整省
                    for (int i = 1; i < citys.size(); i++) {
                        getCity(i).setCheck(city.isCheck());
                    }
                } else if (hasAllItem()) {
                    boolean all = true;
                    for (int i = 1; i < citys.size(); i++) {
                        if (!getCity(i).isCheck()) {
                            all = false;
                        }
                    }
                    getCity(0).setCheck(all);
                }
                // The check flags live in the City objects, so the list is redrawn from them
                // rather than from any row state.
                adapter.notifyDataSetChanged();
            }
        });
        conentView.findViewById(R.id.tv_area_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
    }

    private City getCity(int position) {
        return (City) citys.get(position);
    }

    private boolean hasAllItem() {
        // The size check keeps an empty list from reading index 0.
        return citys.size() > 0 && TextUtils.equals(ALL, getCity(0).getCity());
    }

    private boolean hasChecked() {
        for (int i = 0; i < citys.size(); i++) {
            if (getCity(i).isCheck()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows come straight from citys and show each City's name with one of two check icons, chosen
     * by isCheck.
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return citys.size();
        }

        @Override
        public Object getItem(int position) {
            return citys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled row is passed in. The name and icon are
                // set on every call, so a recycled row never keeps an old state.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_area_city, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tv_area_city_name);
            ImageView check = (ImageView) convertView.findViewById(R.id.img_area_city_check);
            City city = getCity(position);
            name.setText(city.getCity());
            check.setImageResource(city.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            return convertView;
        }
    }
}
