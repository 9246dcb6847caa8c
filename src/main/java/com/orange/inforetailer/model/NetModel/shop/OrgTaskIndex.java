/*
 * Holds a page of org groups, each with a taskDatas list of OrgTaskIndexItem2 entries; page_total
 * is a nullable Integer here, and minPrice and payNum are Strings rather than numeric types.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class OrgTaskIndex extends BaseMode {

    public boolean hasmore;
    public Integer page_total;

    public List<OrgTaskIndexItem> datas;

    public class OrgTaskIndexItem {

        public Long orgId;
        public String orgName;
        public String logoUrl;
        public String industryName;

        public List<OrgTaskIndexItem2> taskDatas;

    }

    public class OrgTaskIndexItem2 {

        public Long taskId;
        public String taskName;
        public String coverPicUrl;
        public String minPrice;
        public String payNum;
        public Integer taskTypeId;

    }
}
