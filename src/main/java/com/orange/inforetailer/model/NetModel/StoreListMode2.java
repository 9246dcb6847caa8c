/*
 * Same store page as StoreListMode, plus a storeTypes array beside the paging fields.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class StoreListMode2 extends BaseMode {


    // 总页数
    public int page_total;
    /**
     * Plain array kept apart from each store's own storeType string; it is null until assigned.
     */
    public String[] storeTypes;
    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<StoreInfoDate> datas;

    /**
     * Field-for-field copy of StoreListMode.StoreInfoDate, but a separate type, so values only
     * pass between the two by copying.
     */
    public class StoreInfoDate {
        // 门店ID
        public Long id;
        // 门店code
        public String storeCode;
        // 门店名称
        public String storeName;
        // 门店所在省份
        public String province;
        // 门店所在城市
        public String city;
        // 门店所在县
        public String county;
        // 门店的详细地址
        public String address;
        // 门店经度
        public String lng;
        // 门店纬度
        public String lat;
        // 门店类型
        public String storeType;
        // 城市等级
        public String cityLevel;
        // 城市价格
        public String cityPrice;

    }

}
