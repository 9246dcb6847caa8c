/*
 * Holds one order's detail: order codes, task and pricing fields, contact and address fields, and
 * a datas list of per-report entries.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.math.BigDecimal;
import java.util.List;

public class MyCOrderinfoMode extends BaseMode {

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
    /**
     * orderNum is a String here but an Integer in the top-level MyPOrderinfoItemMode.
     */
    public String orderNum;
    public String taskQuotas;

    public String userName;
    public String phone;
    public String province;
    public String city;
    public String town;
    public String detailAddr;
    public String deliveryTime;
    public String postscript;
    public String createTime;

    public String coverPicUrl;
    public String releaseNum;
    public String taskTypeId;

    /**
     * Inside this class MyPOrderinfoItemMode names the inner class below, which shadows the
     * top-level class of the same name in this package; outside, it must be written
     * MyCOrderinfoMode.MyPOrderinfoItemMode.
     */
    public List<MyPOrderinfoItemMode> datas;

    public class MyPOrderinfoItemMode {
        public String reportId;
        public String reportName;
        public Long releaseTime;
        public Integer memberCheckStatus;
        public Integer paperReportStatus;
        public Integer issue;
        public Integer isMessage;
        public Integer isCreate;
        public Integer isRelease;
    }
}
