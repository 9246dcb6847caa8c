/*
 * Holds one group of CheckBoxMode items with its own id, name and check flag; setCheck changes
 * only the group flag, never the items' flags.
 */
package com.orange.inforetailer.model.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxGroud {

    private String id;
    private String name = "";
    private String imgPath;
    private boolean isCheck = false;
    private List<CheckBoxMode> datas = new ArrayList<>();

    public CheckBoxGroud(String id, String name, List<CheckBoxMode> datas) {
        this.id = id;
        this.name = name;
        // Replaces the initial empty list, so passing null leaves datas null.
        this.datas = datas;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Nothing in this class assigns imgPath, so this returns null.
     */
    public String getImgPath() {
        return imgPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public List<CheckBoxMode> getDatas() {
        return datas;
    }
}
