/*
 * Wraps android.util.Log at info, debug and error levels behind one compile-time switch,
 * logIsOpen. Each method skips logging and returns -1 when the switch is off or when tag or msg is
 * null or empty; otherwise it returns the int that Log returned.
 */
package com.orange.inforetailer.utils;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLog {
	/**
	 * Compile-time constant; setting it to false makes every method return -1 without logging.
	 */
	public static final boolean logIsOpen = true;
	private static final String TAG = DebugLog.class.getSimpleName();
	private DebugLog() { }

	static {
		// Runs once, when the class is first loaded, and records the switch state under the
		// class's simple name.
		Log.i(TAG, "logIsOpen=" + logIsOpen);
	}

	public static int i(String tag, String msg) {
		int i = -1;
		if (logIsOpen) {
			// TextUtils.isEmpty treats null and "" alike, so either one skips the call and keeps
			// -1.
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return i;
			}
			i =  Log.i(tag, msg);
		}
		return i;
	}

	public static int d(String tag, String msg) {
		int d = -1;
		if (logIsOpen) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return d;
			}
			d = Log.d(tag, msg);
		}
		return d;
	}
	
	public static int e(String tag, String msg) {
		int e = -1;
		if (logIsOpen) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return e;
			}
			e = Log.e(tag, msg);
		}
		return e;
	}
	
	/**
	 * Same checks as the two-argument form; tr is not checked and goes straight to Log.e.
	 */
	public static int e(String tag, String msg, Throwable tr) {
		int e = -1;
		if (logIsOpen) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return e;
			}
			e = Log.e(tag, msg, tr);
		}
		return e;
	}

}
