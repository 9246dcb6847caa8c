/*
 * Callback that receives a PhotoMode list, a position and a maximum count.
 */
package com.orange.inforetailer.callback;

import com.orange.inforetailer.model.ViewModel.PhotoMode;

import java.util.List;

public interface ExTakePhoto {
    void takephoto(List<PhotoMode> files, int pos, int maxCouont);
}
