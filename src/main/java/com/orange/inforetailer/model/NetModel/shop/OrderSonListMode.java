/*
 * Holds a page of sub-orders in orderSons, each an Order with id, code, time and display fields, a
 * BigDecimal totalPrice and an Integer orderStatus that may be null.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.math.BigDecimal;
import java.util.List;

public class OrderSonListMode extends BaseMode {
    
    public boolean hasmore;
    public int pageTotal;

    public List<Order> orderSons;

    public class Order{
        public Long orderId;
        public String orderCode;
        public String createTime;
        public String logoUrl;
        public String orgName;
        public String taskName;
        public String demoPic;
        public BigDecimal totalPrice;
        public Integer orderStatus;
    }
}
