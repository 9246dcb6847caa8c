/*
 * List of the user's areas, each given only as province, city and county names, with no ids.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class MyAreaListMode extends BaseMode {

    // 数据列表
    public List<AreaInfoDate> datas;





    public class AreaInfoDate {

        public String province_name;
        // 省名字

        public String city_name;
        //市名字

        public String county_name;
        //县名字

    }

}
