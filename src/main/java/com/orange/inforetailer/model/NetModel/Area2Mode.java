/*
 * Region tree from a response, with a grade, then provinces holding cities, and each city holding
 * its county names as plain strings.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class Area2Mode extends BaseMode{
    public String grade;

    public List<ProvinceDate> datas;

    public class ProvinceDate{
        public String province;
        public List<cityDate> citys;
    }

    public class cityDate{
        public String city;
        public List<String> countys;
    }
}
