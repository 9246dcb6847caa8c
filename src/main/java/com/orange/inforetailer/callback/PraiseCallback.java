/*
 * Callback that passes the tapped row position to praiseSelected; UserCollectAdapter calls it.
 */
package com.orange.inforetailer.callback;

public interface PraiseCallback {
    void praiseSelected(int pos);
}
