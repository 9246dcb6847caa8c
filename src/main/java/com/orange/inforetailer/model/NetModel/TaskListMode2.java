/*
 * Research tasks grouped under string keys in insertion order, each task holding a list of
 * products. Products carry local check and hidden flags and an in-memory Bitmap image set by
 * callers. The image field is transient, so Java serialization skips it and it comes back null.
 */
package com.orange.inforetailer.model.NetModel;

import android.graphics.Bitmap;
import android.util.Log;

import com.orange.inforetailer.model.BaseMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TaskListMode2 extends BaseMode {

    // 数据列表
    public LinkedHashMap<String, List<TaskInfoDate2>> datas;

    //调研任务信息
    public class TaskInfoDate2 {

        public long taskId;
        public String taskName;
        public Integer typeId;
        public String typeName;
        public long industryPid;
        public long industryCid;
        public String desc;
        public String industryPname;
        public String industryCname;

        /**
         * Starts as an empty list, so callers can add products without first checking for null.
         */
        public List<ResearchInfoDate2> researchDateList = new ArrayList<>();
        public String title = "";

        public void setTitle(String title) {
            this.title = title;
        }
    }

    //产品信息
    public class ResearchInfoDate2 implements Serializable {
        // 产品图片
        public String demoPic;
        // 产品名称
        public String productName;
        public long researchId;

        // 定义变量：isCheck
        private boolean isCheck = false;
        private boolean isHidden = false;
        private transient Bitmap img;

        public boolean isCheck() {
            return isCheck;
        }
        public void setCheck(boolean check) {
            isCheck = check;
        }
        public Bitmap getImg() {
            return img;
        }
        public void setImg(Bitmap img) {
            // Logs every image that is set at error level under tag TAG, including null.
            Log.e("TAG", "setImg:"+ img);
            this.img = img;
        }
        public boolean isHidden() {
            return isHidden;
        }
        public void setHidden(boolean hidden) {
            isHidden = hidden;
        }
    }
}
