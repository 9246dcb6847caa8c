/*
 * Holds one task's detail in datas, a single object despite the plural name. Its option lists use
 * three classes of the same shape: a name, a price string and a check flag set through setCheck.
 * CommodityProperty keeps lists of these options, and its checkIsEdit needs at least one checked
 * entry in each list.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class TaskInfoMode extends BaseMode {

    public TaskInfoDate datas;

    public class TaskInfoDate {
        public String coverPicUrl;
        public String goodsName;
        public String shareMessage;
        public String deatil;
        public List<String> urls;
        public String shareUrl;
        public String id;
        public String price;
        public String taskType;

        /**
         * executeTime2 is a class despite its lower-case name; a checked entry whose name is "1"
         * makes CommodityProperty require both a start date and an end date.
         */
        public List<executeTime2> timesList;
        public List<Quota2> quotas;
        public List<CityLevel2> cityLevels;
        public List<String> updateRates;
    }

    public class Quota2 {
        public boolean check = false;

        public String name;
        public String price;

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    public class CityLevel2 {
        public boolean check = false;

        public String name;
        public String price;

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    public class executeTime2 {
        public boolean check = false;

        public String name;
        public String price;

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
