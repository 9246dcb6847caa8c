/*
 * Detail of one research report: name, cover, source, type, date, author, body, summary, PDF and
 * share links, collection flag, related order and parent industry.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

public class ReportInfoMode extends BaseMode{
    /**
     * A single report object, not a list, unlike the paged models.
     */
    public reportInfoDate datas;

    public class reportInfoDate{

        public String reportName;
        //行研报告名称
        public String coverPic;
        //行研报告封面图
        public String source;
        //行研报告来源
        public String typeName;
        //行研报告类型名称
        public Integer typeId;
        //行研报告类型id
        public String creatTime;
        //行研报告发布时间
        public String author;
        //行研作者
        public String reportContent;
        //报告内容
        public Long orderId;
        //订单id
        public String summary;
        //摘要
        public long id;
        //报告id
        public String pdfUrl;
        //pdf地址
        public int isCollection;
        //收藏
        public String shareUrl;
        //分享连接地址

        public Long industryPid;
        //行业分类
    }
}
