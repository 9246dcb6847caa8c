/*
 * Holds a page of parent orders, each with a totalPrice, a status and its orderSons list; paging
 * here uses pageTotal rather than page_total.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.math.BigDecimal;
import java.util.List;

public class OrderParentListMode extends BaseMode {

    public boolean hasmore;
    public int pageTotal;

    public List<OrderParent> orderParents;

    public class OrderParent{
        public String orderPCode;
        public BigDecimal totalPrice;
        /**
         * Stored apart from orderSons, and nothing here keeps the count and the list size in step.
         */
        public Integer orderSonsCount;
        public String createTime;
        public Integer orderStatus;

        public List<OrderSon> orderSons;
    }

    public class OrderSon{
        public Long orderId;
        public String orderSCode;
        public BigDecimal totalPrice;
        public String orgName;
        public String taskName;
        public String demoPic;
    }
}
