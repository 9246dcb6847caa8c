/*
 * Login response: datas holds one member's profile, parent industry, an is_follow flag, and the
 * key token value.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

public class LoginMode extends BaseMode{

   public  Login datas;

    /**
     * Inner non-static class, so an instance needs an enclosing LoginMode, as in loginMode.new
     * Login().
     */
    public class Login{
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
        // 行业父ID
        public Long industry_p_id;
        // 行业父name
        public String industry_p_name;
        // 是否登陆过 1:登录过 0:没有登陆过
        public Integer is_follow;
        // 令牌值
        public String key;
    }
}
