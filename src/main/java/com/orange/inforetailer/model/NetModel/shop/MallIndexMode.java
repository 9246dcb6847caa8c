/*
 * Holds a page of flat task entries in datas with no grouping; unlike MallIndex2Mode, payNum is an
 * Integer here and orgId an Integer rather than a Long.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.math.BigDecimal;
import java.util.List;

public class MallIndexMode extends BaseMode {

    public Long id;
    public boolean hasmore;
    public int page_total;
    public List<MallIndexItemMode> datas;

    public class MallIndexItemMode{

        public Long taskId;
        public String taskName;
        public String coverPicUrl;
        public Integer payNum;
        public BigDecimal minPrice;
        public String logoUrl;
        public String orgName;
        public Integer orgId;

        public Integer taskTypeId;
        public String priceRange;

    }
}
