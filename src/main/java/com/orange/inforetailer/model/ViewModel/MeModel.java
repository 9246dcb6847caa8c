/*
 * Holds an int resource_icon, a name and a content string; only content can change after
 * construction, through setContent.
 */
package com.orange.inforetailer.model.ViewModel;

public class MeModel {

    private int resource_icon;
    private String name;
    /**
     * The constructor replaces this empty-string default with its argument, which may be null.
     */
    private String content = "";

    public MeModel(int resource_icon, String name, String content) {
        this.resource_icon = resource_icon;
        this.name = name;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getResource_icon() {
        return resource_icon;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
