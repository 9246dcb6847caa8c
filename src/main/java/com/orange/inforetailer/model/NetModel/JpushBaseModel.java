/*
 * Exposes the msg field inherited from BaseMode through a read-only getter.
 */
package com.orange.inforetailer.model.NetModel;

import com.orange.inforetailer.model.BaseMode;

/**
 * 推送附加字段：msg 中是一段 JSON（JpushModel）
 */
public class JpushBaseModel extends BaseMode {

    public String getMsg() {
        return msg;
    }
}
