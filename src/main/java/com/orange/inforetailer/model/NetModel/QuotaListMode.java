/*
 * Holds first-level indicators, each with its second-level indicators, and gives both levels a
 * selection flag that starts false. Both nested classes are inner and not Serializable, so every
 * instance belongs to an enclosing QuotaListMode.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

/**
 * 解析关注指标列表（一级指标及其二级指标）
 */
public class QuotaListMode extends BaseMode {

    // 数据列表
    public List<QuotaPDate> datas;

    // 一级指标
    public class QuotaPDate {

        public String quota_p_name;

        // 二级指标
        public List<QuotaCDate> quotaCs;

        // 选中状态
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    // 二级指标
    public class QuotaCDate {

        /**
         * Numeric indicator id, held as a long.
         */
        public long quota_c_id;

        public String quota_c_name;

        // 选中状态
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
