/*
 * Holds one sub-order's task, pricing and count fields, filled through its only constructor;
 * declaring that constructor leaves the class with no no-argument constructor.
 */
package com.orange.inforetailer.model.NetModel.shop;

import java.math.BigDecimal;

public class MyPOrderinfoItemMode {

    public String orderCode;
    public String orderPCode;
    public Integer orgId;
    public String logoUrl;
    public String orgName;
    public String taskName;
    public Integer quotaNum;
    public Integer storeNum;
    public Integer materielNum;
    public BigDecimal unitPrice;
    public Integer orderNum;
    public String postscript;
    public String coverPicUrl;
    public String taskTypeId;
    public String taskQuotas;

    /**
     * Parameters follow a different order from the fields: taskTypeId comes fourth and taskName
     * comes before orgName. Because several neighbouring parameters are Strings, a swapped
     * argument still compiles. logoUrl and coverPicUrl are not set here and stay null.
     */
    public MyPOrderinfoItemMode(String orderCode, String orderPCode, Integer orgId, String taskTypeId, String taskName, String orgName, Integer quotaNum, Integer storeNum, Integer materielNum, BigDecimal unitPrice, Integer orderNum, String taskQuotas, String postscript) {
        this.orderCode = orderCode;
        this.orderPCode = orderPCode;
        this.orgId = orgId;
        this.taskTypeId = taskTypeId;
        this.taskName = taskName;
        this.orgName = orgName;
        this.quotaNum = quotaNum;
        this.storeNum = storeNum;
        this.materielNum = materielNum;
        this.unitPrice = unitPrice;
        this.orderNum = orderNum;
        this.taskQuotas = taskQuotas;
        this.postscript = postscript;
    }
}
