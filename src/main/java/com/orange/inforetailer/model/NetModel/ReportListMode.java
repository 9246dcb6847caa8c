package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

/**
 * 解析行研报告列表数据
 */
public class ReportListMode extends BaseMode {

	// 总页
	public int page_total;
	// 是否有更多
	public boolean hasmore;

	// 推荐报告数据
	public List<ReportDate> datas_recommend;

	// 列表数据
	public List<ReportDate> datas;

}
