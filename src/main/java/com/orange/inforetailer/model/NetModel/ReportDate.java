package com.orange.inforetailer.model.NetModel;

import java.io.Serializable;

/**
 * 解析行研报告数据
 */
public class ReportDate implements Serializable{

	// 所属分类id
	public Integer report_type_id;
	// 所属分类
	public String report_type_name;

	// 报告id
	public Long report_id;
	// 报告名称
	public String report_name;

	// 创建时间
	public String creatTime;
	// 浏览量
	public Integer readNum;
	// 评论量
	public Integer commentNum;
	// 是否收藏
	public Integer isCollection;
	// 作者
	public String author;
	// 机构信息
	public String source;
	// 报告摘要
	public String summary;
	// 预览图片
	public String demo_pic;

	/**
	 * The class is Serializable, so any field added here must itself be a serializable type.
	 * Strings and boxed numbers are.
	 */
	public String shareUrl;

	public String qrCodePic;//二维码

	public Integer isRead;

	public Integer collectionNum;

	public Integer isSp;

	//返回类型是推送报告还是最新收藏
	public int type = 1;


}
