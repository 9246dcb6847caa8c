/*
 * Holds one selectable item: an id, a content string and a check flag set with setCheck; the
 * constructor overwrites the empty-string default, so a null argument leaves content null.
 */
package com.orange.inforetailer.model.ViewModel;

public class CheckBoxMode {

    private String id;
    private String content = "";
    private boolean isCheck = false;
    private String imgPath;

    public CheckBoxMode(String id, String content) {
        this.content = content;
        this.id = id;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
