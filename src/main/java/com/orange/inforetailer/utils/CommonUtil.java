/*
 * Static helpers for showing a short toast and telling whether, and over what kind of network, the
 * device is connected.
 */
package com.orange.inforetailer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 通用工具：提示与网络状态
 */
public class CommonUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return 0 without a connected network, otherwise the connected network's type + 1
     */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Adding one keeps 0 free for "offline". TYPE_MOBILE is 0 and TYPE_WIFI is 1, so mobile
        // returns 1 and Wi-Fi returns 2.
        return info.getType() + 1;
    }
}
