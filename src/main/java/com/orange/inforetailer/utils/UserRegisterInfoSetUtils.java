/*
 * Keeps registration choices in static fields shared across the app: lookup lists for brands,
 * store types, categories, terminal brands and provinces, plus the account and two free-text
 * entries. release resets the account and the five lists.
 */
package com.orange.inforetailer.utils;

import com.orange.inforetailer.model.NetModel.BrandListMode;
import com.orange.inforetailer.model.NetModel.QuotaListMode;
import com.orange.inforetailer.model.NetModel.StoreTypeListMode;
import com.orange.inforetailer.model.ViewModel.Province;

import java.util.ArrayList;
import java.util.List;

public class UserRegisterInfoSetUtils {

    /**
     * These lists are public and created once. release clears them in place, so any code holding a
     * reference to one of them sees it empty afterwards.
     */
    public static List<BrandListMode.BrandInfoDate> BrandInfoDatas = new ArrayList<>();//品牌列表
    public static List<StoreTypeListMode.StoreTypeDate> StoreTypeDatas = new ArrayList<>();//店铺类型列表
    public static List<QuotaListMode.QuotaPDate> QuotaPDatas = new ArrayList<>();//品类列表
    public static List<BrandListMode.BrandInfoDate> Shop2Datas = new ArrayList<>();//终端品牌列表
    public static List<Province> ProvinceDatas = new ArrayList<>();//省份列表
    private static String account;//账号
    private static String otherBrands;//其他品牌

    private static String otherQuotas;//其他品类

    public static void setAccount(String account) {
        UserRegisterInfoSetUtils.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static String getOtherBrands() {
        return otherBrands;
    }

    public static String getOtherQuotas() {
        return otherQuotas;
    }

    public static void setOtherQuotas(String otherQuotas) {
        UserRegisterInfoSetUtils.otherQuotas = otherQuotas;
    }

    public static void setOtherBrands(String otherBrands) {
        UserRegisterInfoSetUtils.otherBrands = otherBrands;
    }

    /**
     * Clears the five lists and sets account to null; otherBrands and otherQuotas are not reset
     * and keep their values.
     */
    public static void release() {
        account = null;
        BrandInfoDatas.clear();
        StoreTypeDatas.clear();
        QuotaPDatas.clear();
        ProvinceDatas.clear();
        Shop2Datas.clear();
    }

}
