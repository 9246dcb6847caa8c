/*
 * Holds one requirement item of a task being published, as a Serializable value whose selection,
 * edit and album flags can change. The group title and item name are fixed by the constructor, and
 * id has no setter here. path starts as an empty list that callers fill through getPath(), while
 * nothing in this class assigns contentData.
 */
package com.orange.inforetailer.model.ViewModel;

import com.orange.inforetailer.model.NetModel.TaskListMode2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布任务时的一项物料/需求：标题、名称、说明、图片和可选的产品列表
 */
public class IssueCheckBox implements Serializable {

    // 任务id
    private String id = "";
    // 分组标题，如“自定义”
    private String uptitle;
    // 物料名称
    private String upname;
    // 产品名称或说明
    private String name = "";
    // 图片
    private List<PhotoMode> path = new ArrayList<PhotoMode>();
    // 可选产品，没有时为null
    private List<TaskListMode2.ResearchInfoDate2> contentData;

    /**
     * Whether the item is selected in the list.
     */
    private boolean isCheck = false;
    /**
     * Whether the item is in edit mode; it starts off.
     */
    private boolean isEdit = false;
    // 是否允许从相册选图
    private boolean canUseAlbum = false;

    // 是否为自定义需求
    public boolean isCustom = false;

    /**
     * Only the two titles are set here; name and id keep their initial values.
     */
    public IssueCheckBox(String uptitle, String upname) {
        this.uptitle = uptitle;
        this.upname = upname;
    }

    public String getId() {
        return id;
    }

    public String getUptitle() {
        return uptitle;
    }

    public String getUpname() {
        return upname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so adding or removing photos through it changes this item directly.
     */
    public List<PhotoMode> getPath() {
        return path;
    }

    /**
     * Returns null unless the list has been assigned, so check before iterating.
     */
    public List<TaskListMode2.ResearchInfoDate2> getContentData() {
        return contentData;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isCanUseAlbum() {
        return canUseAlbum;
    }

    public void setCanUseAlbum(boolean canUseAlbum) {
        this.canUseAlbum = canUseAlbum;
    }
}
