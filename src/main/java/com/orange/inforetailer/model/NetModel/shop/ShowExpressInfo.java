/*
 * Carries the two express fields for one shipment, both plain strings.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

public class ShowExpressInfo extends BaseMode {

    public String expressCompany;//物流公司
    public String expressNumber;//物流编号
}
