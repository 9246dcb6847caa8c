/*
 * Holds a parent order code, its creation time and a list of the top-level MyPOrderinfoItemMode
 * entries, not the inner class of MyCOrderinfoMode.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class MyPOrderinfoMode extends BaseMode {

    public String orderPCode;
    public String createTime;
    public List<MyPOrderinfoItemMode> datas;
}
