/*
 * Carries a single orderStr string and nothing beyond what BaseMode adds.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

public class Order2Mode extends BaseMode {

    public String orderStr;

}
