/*
 * Holds one order's display fields, all Strings, set through the constructor and public
 * afterwards.
 */
package com.orange.inforetailer.model.ViewModel;

import java.io.Serializable;

public class Order3Mode implements Serializable {

    public String img1;
    public String img2;
    public String oname;

    public String taskTypeId;
    public String content;

    public String rname;

    public String num;
    public String taskQuotas; //调研份数(1、2、3)
    public String postscript;//备注
    public String cust;//客户市场

    /**
     * Parameter order differs from field order: rname comes before content, cust before num, and
     * taskTypeId after num. Because all ten parameters are Strings, a misplaced argument compiles
     * without error.
     */
    public Order3Mode(String img1, String img2, String oname, String rname, String content, String cust, String num, String taskTypeId, String taskQuotas, String postscript) {
        this.img1 = img1;
        this.img2 = img2;
        this.oname = oname;
        this.rname = rname;
        this.content = content;
        this.cust = cust;
        this.taskTypeId = taskTypeId;
        this.num = num;
        this.taskQuotas = taskQuotas;
        this.postscript = postscript;
    }
}
