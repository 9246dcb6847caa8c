/*
 * Order index response: date holds the user's orders in myorderdatas and tasks grouped under
 * string keys in taskdatas, both starting empty. Each task carries industry, product level and
 * library, sample report links, update rate, cover and quota; each order carries its time span,
 * rate name and task cover.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TaskListMode3 extends BaseMode {


    // 数据列表
    public OrderIndexDate date;

    //调研任务信息
    public class TaskInfoDate3 {

        public long taskId;
        public String taskName;
        public Integer typeId;
        public String typeName;
        public long industryPid;
        public String industryPname;
        public Integer productLevel;
        public Integer productLibrary;
        public String exampleReportPdfUrl;
        public String exampleReportUrl;
        public String updateRate;
        public String coverPic;
        public String taskQuota;
        public String title = "";

        public void setTitle(String title) {
            this.title = title;
        }
    }


    public class OrderIndexDate {
        public List<Orderdata3> myorderdatas = new ArrayList<>();
        /**
         * LinkedHashMap keeps the task groups in the order they were put.
         */
        public LinkedHashMap<String, List<TaskInfoDate3>> taskdatas = new LinkedHashMap<>();
    }

    public class Orderdata3 {
        public long orderId;
        public String beginTime;
        public String endTime;
        public String rateName;
        public String taskCoverPic;
        public String taskName;

    }
}
