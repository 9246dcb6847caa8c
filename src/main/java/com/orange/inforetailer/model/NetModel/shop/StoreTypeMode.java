/*
 * Wraps a single list of store type strings in datas.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class StoreTypeMode extends BaseMode {

    public List<String> datas;// 填写门店类型
}
