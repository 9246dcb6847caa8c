/*
 * One page of orders; each order lists its research items along with status, surveyed provinces,
 * store count, order code and id.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class OrderListMode extends BaseMode {


    // 总页数
    public int page_total;

    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<OrderInfoDate> datas;

    public class OrderInfoDate {

         /**
          * Research items belonging to this order, each with task name, product picture and name,
          * research type, description and research id.
          */
         public List<ResearchInfoDate> researchs;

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

    public class ResearchInfoDate {

         // 任务名称
        public String taskName;
        // 产品图片
        public String demoPic;
        // 产品名称
        public String productName;
        // 调研类型
        public Integer researchType;
        // 调研描述
        public String researchDesc;
        // 调研ID
        public Long research_id;

    }

}
