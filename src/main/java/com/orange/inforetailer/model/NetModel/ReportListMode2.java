package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

/**
 * 行研报告列表数据
 */
public class ReportListMode2 extends BaseMode {
    // 总页
    public int page_total;
    // 是否有更多
    public boolean hasmore;
    // 一级id
    public int id;
    // 数据列表
    public List<ReportDate> datas;
}
