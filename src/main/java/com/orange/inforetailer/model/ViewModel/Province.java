/*
 * A province with its selection flag and the cities under it.
 */
package com.orange.inforetailer.model.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其城市列表（选中状态）
 */
public class Province {

    /**
     * Set once by the constructor; this class offers no getter for it.
     */
    private int id;
    private String province;
    private boolean isCheck = false;
    // 城市列表，创建时为空
    private List<City> cityList = new ArrayList<City>();

    public Province(int id, String province) {
        this.id = id;
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Returns the live list; cities are added to it through this getter, since there is no setter.
     */
    public List<City> getCityList() {
        return cityList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
