/*
 * Holds a city id and name fixed at construction, plus a selection flag that starts false and
 * changes only through setCheck.
 */
package com.orange.inforetailer.model.ViewModel;

/**
 * 城市（选中状态）
 */
public class City {

    private int id;
    private String city;
    private boolean isCheck = false;

    public City(int id, String city) {
        this.id = id;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
