/*
 * Holds a page of groups, each with org fields and a taskDatas list of items. setImages reads one
 * item's coverPicUrl by group and item index, wraps it in an Image and appends it to a list the
 * caller passes in.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.mcustom.weixinninegridlayout.Image;
import com.orange.inforetailer.model.BaseMode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MallIndex2Mode extends BaseMode {

    public Long id;
    public boolean hasmore;
    public int page_total;
    public List<MallIndexItem2Mode> datas;

    /**
     * pos indexes datas and cpos indexes that entry's taskDatas, so pos 0 with cpos 2 uses the
     * third item of the first group; an index out of range throws IndexOutOfBoundsException from
     * List.get.
     */
    public void setImages(List<Image> images,int pos,int cpos){
        Image image = new Image(datas.get(pos).taskDatas.get(cpos).coverPicUrl, 100, 100);
        images.add(image);
    }

    public class MallIndexItem2Mode implements Serializable{

        public Long orgId;
        public String orgName;
        public String industryName;
        public String logoUrl;
        public List<MallIndexItemMode> taskDatas;

        /**
         * Starts as an empty list rather than null, so it can be passed straight to setImages.
         */
        public List<Image> images = new ArrayList<>();

    }

    public class MallIndexItemMode implements Serializable{

        public Long taskId;
        public String taskName;
        public String coverPicUrl;
        public Double payNum;
        public BigDecimal minPrice;
        public String orgName;
        public Integer taskTypeId;

    }
}
