/*
 * Version info with a version string and an app path; it does not extend BaseMode, so it has no
 * code or msg.
 */
package com.orange.inforetailer.model.NetModel;

public class VersonModel {
    public String ver;
    public String app_path;
}
