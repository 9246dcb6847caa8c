/*
 * Carries a count and two order strings, orderCode and orderStr, with no logic of its own.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

public class GoodsCartCountMode extends BaseMode {

    public int count;

    public String orderCode;
    public String orderStr;

}
