/*
 * Two-level industry list: each parent industry carries its child industries in industryCs. Both
 * levels keep their selection in the follow flag itself rather than in the private isCheck field.
 * isCheck reads the flag, with 1 meaning checked, and setCheck writes 1 or 0 back, so toggling a
 * check and changing the follow flag are the same step. The getters and setters expose the same
 * public fields.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class IndustryMode extends BaseMode {


    public List<IndustryPDate> datas;

    public class IndustryPDate {
        //行业父Id
        public Long industry_p_id;
        //行业父Name
        public String industry_p_name;
        //行业父是否选择
        public Integer is_p_follow;


        private boolean isCheck = false;

        /**
         * Unboxes is_p_follow, so the flag must be set first; a null flag throws
         * NullPointerException, and any value other than 1, such as 0 or 2, reads as unchecked.
         */
        public boolean isCheck() {
            return is_p_follow == 1;
        }

        /**
         * Stores the choice straight into is_p_follow; for example, setCheck(true) makes it 1, and
         * isCheck() then returns true.
         */
        public void setCheck(boolean check) {
            is_p_follow = check ? 1 : 0;
        }

        public Long getIndustry_p_id() {
            return industry_p_id;
        }

        public void setIndustry_p_id(Long industry_p_id) {
            this.industry_p_id = industry_p_id;
        }

        public String getIndustry_p_name() {
            return industry_p_name;
        }

        public void setIndustry_p_name(String industry_p_name) {
            this.industry_p_name = industry_p_name;
        }

        public Integer getIs_p_follow() {
            return is_p_follow;
        }

        public void setIs_p_follow(Integer is_p_follow) {
            this.is_p_follow = is_p_follow;
        }

        public List<IndustryCDate> getIndustryCs() {
            return industryCs;
        }

        public void setIndustryCs(List<IndustryCDate> industryCs) {
            this.industryCs = industryCs;
        }

        //子类
        public List<IndustryCDate> industryCs;

    }

    public class IndustryCDate {
        //行业子Id
        public Long industry_c_id;
        //行业子Name
        public String industry_c_name;
        //行业子是否选择
        public Integer is_c_follow;

        private boolean isCheck = false;

        /**
         * Same rule as the parent: is_c_follow must be non-null, and only 1 counts as checked.
         */
        public boolean isCheck() {
            return is_c_follow == 1;
        }

        /**
         * Writes 1 or 0 into is_c_follow, so the child's follow flag changes along with its check
         * state.
         */
        public void setCheck(boolean check) {
            is_c_follow = check ? 1 : 0;
        }

        public Long getIndustry_c_id() {
            return industry_c_id;
        }

        public void setIndustry_c_id(Long industry_c_id) {
            this.industry_c_id = industry_c_id;
        }

        public String getIndustry_c_name() {
            return industry_c_name;
        }

        public void setIndustry_c_name(String industry_c_name) {
            this.industry_c_name = industry_c_name;
        }

        public Integer getIs_c_follow() {
            return is_c_follow;
        }

        public void setIs_c_follow(Integer is_c_follow) {
            this.is_c_follow = is_c_follow;
        }


    }


}
