/*
 * Declares the app's JPUSH_MESSAGE permission name as a string constant for other code to
 * reference.
 */
package com.orange.inforetailer;

/**
 * 权限申请
 *
 */

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.orange.inforetailer.permission.JPUSH_MESSAGE";
    }
}
