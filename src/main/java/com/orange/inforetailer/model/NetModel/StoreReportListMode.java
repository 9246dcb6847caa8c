package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class StoreReportListMode extends BaseMode {


    // 总页数
    public int page_total;

    public String report_name;//报告名称

    public String appeal_begindate;//开始时间

    public String appeal_enddate;//结束时间

    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<StoreReportDate2> datas;
    /**
     * Stores under one report, with their review status.
     */
    public class StoreReportDate2 {
        public String storeCode;
        public String storeName;
        /**
         * Nullable Integer. Unboxing it in a switch or comparison throws NullPointerException when
         * absent.
         */
        public Integer exam_status;//1、待初审     2、初审通过 3、初审未通过 4、待复审 5、复审通过 6、复审未通过
    }



}
