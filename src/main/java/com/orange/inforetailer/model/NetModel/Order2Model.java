/*
 * Response carrying just an order code string on top of code and message.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

public class Order2Model extends BaseMode {
    // 订单Code
    public String orderCode;
}
