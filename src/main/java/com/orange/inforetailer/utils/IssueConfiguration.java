/*
 * Holds the choices gathered while a task is being published, as static fields shared by every
 * screen in that flow. Screens fill the lists and scalars, the getters turn the checked entries
 * into delimited strings, and cleanData resets every field to its start value. Because the state
 * is global, a flow started before cleanData runs sees what the previous one left behind.
 */
package com.orange.inforetailer.utils;

import com.orange.inforetailer.model.ViewModel.AddMaterialMode;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.model.ViewModel.ShopItemMode;
import com.orange.inforetailer.model.ViewModel.SingleSelectMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务发布时缓存的配置参数
 */
public class IssueConfiguration {

    /**
     * 是不是点的悬浮菜单进来的
     */
    public static boolean IsActive = true;

    /**
     * 物料
     */
    public static List<IssueCheckBox> IssueCheckBoxItems = new ArrayList<IssueCheckBox>();

    /**
     * 门店
     */
    public static List<ShopItemMode> ShopItems = new ArrayList<ShopItemMode>();
    /**
     * 满选
     */
    public static boolean shopSelectAll = false;

    /**
     * 任务id
     */
    public static long taskid = 0;

    /**
     * 门店评级
     */
    public static int proudctLevel = 0;

    /**
     * 任务频率id
     */
    public static int quotas = 0;

    /**
     * 周选择的值
     */
    public static String day = "";


    /**
     * 开始时间
     */
    public static String start = "";

    /**
     * 结束时间
     */
    public static String end = "";

    /**
     * 任务频率适用的商品更新率
     */
    public static List<SingleSelectMode> updateRates = new ArrayList<SingleSelectMode>();


    /**
     * 任务发布所需的频率
     */
    public static List<SingleSelectMode> taskQuotas = new ArrayList<SingleSelectMode>();

    /**
     * 每个频率所含天数
     */
    public static List<SingleSelectMode> daysList = new ArrayList<SingleSelectMode>();

    /**
     * 门店类型
     */
    public static List<SingleSelectMode> category = new ArrayList<SingleSelectMode>();

    /**
     * 物料
     */
    public static List<AddMaterialMode> maters = new ArrayList<AddMaterialMode>();

    /**
     * 获取频率
     */
    public static String getQuotas() {
        // Collects the names of checked frequencies with a "|" after each: checked a and c out of
        // a, b and c build "a|c|", and the last character is cut to give "a|c".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < taskQuotas.size(); i++) {
            if (taskQuotas.get(i).isCheck()) {
                buffer.append(taskQuotas.get(i).getName());
                buffer.append("|");
            }
        }
        // With nothing checked the buffer is empty and "" is returned, which also avoids calling
        // substring(0, -1).
        return buffer.length() == 0 ? "" : buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    /**
     * 获取选取的门店id（自添加店铺没有id，见getCustomStore）
     */
    public static String geShops() {
        // Select-all short-circuits and returns the fixed all-shops string without reading
        // ShopItems.
        if (shopSelectAll) {
            return "全部";
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < ShopItems.size(); i++) {
            // Custom shops are left to getCustomStore; checked shops with ids 5 and 9 give "5||9"
            // once the trailing separator is cut.
            if (ShopItems.get(i).isCheck() && !ShopItems.get(i).isCustom) {
                buffer.append(ShopItems.get(i).getId());
                buffer.append("||");
            }
        }
        // Two characters are cut because the separator is "||".
        return buffer.length() == 0 ? "" : buffer.toString().substring(0, buffer.toString().length() - 2);
    }

    /**
     * 自添加店铺，格式：店铺名称|地址各段，多个用双竖杠分隔
     */
    public static String getCustomStore(List<ShopItemMode> shops) {
        // Given name "A" and address "X,Y,Z 1 Rd", split(" ", 2) yields ["X,Y,Z","1 Rd"] and the
        // entry is "A|X|Y|Z|1 Rd"; everything after the first space is kept in a[1].
        // An address without a space gives "A|null|null|null|null|null".
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < shops.size(); i++) {
            // Unlike geShops, reads the list passed in and ignores both the check state and
            // shopSelectAll, so every custom shop is included.
            if (shops.get(i).isCustom) {
                s.append(shops.get(i).getName());
                s.append("|");
                if (shops.get(i).getAddr().contains(" ")) {
                    String[] a = shops.get(i).getAddr().split(" ", 2);
                    // Commas in the first address part become field separators, so the number of
                    // commas in that part sets how many fields the entry gets.
                    s.append(a[0].replaceAll(",", "|"));//去除市区中源自地址的,
                    s.append("|");
                    s.append(a[1]);
                } else {
                    s.append("null|null|null|null|null");
                }
                s.append("||");
            }
        }
        // Cuts the final "||" so that it only appears between entries.
        return s.length() == 0 ? "" : s.toString().substring(0, s.toString().length() - 2);
    }

    /**
     * 获取时间
     */
    public static String getTime() {
        String time = "";
        // quotas picks the form of the time value: 2 gives the id of the first checked daysList
        // entry, 3 gives day, and any other value gives "".
        switch (quotas) {
            case 2:
                StringBuffer daysString = new StringBuffer();
                for (int i = 0; i < daysList.size(); i++) {
                    if (daysList.get(i).isCheck()) {
                        daysString.append(daysList.get(i).getId());
                        // Stops at the first checked entry, so at most one id is appended even
                        // when several are checked; if none is checked the result is "".
                        break;
                    }
                }
                time = daysString.toString();
                break;
            case 3:
                time = day;
                break;
            default:
                break;
        }
        return time;
    }

    // 清空垃圾数据
    public static void cleanData() {
        // IsActive goes back to true, its declared start value, not to false.
        IsActive = true;
        // Lists are cleared in place rather than replaced, so any code that holds a reference to
        // them also sees them empty.
        IssueCheckBoxItems.clear();
        ShopItems.clear();
        taskid = 0;
        proudctLevel = 0;
        quotas = 0;
        shopSelectAll = false;
        day = "";
        start = "";
        end = "";
        updateRates.clear();
        taskQuotas.clear();
        daysList.clear();
        category.clear();
        maters.clear();
    }
}
