/*
 * Store type names; datas starts as an empty ArrayList rather than null.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeMode extends BaseMode {


    //门店类型
    public List<String> datas=new ArrayList<>();

}
