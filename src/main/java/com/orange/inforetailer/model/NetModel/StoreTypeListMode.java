/*
 * One page of store types, each with id, name, a follow flag and a local check state seeded from
 * that flag.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class StoreTypeListMode extends BaseMode {

    // 总页数
    public int page_total;
    // 是否有更多
    public boolean hasmore;

    // 数据列表
    public List<StoreTypeDate> datas;


    public class StoreTypeDate {


        public Long store_type_id;

        public String store_type_name;

        public Integer is_follow; //是否关注，1：关注，0：未关注

        //选中状态
        private boolean isCheck = false;

        /**
         * Copies is_follow into the check state once; is_follow must be non-null, and later
         * setCheck calls don't change it.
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
