/*
 * Callback with a single no-argument method, appLogout.
 */
package com.orange.inforetailer.callback;

public interface LogoutCallback {
    void appLogout();
}
