/*
 * Response carrying a numeric order id; as a primitive long, it defaults to 0.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

public class OrderId extends BaseMode{
    //订单Id
    public long id;
}
