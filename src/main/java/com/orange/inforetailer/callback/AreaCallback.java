package com.orange.inforetailer.callback;

/**
 * Lets the host reset its view. The flag controls whether the data is also cleared.
 */
public interface AreaCallback {
    /**
     * @param boo :true   会将数据置空
     *            false  不会将数据置为空
     */
    void resetView(boolean boo);
}
