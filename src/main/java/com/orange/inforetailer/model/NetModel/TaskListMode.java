/*
 * Research tasks grouped under string keys, with the LinkedHashMap keeping the groups in insertion
 * order. Each task has type, parent and child industry, description and a title.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.LinkedHashMap;
import java.util.List;

public class TaskListMode extends BaseMode {


    // 数据列表
    public LinkedHashMap<String, List<TaskInfoDate>> datas;

    public class TaskInfoDate {


        public long id;
        public String taskName;
        public Integer typeId;
        public String typeName;
        public long industryPid;
        public long industryCid;
        public String desc;
        public String industryPname;
        public String industryCname;
        /**
         * Starts as an empty string, not null, until setTitle replaces it.
         */
        public String title = "";

        public void setTitle(String title) {
            this.title = title;
        }


    }
}
