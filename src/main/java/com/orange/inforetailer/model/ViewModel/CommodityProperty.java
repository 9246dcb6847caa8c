/*
 * Keeps one shared, in-progress commodity settings form. getInstence lazily builds a single
 * instance and returns it to every caller. Callers write the public fields and the check flags of
 * the option lists. isEdit reports whether every required part is filled in, and releaseDatas
 * resets most of the form for the next use.
 */
package com.orange.inforetailer.model.ViewModel;

import android.content.Context;
import android.text.TextUtils;

import com.orange.inforetailer.model.NetModel.shop.TaskInfoMode;

import java.util.ArrayList;
import java.util.List;

public class CommodityProperty {

    /**
     * The single instance, which also holds the Context of whichever caller created it.
     */
    private static CommodityProperty commodityProperty = null;
    public String img1;//商品缩略图
    public String img2;//商品宣传图
    public String productId;//商品ID
    public String num;//调研要求
    public String store_type;//门店类型

    /**
     * checkIsEdit treats 0 as not set and fails while periods is 0.
     */
    public int periods = 0;//调研周期
    public String date;//调研周期的其它设置
    public String acceptDate;//验收日期
    public String startDate;//调研时间建议的开始日期
    public String endDate;//调研时间建议的结束日期

    public List<TaskInfoMode.Quota2> setting1; // 调研设置
    public List<TaskInfoMode.CityLevel2> setting2; //执行城市
    public List<TaskInfoMode.executeTime2> setting3; //执行时间


    public List<SingleSelectMode> updateRates;//数据刷新间隔时间

    public List<ShopItemMode> shopdatas = new ArrayList<>(); //门店数据

    /**
     * checkIsEdit compares this with 1 and 3 to decide whether date is required and whether it
     * must lie between 1 and 31.
     */
    public int quotas;//设置份数
    public int productNum;//单份价格

    private boolean isEdit = false;
    private Context context;

    private CommodityProperty(Context context) {
        this.context = context;
    }

    /**
     * Only the first call builds the instance and keeps that call's context; later calls ignore
     * their argument and return the same object.
     */
    public static CommodityProperty getInstence(Context context) {
        if (commodityProperty == null) {
            commodityProperty = new CommodityProperty(context);
            // A freshly built instance has these four lists null, so each one gets an empty list;
            // shopdatas already has one from its initializer.
            if (commodityProperty.updateRates == null) {
                commodityProperty.updateRates = new ArrayList<>();
            }
            if (commodityProperty.setting1 == null) {
                commodityProperty.setting1 = new ArrayList<>();
            }
            if (commodityProperty.setting2 == null) {
                commodityProperty.setting2 = new ArrayList<>();
            }
            if (commodityProperty.setting3 == null) {
                commodityProperty.setting3 = new ArrayList<>();
            }
        }
        return commodityProperty;
    }

    public void setEdit(boolean edit) {
        this.isEdit = edit;
    }

    /**
     * Computed on every call by checkIsEdit; the isEdit field written by setEdit is not read here.
     */
    public boolean isEdit() {
        return checkIsEdit();
    }

    /**
     * Clears the four lists in place, so any code holding those list references sees them empty;
     * date, quotas, shopdatas and context keep their values.
     */
    public void releaseDatas(){
        num = "";
        store_type = "";
        img1 = "";
        img2 = "";
        acceptDate = null;
        startDate = null;
        endDate = null;
        periods = 0;
        productNum = 0;
        productId = null;
        isEdit = false;
        if (updateRates != null) {
            updateRates.clear();
        }
        if (setting1 != null) {
            setting1.clear();
        }
        if (setting2 != null) {
            setting2.clear();
        }
        if (setting3 != null) {
            setting3.clear();
        }
    }

    /**
     * Runs the required-field checks in order, returns false at the first one that fails, and
     * returns true only when all of them pass; an empty option list counts as nothing selected.
     */
    private boolean checkIsEdit() {
        boolean ok = false;
        if (commodityProperty.periods == 0) return false;

        if (TextUtils.isEmpty(commodityProperty.acceptDate)){}//验收日期

        ok = false;
        for (int i = 0; i < commodityProperty.updateRates.size(); i++) {
            if (commodityProperty.updateRates.get(i).isCheck()) ok = true;
        }
        if (!ok) return false; //数据刷新周期

        // With quotas 1 the date may be empty; with any other quotas value, a null or empty date
        // fails.
        if (commodityProperty.quotas != 1 && TextUtils.isEmpty(commodityProperty.date))
            return false;//调研周期

        // With quotas 3 the date must parse to a number from 1 to 31: "15" passes, "0" or "32"
        // fails, and a non-numeric date throws NumberFormatException out of isEdit instead of
        // returning false.
        if (commodityProperty.quotas == 3 && !TextUtils.isEmpty(commodityProperty.date) && (Integer.parseInt(commodityProperty.date) < 1 || Integer.parseInt(commodityProperty.date) > 31))
            return false;// 调研周期

        ok = false;
        for (int i = 0; i < commodityProperty.setting1.size(); i++) {
            if (commodityProperty.setting1.get(i).check) ok = true;
        }
        if (!ok) return false;//调研设置

        ok = false;
        for (int i = 0; i < commodityProperty.setting2.size(); i++) {
            if (commodityProperty.setting2.get(i).check) ok = true;
        }
        if (!ok)return false; //执行城市

        ok = false;
        for (int i = 0; i < commodityProperty.setting3.size(); i++) {
            if (commodityProperty.setting3.get(i).check) ok = true;
        }
        if (!ok)return false;//执行时间

        if (TextUtils.isEmpty(acceptDate)) return false;//验收日期

        // need becomes true when the setting3 entry named "1" is checked, and only then are
        // startDate and endDate required.
        boolean need = false;
        for (int i = 0; i < commodityProperty.setting3.size(); i++) {
            // Matched by its code, as SelectCommoditySettingAdapter3 shows it.
            if (TextUtils.equals(commodityProperty.setting3.get(i).name,"1") && commodityProperty.setting3.get(i).check)need = true;//所有店铺相同的执行时间
        }
        if (need && TextUtils.isEmpty(commodityProperty.startDate))return false;//执行时间

        if (need && TextUtils.isEmpty(commodityProperty.endDate)) return false;//执行时间

        if (commodityProperty.shopdatas.size() == 0) return false;//门店

        if (TextUtils.isEmpty(commodityProperty.productId)) return false;//商品


        return true;
    }
}
