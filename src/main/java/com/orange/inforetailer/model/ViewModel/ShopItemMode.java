/*
 * A Serializable list row for a shop or brand group with optional location, type, distance and
 * child products. Name, image and address come from the constructors, and the rest is set
 * afterwards.
 */
package com.orange.inforetailer.model.ViewModel;

import com.orange.inforetailer.model.NetModel.ProductListMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店（或品牌分组）一行：名称、图片、地址、城市级别、位置、类型和选中状态
 */
public class ShopItemMode implements Serializable {

    private String id;
    private String name;
    private String imageUrl;
    private String addr;
    private String price;
    private String lat;
    private String lng;
    private String type;
    /**
     * Starts as "" and has no setter here, so getDistance returns "" unless changed elsewhere in
     * this class.
     */
    private String distance = "";
    private boolean isCheck = false;

    // 城市级别
    public String level;

    // 是否为自定义门店
    public boolean isCustom = false;

    // 品牌下的产品
    private List<ProductListMode.ChildDate> childs = new ArrayList<ProductListMode.ChildDate>();

    /**
     * Leaves id, type, level, price and the coordinates null.
     */
    public ShopItemMode(String name, String imageUrl, String addr) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.addr = addr;
    }

    /**
     * Delegates the common fields to the three-argument constructor, then adds level and price.
     */
    public ShopItemMode(String name, String imageUrl, String addr, String level, String price) {
        this(name, imageUrl, addr);
        this.level = level;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    /**
     * lat and lng have setters but no getters in this class.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDistance() {
        return distance;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Returns the live list, which starts empty and is never null unless setChilds(null) is
     * called.
     */
    public List<ProductListMode.ChildDate> getChilds() {
        return childs;
    }

    /**
     * Swaps in the given list reference without copying it.
     */
    public void setChilds(List<ProductListMode.ChildDate> childs) {
        this.childs = childs;
    }
}
