/*
 * Callback that receives an IssueCheckBox list and an item position.
 */
package com.orange.inforetailer.callback;

import com.orange.inforetailer.model.ViewModel.IssueCheckBox;

import java.util.List;

public interface TakePhoto {
    void takephoto(List<IssueCheckBox> files, int itemposition);
}
