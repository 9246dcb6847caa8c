/*
 * One page of the user's orders, each with task name, cover picture, start time, order code and
 * id, order count and unread count.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class MyOrderList extends BaseMode {

    public Long id;
    // 总页数
    public int page_total;

    // 是否有更多
    public boolean hasmore;
    // 数据列表
    public List<MyOrderListitem> datas;

    public class MyOrderListitem {
        public String taskName;
        public String updateRate;
        public String orderBegintime;
        public String coverPic;
        public String orderCode;
        public Long orderId;
        public Integer orderNum;
        /**
         * Boxed Integer, so it is null rather than 0 when never assigned.
         */
        public Integer notReadNum;
    }
}
