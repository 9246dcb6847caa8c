/*
 * Static helpers that read device and environment details from Android system services and Build,
 * plus phone-number masking. Lookups that find no service return "" rather than throwing.
 */
package com.orange.inforetailer.utils.toolutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class AndroidUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    /**
     * checkNetworkType returns only these three values, NETWORK_NONE 0, NETWORK_MOBILE 1 and
     * NETWORK_WIFI 4, so callers compare against the constants.
     */
    public static final int NETWORK_WIFI = 4;

    /** 手机型号 */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 系统版本 */
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /** 分辨率 宽*高 */
    public static String getDisplayScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 运营商名称 */
    public static String getCarrieroperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when the telephony service is absent, for example on devices without one.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** IMEI，无权限时为 "" */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** WLAN MAC 地址 */
    @SuppressWarnings("MissingPermission")
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager or connection info gives "".
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * Callers must handle NameNotFoundException, although looking up the app's own package name
     * normally succeeds.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * @return NETWORK_WIFI (4) on Wi-Fi, NETWORK_MOBILE on any other connection, NETWORK_NONE offline
     */
    public static int checkNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** 隐藏手机号中间四位 */
    public static String hiddenddle4Count(String phone) {
        // Null, or text shorter than 7 characters, is returned unchanged.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Centres the four-character mask. With 11 characters, start is (11-4)/2 = 3, so the first
        // 3 and last 4 are kept. With 7 characters, start is 1, so the first 1 and last 2 are
        // kept.
        int start = (phone.length() - 4) / 2;
        return phone.substring(0, start) + "****" + phone.substring(start + 4);
    }
}
