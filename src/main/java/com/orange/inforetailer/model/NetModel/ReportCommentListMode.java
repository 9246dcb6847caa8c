package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

/**
 * 评论列表数据
 */
public class ReportCommentListMode extends BaseMode {

    // 总页
    public int page_total;
    // 是否有更多
    public boolean hasmore;
    // 列表数据
    public List<ReportCommentDate> datas; 


    /**
     * One comment. It also carries summary fields of the report it belongs to. isPraise and
     * isCollection use 0 and 1 as noted.
     */
    public class ReportCommentDate {

         // 评论id
        public Long commentId;
         // 报告id
         public Long report_id;
         // 报告名称
         public String report_name;
         // 报告分类id
         public Integer report_type_id;
         // 报告分类名称
         public String report_type_name;

         // 评论人头像
         public String member_head_show;
         // 会员code
         public String memberCode;
         // 评论时间
         public String commentTime;
         // 评论描述
         public String commentDes;

         // 是否点赞 0：代表未点赞 ，1 ：代表已点赞
         public Integer isPraise;

         // 点赞数
         public Integer praiseNum;

         // 是否收藏 0：代表未收藏，1：代表已收藏
         public Integer isCollection;

         // 分享连接地址
         public String shareUrl;
         //预览图片
         public String demo_pic;
    }

}
