/*
 * One page of hot issues, each an id with a title and content, plus page_total and hasmore for
 * paging.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class HotIssueListMode extends BaseMode {


    // 总页数
    public int page_total;

    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<HotIssueDate> datas;

    public class HotIssueDate {
        // 试题ID
        public Long id;
        // 试题标题
        public String issueTitle;
        //试题内容
        public String issueContent;

    }

}
