// Stand-in for zhy's flowlayout TagAdapter, written for this project from the app's calls: it
// makes one view per item for a TagFlowLayout and holds which tags start selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> preselected = new HashSet<>();
    private TagFlowLayout attached;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects exactly these positions, also in a TagFlowLayout already showing this adapter. */
    public void setSelectedList(int... positions) {
        preselected.clear();
        if (positions != null) {
            for (int position : positions) {
                if (position >= 0) {
                    preselected.add(position);
                }
            }
        }
        if (attached != null) {
            attached.selectOnly(preselected);
        }
    }

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    Set<Integer> getPreselected() {
        return preselected;
    }

    void attach(TagFlowLayout layout) {
        attached = layout;
    }
}
