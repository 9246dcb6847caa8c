/*
 * Callback that receives a PhotoMode list and a maxpic limit.
 */
package com.orange.inforetailer.callback;

import com.orange.inforetailer.model.ViewModel.PhotoMode;

import java.util.List;

public interface TakePhoto2 {
    void takephoto(List<PhotoMode> files, int maxpic);
}
