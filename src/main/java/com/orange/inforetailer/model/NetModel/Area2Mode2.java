/*
 * Region tree with a grade, where provinces and cities each have a name and a sub list: provinces
 * hold cities, cities hold towns, and towns have only a name.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class Area2Mode2 extends BaseMode{
    public String grade;
    public List<ProvinceDate> datas;

    public class ProvinceDate{
       public String name;
       public List<cityDate> sub;

    }
    public class cityDate{
        public String name;
        public List<TownDate> sub;
    }
    public class TownDate{
        public String name;
    }

}
