/*
 * One selectable option in a single-choice list, holding a name, a numeric id and a checked flag.
 */
package com.orange.inforetailer.model.ViewModel;

/**
 * 单个选项：名称、序号和选中状态
 */
public class SingleSelectMode {

    // 序号，按“|”拆分时从1开始，未设置时为0
    private int id;
    private String name;
    private boolean isCheck = false;

    /**
     * Only the name is set; id stays 0 and isCheck stays false until their setters run.
     */
    public SingleSelectMode(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
