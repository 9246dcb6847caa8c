/*
 * Slimmer order page: the same order fields as OrderListMode, but each research item keeps only
 * task name, product picture and product name.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class OrderListMode2 extends BaseMode {


    // 总页数
    public int page_total;

    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<OrderInfoDate2> datas;


    //订单列表
    public class OrderInfoDate2 {

        /**
         * Nested research items of this order; ResearchInfoDate2 has no id field, so items can't
         * be matched by id here.
         */
        public List<ResearchInfoDate2> researchs;
        public String order_status_name;
        // 状态
        public String store_provinces;
        // 调研省份
        public Integer store_count;
        // 调研门店数量
        public String order_code;
        // 订单号
        public Long order_id;


    }

    //调研任务信息
    public class ResearchInfoDate2 {

        // 任务名称
        public String taskName;
        // 产品图片
        public String demoPic;
        // 产品名称
        public String productName;

    }

}
