package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

/**
 * 服务端返回数据
 */

public class MemberInfoMode extends BaseMode {
   /**
    * Full member profile. It is a superset of the login payload, minus the key token.
    */
   public MemberInfoData datas;

   /**
    * Area is given as province, city and county names, not ids. sex uses 1, 2 and 3 as listed.
    */
   public class MemberInfoData {
      // 会员ID
      public String member_code;
      //  会员姓名
      public String member_name;
      // 会员岗位
      public String member_job;
      // 会员企业
      public String company;
      // 会员部门
      public String department;
      // 会员邮箱
      public String member_email;
      // 会员微信号
      public String member_wechat;
      // 会员头像路径
      public String member_head_show;
      // 名片路径
      public String business_card;
      // 性别 1:男 2:女 3:保密
      public Integer sex;
      //出生年月
      public String birthday;
      // 行业父ID
      public Long industry_p_id;
      // 行业父name
      public String industry_p_name;
      // 是否设置过行业 1:已设置 0:未设置
      public Integer is_follow;
      // 省
      public String province_name;
      // 市
      public String city_name;
      // 县
      public String county_name;

   }
}
