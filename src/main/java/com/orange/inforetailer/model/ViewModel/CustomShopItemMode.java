/*
 * Holds a shop's name, region details and address strings behind getters and setters, with no
 * validation.
 */
package com.orange.inforetailer.model.ViewModel;

public class CustomShopItemMode {

    private String name = "";
    /**
     * Defaults to a literal string of three pipe-separated segments, not a null reference.
     */
    private String regiondetails = "null|null|null";
    private String addr = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setRegiondetails(String regiondetails) {
        this.regiondetails = regiondetails;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public String getRegiondetails() {
        return regiondetails;
    }

    public String getAddr() {
        return addr;
    }
}
