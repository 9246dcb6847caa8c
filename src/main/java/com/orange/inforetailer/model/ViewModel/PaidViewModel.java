/*
 * A plain holder for one appeal or review record row, filled through setters before display.
 */
package com.orange.inforetailer.model.ViewModel;

import com.orange.inforetailer.mcustom.weixinninegridlayout.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 申诉/审核记录的一行：状态、审核人、时间、说明和凭证图片
 */
public class PaidViewModel {

    private String status;
    private String name;
    private String time;
    private String des;
    /**
     * Starts as an empty list, so getDatas returns non-null unless setDatas was given null.
     */
    private List<Image> datas = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Returns the live list; images added through it appear in this row.
     */
    public List<Image> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference itself rather than copying its contents into the current list.
     */
    public void setDatas(List<Image> datas) {
        this.datas = datas;
    }
}
