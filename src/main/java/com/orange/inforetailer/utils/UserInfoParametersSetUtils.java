/*
 * Collects device and app details once into static fields and later copies the non-empty ones into
 * a request parameter map. context must be assigned before getInfo runs, and getInfo must run
 * before setUserInfoParameter. Otherwise every field is still null and nothing is added.
 */
package com.orange.inforetailer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.orange.inforetailer.utils.toolutils.AndroidUtils;

import java.util.Map;

public class UserInfoParametersSetUtils {

    /**
     * Public and static, so the value assigned here is shared with every caller; getInfo passes it
     * to each AndroidUtils lookup that takes a context.
     */
    public static Context context;

    private static String PHONE_MODEL;//手机型号
    private static String PHONR_SYSTEM;//手机系统
    private static String PHONE_VERSONS;//系统版本
    private static String DISTINGUISHABILITY;//分辨率
    private static String OPERSATOR;//运营商
    private static String IMEI;//手机串号
    private static String MAC;//mac地址
    private static String APP_VERSION;//app版本

    /**
     * 获取手机用户信息
     */
    public static void getInfo() {
        // Any exception stops the remaining assignments and is dropped. Fields assigned before the
        // failure keep their new values, and later ones keep their old values, which are null on a
        // first call.
        try {
            // Each helper is called twice, once to test the result and once to store it, and a
            // null or empty result is stored as an empty string.
            PHONE_MODEL = TextUtils.isEmpty(AndroidUtils.getDeviceModel()) ? "" : AndroidUtils.getDeviceModel();
            PHONR_SYSTEM = "android";
            PHONE_VERSONS = TextUtils.isEmpty(AndroidUtils.getRelease()) ? "" : AndroidUtils.getRelease();
            DISTINGUISHABILITY = TextUtils.isEmpty(AndroidUtils.getDisplayScreen(context)) ? "" : AndroidUtils.getDisplayScreen(context);
            OPERSATOR = TextUtils.isEmpty(AndroidUtils.getCarrieroperator(context)) ? "" : AndroidUtils.getCarrieroperator(context);
            IMEI = TextUtils.isEmpty(AndroidUtils.getDeviceId(context)) ? "" : AndroidUtils.getDeviceId(context);
            MAC = TextUtils.isEmpty(AndroidUtils.getLocalMacAddress(context)) ? "" : AndroidUtils.getLocalMacAddress(context);
            APP_VERSION = TextUtils.isEmpty(AndroidUtils.getVersionName(context).toString()) ? "" : AndroidUtils.getVersionName(context).toString();
            DebugLog.e("tag", "PHONE_MODEL :" + PHONE_MODEL + "\n" +
                    "PHONR_SYSTEM :" + PHONR_SYSTEM + "\n" +
                    "PHONE_VERSONS :" + PHONE_VERSONS + "\n" +
                    "DISTINGUISHABILITY :" + DISTINGUISHABILITY + "\n" +
                    "OPERSATOR :" + OPERSATOR + "\n" +
                    "IMEI :" + IMEI + "\n" +
                    "MAC :" + MAC + "\n" +
                    "APP_VERSION :" + APP_VERSION);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
    }

    /**
     * 设置用户信息参数
     */
    public static Map setUserInfoParameter(Map<String, String> params) {
        // Fills the given map in place and returns that same map. Keys whose value is empty are
        // skipped, so an existing entry under that key is left as it was. Example: with IMEI empty
        // and the other fields set, seven keys are written and phoneImei is not touched.
        if (!TextUtils.isEmpty(PHONE_MODEL))
            params.put("phoneModel", PHONE_MODEL);//手机型号
        if (!TextUtils.isEmpty(PHONR_SYSTEM))
            params.put("phoneSystem", PHONR_SYSTEM);//手机系统
        if (!TextUtils.isEmpty(PHONE_VERSONS))
            params.put("phoneSystemGrade", PHONE_VERSONS);//系统版本
        if (!TextUtils.isEmpty(OPERSATOR))
            params.put("phoneOperator", OPERSATOR);//运营商
        if (!TextUtils.isEmpty(DISTINGUISHABILITY))
            params.put("phoneResolution", DISTINGUISHABILITY);//分辨率
        if (!TextUtils.isEmpty(IMEI))
            params.put("phoneImei", IMEI);//手机串号
        if (!TextUtils.isEmpty(MAC))
            params.put("phoneMac", MAC);//mac地址
        if (!TextUtils.isEmpty(APP_VERSION))
            params.put("appGrade", APP_VERSION);//app版本
        return params;
    }
}
