/*
 * Base for the response models below: an int business result code and a message string, both
 * public and set directly.
 */
package com.orange.inforetailer.model;

/**
 * 基础mode
 */
public class BaseMode {

    // 返回代码（业务）
    public int code;
    public String msg;


}
