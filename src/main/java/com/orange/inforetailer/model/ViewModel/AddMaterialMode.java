/*
 * Holds a material name, a list of PhotoMode entries, an id that starts at -1 and an edit flag.
 */
package com.orange.inforetailer.model.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddMaterialMode implements Serializable{

    private String name;
    public List<PhotoMode> picsList = new ArrayList<>();

    public long id = -1;

    public boolean isEdit = false;

    public AddMaterialMode(String name) {
        this.name = name;
        // Seeds the list with one PhotoMode built from an empty string, so a fresh instance holds
        // one entry, not zero.
        picsList.add(new PhotoMode(""));
    }

    public List<PhotoMode> getPicsList() {
        return picsList;
    }

    /**
     * Replaces the whole list, including that seeded entry.
     */
    public void setPicsList(List<PhotoMode> picsList) {
        this.picsList = picsList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
