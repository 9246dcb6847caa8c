/*
 * A Serializable, mutable wrapper around one picture path, so it can travel in intents with its
 * owner.
 */
package com.orange.inforetailer.model.ViewModel;

import java.io.Serializable;

/**
 * 图片路径，空路径表示“添加图片”占位项
 */
public class PhotoMode implements Serializable {

    private String path;

    public PhotoMode(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
