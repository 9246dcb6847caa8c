/*
 * Pairs a label fixed at construction, which has no setter, with entered content that starts as an
 * empty string rather than null.
 */
package com.orange.inforetailer.model.ViewModel;

/**
 * 企业信息填写项：标签名称和填写的内容
 */
public class CheckBoxItem {

    // 标签，如“企业名称 :”
    private String name;
    // 填写的内容，开始为空
    private String content = "";

    public CheckBoxItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
