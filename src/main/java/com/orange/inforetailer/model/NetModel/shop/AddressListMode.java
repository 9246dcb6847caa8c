/*
 * Holds one page of addresses: hasmore and page_total describe paging, and addressList carries
 * Address2 entries of string fields plus a default flag.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

import java.util.List;

public class AddressListMode extends BaseMode {

    public boolean hasmore;
    public int page_total;

    public List<Address2> addressList;

    /**
     * Address2 is a non-static inner class, so every new instance needs an enclosing
     * AddressListMode.
     */
    public class Address2 {
        public String addressId;
        public String province;
        public String city;
        public String town;
        public String detailAddr;
        public String userName;
        public String phone;
        public String saveAddress;
        public String status;
        public boolean isDefaulte = false;
    }
}
