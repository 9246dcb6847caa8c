/*
 * One page of brands with page_total and hasmore for paging; each brand keeps its own check state
 * beside the follow flag from the server.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class BrandListMode extends BaseMode {


    // 总页数
    public int page_total;

    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<BrandInfoDate> datas;

    public class BrandInfoDate {

        public Long brand_id;

        public String logo_pic;
        // logo
        public String chinese_name;
        // 品牌中文名
        public String english_name;
        // 品牌英文名

        public Integer is_follow; //是否关注，1：关注，0：未关注

        //选中状态
        private boolean isCheck = false;

        /**
         * Copies is_follow into the check state once; is_follow must be non-null, since comparing
         * it to 1 unboxes it, and later setCheck calls never write back to is_follow.
         */
        public void initIsCheck() {
            isCheck = is_follow == 1;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

}
