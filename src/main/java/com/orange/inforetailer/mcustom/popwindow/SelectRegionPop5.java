/*
 * Runs the same three-wheel region picker as its superclass, only feeding it the province array
 * and the city and district maps held by AreaUtils2 instead of AreaUtils.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;

import com.orange.inforetailer.callback.RegionSelectCallback;
import com.orange.inforetailer.utils.AreaUtils2;

/**
 * 与 SelectRegionPop3 相同的省市区选择框，数据取自 AreaUtils2（选店页的地区数据）。
 * 确定时回调 result("省,市,区")，关闭时回调 resetView。构造时即显示。
 */
public class SelectRegionPop5 extends SelectRegionPop3 {

    public SelectRegionPop5(Activity context, boolean isShowAll, RegionSelectCallback callback) {
        super(context, isShowAll, callback, AreaUtils2.mProvinceDatas,
                AreaUtils2.mCitisDatasMap, AreaUtils2.mDistrictDatasMap);
    }
}
