/*
 * Holds a name, two ints and a BigDecimal first, all set through the constructor and public
 * afterwards.
 */
package com.orange.inforetailer.model.ViewModel;

import java.math.BigDecimal;

public class CityLevelMode {

    public String name;
    public int num;
    public int proNum;
    public BigDecimal first;

    public CityLevelMode(String name, int num, int proNum, BigDecimal first) {
        this.name = name;
        this.num = num;
        this.proNum = proNum;
        this.first = first;
    }
}
