/*
 * Builds a full-screen popup with three NumberPicker wheels for province, city and district, and
 * shows it as soon as it is constructed. The constructor inflates the layout, sets up the window,
 * fills the wheels and then shows it. Turning the province wheel refills the city wheel, and that
 * refills the district wheel, so the arrays provinces, citys and countys always match what the
 * wheels display. Cities are looked up by province name and districts by "province,city" in the
 * maps supplied. The confirm button joins the three chosen values with commas, dismisses the
 * window and passes the string to the callback; the dismiss listener calls resetView on every
 * close.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.utils.AreaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 省市区三级选择框，数据取自 AreaUtils。确定时回调 result("省,市,区")，关闭时回调 resetView。
 * isShowAll 为 true（筛选用）时每级都有“全部”可选，选了“全部”的下级也只有“全部”；
 * false（填地址用）时不提供“全部”。构造时即显示。
 */
public class SelectRegionPop3 extends PopupWindow {

    /**
     * Placeholder entry that levelValues puts first when isShowAll is set and removes from the
     * source data otherwise; picking it on one wheel shrinks every wheel below it to this single
     * entry.
     */
    private static final String ALL = "全部";

    private View conentView;
    private Activity context;
    private boolean isShowAll;
    private RegionSelectCallback callback;
    /**
     * Province names for the first wheel, before levelValues adds or strips the placeholder.
     */
    private String[] provinceDatas;
    /**
     * City names keyed by province name.
     */
    private Map<String, String[]> citisDatasMap;
    /**
     * District names keyed by "province,city", the same key updateCountys builds.
     */
    private Map<String, String[]> districtDatasMap;
    private NumberPicker np_province, np_city, np_county;
    /**
     * Values currently shown on each wheel; a wheel's getValue() indexes into its array, so each
     * array is replaced together with its wheel in fill.
     */
    private String[] provinces, citys, countys;

    public SelectRegionPop3(Activity context, boolean isShowAll, RegionSelectCallback callback) {
        // Arguments are evaluated left to right, so loadAreaUtils can fill AreaUtils before its
        // two maps are read here.
        this(context, isShowAll, callback, loadAreaUtils(), AreaUtils.mCitisDatasMap, AreaUtils.mDistrictDatasMap);
    }

    /**
     * 供 SelectRegionPop5 换用另一份地区数据
     */
    protected SelectRegionPop3(Activity context, boolean isShowAll, RegionSelectCallback callback,
                               String[] provinceDatas, Map<String, String[]> citisDatasMap,
                               Map<String, String[]> districtDatasMap) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_select_region, null);
        this.context = context;
        this.isShowAll = isShowAll;
        this.callback = callback;
        this.provinceDatas = provinceDatas;
        this.citisDatasMap = citisDatasMap;
        this.districtDatasMap = districtDatasMap;
        // Order matters: setPopWindow installs the content view, setView finds and fills the
        // pickers inside it, and only then is the window shown.
        setPopWindow();
        setView();
        showPopupWindow();
    }

    /**
     * 地区数据只存进了 resercuse（如关注地区页）还没整理时，先整理一次。
     * getAllArea 的首项是“全部地区”（关注地区页的第 0 行，MyAddr 也去掉它），不是省，不列出
     */
    private static String[] loadAreaUtils() {
        // Builds the AreaUtils tables only on first use; later calls reuse them.
        if (AreaUtils.mProvinceDatas == null) {
            AreaUtils.getData();
        }
        String[] all = AreaUtils.mProvinceDatas;
        // Drops the first entry. Math.min keeps an empty array from failing: length 0 gives
        // copyOfRange(all, 0, 0), an empty result, and 35 entries give 34 provinces.
        return Arrays.copyOfRange(all, Math.min(1, all.length), all.length);
    }

    public void showPopupWindow() {
        // From the constructor the window is not yet showing, so it is anchored to the bottom of
        // the activity's decor view; a call while it is showing closes it instead.
        if (!this.isShowing()) {
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            popDismiss();
        }
    }

    private void popDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        // The window covers the whole display, sized in pixels from the default display.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Transparent background, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close: cancel, confirm and touches outside.
                callback.resetView();
            }
        });
    }

    private void setView() {
        np_province = (NumberPicker) conentView.findViewById(R.id.np_region_province);
        np_city = (NumberPicker) conentView.findViewById(R.id.np_region_city);
        np_county = (NumberPicker) conentView.findViewById(R.id.np_region_county);
        // Keeps the pickers' inner text fields from taking focus, so values cannot be typed and no
        // keyboard opens.
        np_province.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        np_city.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        np_county.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // "全部" is the fallback name: with isShowAll false and no province data the wheel holds
        // just "全部".
        provinces = levelValues(provinceDatas, ALL);
        fill(np_province, provinces);
        // fill has reset the province wheel to index 0, so the lower wheels are filled for the
        // first province.
        updateCitys();

        np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCitys();
            }
        });
        np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCountys();
            }
        });
        conentView.findViewById(R.id.tv_region_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
        conentView.findViewById(R.id.tv_region_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads each array at its wheel's index; wheels at 2, 0 and 1 give provinces[2] +
                // "," + citys[0] + "," + countys[1]. The window is dismissed before the result is
                // delivered.
                String result = provinces[np_province.getValue()] + ","
                        + citys[np_city.getValue()] + ","
                        + countys[np_county.getValue()];
                popDismiss();
                callback.result(result);
            }
        });
    }

    private void updateCitys() {
        String province = provinces[np_province.getValue()];
        // A province with no entry in the map gets its own name as its only city when isShowAll is
        // false, or just "全部" when it is true.
        citys = ALL.equals(province) ? new String[]{ALL} : levelValues(citisDatasMap.get(province), province);
        fill(np_city, citys);
        // The city wheel has just been reset to index 0, so the districts must follow it.
        updateCountys();
    }

    private void updateCountys() {
        String city = citys[np_city.getValue()];
        // The map key is province and city joined by a comma, for example "P,C"; a missing entry
        // falls back to the city name as in updateCitys.
        countys = ALL.equals(city) ? new String[]{ALL} : levelValues(districtDatasMap.get(provinces[np_province.getValue()] + "," + city), city);
        fill(np_county, countys);
    }

    /**
     * 一级的可选项：isShowAll 时保证首项为“全部”，否则去掉“全部”。
     * 没有下级数据时用上级名字代替，结果总是三段。
     */
    private String[] levelValues(String[] src, String parent) {
        // Examples: src {"全部","A","B"} gives {"全部","A","B"} with isShowAll and {"A","B"} without;
        // null src without isShowAll gives {parent}.
        List<String> list = new ArrayList<>();
        if (isShowAll) {
            list.add(ALL);
        }
        if (src != null) {
            for (String s : src) {
                if (!ALL.equals(s)) {
                    list.add(s);
                }
            }
        }
        // Reached only when isShowAll is false, since otherwise "全部" is already in the list; the
        // result therefore always has at least one entry.
        if (list.isEmpty()) {
            list.add(parent);
        }
        return list.toArray(new String[list.size()]);
    }

    private void fill(NumberPicker picker, String[] values) {
        // 换内容前先清掉旧的显示值，否则新的最大值可能超出旧数组
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // levelValues never returns an empty array, so the maximum is at least 0.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Each refill starts at the first entry, which is why the callers refill the lower wheels
        // afterwards.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }
}
