/*
 * Holds a list of brands, each with its products. ParentDate is an inner class, so each instance
 * needs an enclosing ProductListMode, while ChildDate is static and Serializable, so a product can
 * be created and serialized on its own.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

import java.io.Serializable;
import java.util.List;

/**
 * 解析品牌及其产品列表
 */
public class ProductListMode extends BaseMode {

    // 数据列表
    public List<ParentDate> datas;

    // 品牌
    public class ParentDate {

        // 品牌名称
        public String parent_name;

        // 产品列表
        public List<ChildDate> childs;
    }

    // 产品
    public static class ChildDate implements Serializable {

        // 产品名称
        public String child_name;

        // 产品图片
        public String pic_url;

        // 所属品牌，解析后由本地写入
        private String brand;

        /**
         * Starts unselected; only setCheck changes it.
         */
        private boolean isCheck = false;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
