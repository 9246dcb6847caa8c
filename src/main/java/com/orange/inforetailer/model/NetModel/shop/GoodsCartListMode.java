/*
 * Holds a page of cart data grouped two levels deep: dates lists StoreCart2 groups, and each
 * group's goodscartList holds GoodsCart2 lines. Both levels carry a check flag that starts false
 * and is never changed here. hasmore and page_total describe paging.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.io.Serializable;
import java.util.List;

public class GoodsCartListMode extends BaseMode {

    public boolean hasmore;
    public int page_total;

    public List<StoreCart2> dates;

    public class StoreCart2 implements Serializable{
        public String storecartId;
        public String sellerStoreId;
        public String sellerStoreName;
        public String sellerStorePrice;
        public String logoUrl;
        public String sellerStoreNum;
        /**
         * This group-level flag is a separate field, and nothing here keeps it in step with the
         * check flags of the goodscartList entries.
         */
        public boolean check = false;
        public List<GoodsCart2> goodscartList;
    }

    public class GoodsCart2 implements Serializable {
        public boolean check = false;

        public String goodscartId;
        public String storecartId;
        public String subscriptionPeriod;
        public String isClose;
        public String oid;
        public String oname;
        public String goodId;
        public String goodsName;
        public String imgPath;
        public String properties;
        public String goodsPrice;
        public String orderNum;
        public String storeIds;

        public String taskId;
        public String orgId;
        public String wishReporttime;
        public String materielInfo;
        public String postscript;
        public String cityLevel;
        public String taskQuota;
        public String updateRate;

        public String orderBegintime;
        public String executeTime;
        public String executeTimeBegintime;
        public String executeTimeEndtime;
        /**
         * taskTypeId is the only int field; the rest are Strings, so prices and counts must be
         * parsed before any arithmetic.
         */
        public int taskTypeId;

    }
}
