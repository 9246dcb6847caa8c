/*
 * Store report with its appeal history: data holds one store's report and appeal window plus a
 * list of check items; each item lists its appeals, and each appeal lists its reviews. Items also
 * carry local isEdit and isCheck flags, both false until set. Every class here implements
 * Serializable, so the tree can be serialized as one object.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.io.Serializable;
import java.util.List;

/**
 * BaseMode is not Serializable, so code and msg are not written; after deserialization they come
 * back as 0 and null through BaseMode's no-arg constructor.
 */
public class StoreReportMode extends BaseMode implements Serializable {

    public StoreReportDate data;

    /**
     * Inner non-static classes hold a reference to their StoreReportMode, so serializing any
     * nested object also writes the outer object.
     */
    public class StoreReportDate implements Serializable {

        public Long report_id;
        public String store_code;
        public String appeal_begindate;
        public String appeal_enddate;
        public String store_name;
        public List<StoreReportMxDate> reports;
    }


    public class StoreReportMxDate implements Serializable {

        public String check_name;//标题
        public Integer appeal_status;//申诉状态  1：未申诉，2：申诉中 3：申诉完成
        public String appeal_status_name;//申诉状态
        public Integer is_appeal;//是否申诉  0：未申诉  1：申诉过
        public Integer evidence_type;//举证类型  1、照片类；2、数字类3、时间4、日期类 5、定位类 6、实物类 10、拜访表
        public String points_against;//申诉说明
        public List<StoreReportAppealDate> appealdates;//申诉历史记录
        public Long storereport_id;
        public String evidence_url;

//      自定义字段外化
        private boolean isEdit = false;//编辑状态
        /**
         * The local edit and check flags are not transient, so they are serialized along with the
         * server fields.
         */
        private boolean isCheck = false;//选中状况


        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    public class StoreReportAppealDate implements Serializable{
        public String appeal_grounds;//申诉理由
        public String appeal_evidence;//申诉内容
        public Long appeal_id;//申诉Id
        public String appeal_member_name;//申诉人
        public String appeal_member_code;//申诉人Code
        public String appeal_time;//申诉时间
        public List<AppealExamineData> examineDatas;//申诉审核内容
    }

    public class AppealExamineData implements Serializable{
        public String examine_status_name;//审核状态名称
        public Integer examine_status;//审核状态
        public String examine_time;//审核时间
        public String examine_member_name;//审批人
        public String examine_des;//审核说明
        public Long examine_id;//申诉id

    }
}
