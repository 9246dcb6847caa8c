/*
 * Input validation helpers.
 */
package com.orange.inforetailer.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Utils {

    /**
     * Eleven digits: a leading 1, then a digit from 3 to 9, then nine more digits, with the whole
     * string matched.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 11 位大陆手机号 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
