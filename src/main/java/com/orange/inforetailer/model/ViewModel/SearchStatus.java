/*
 * Holds three int level states set from the constants: level 1 starts at rise, and levels 2 and 3
 * start at mid.
 */
package com.orange.inforetailer.model.ViewModel;

public class SearchStatus {
    public static final int rise = 1;
    public static final int desc = 2;
    public static final int mid = 3;
    private int lv1status = rise;
    private int lv2status = mid;
    private int lv3status = mid;

    public SearchStatus() {

    }

    public int getLv2status() {
        return lv2status;
    }

    public int getLv1status() {
        return lv1status;
    }

    /**
     * Like the other setters, this stores any int without checking it against rise, desc or mid.
     */
    public void setLv1status(int lv1status) {
        this.lv1status = lv1status;
    }

    public int getLv3status() {
        return lv3status;
    }

    public void setLv3status(int lv3status) {
        this.lv3status = lv3status;
    }

    public void setLv2status(int lv2status) {
        this.lv2status = lv2status;
    }
}
