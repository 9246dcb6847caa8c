/*
 * Holds one org's profile fields; serviceAttitude and refreshRate are boxed Floats, so they can be
 * null, and unboxing a null throws.
 */
package com.orange.inforetailer.model.NetModel.shop;

import com.orange.inforetailer.model.BaseMode;

public class OrdInfoMode extends BaseMode {

    public Integer orgId;
    public String orgName;
    public String cityLevel;
    public String logoUrl;
    public String businessLicenseUrl;
    public String orgDesc;
    public String[] orgIndustryRel;
    public Float serviceAttitude;
    public Float refreshRate;
}
