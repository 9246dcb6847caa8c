package com.orange.inforetailer.model.ViewModel;

/**
 * 分享的默认内容，分享前由页面写入
 */
public class Defaultcontent {

    // 分享链接
    public static String url = "";
    // 分享标题
    public static String title = "";
    // 分享文字
    public static String text = "";
    // 分享图片地址
    public static String imageurl = "";
}
