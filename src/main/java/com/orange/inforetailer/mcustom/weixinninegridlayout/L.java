/*
 * Static logging helpers for the five android.util.Log levels, each offered with a throwable only,
 * a format plus arguments, or both. Every overload goes through log, which reads the caller's
 * class, line and method from the current thread's stack trace. log builds a tag from the thread
 * id, the simple class name and the line number, and prefixes the message with the method name. It
 * then passes both to the matching Log call.
 */
package com.orange.inforetailer.mcustom.weixinninegridlayout;

import android.util.Log;

/**
 * Desc : 类似 Logger 用法，日志输出类。
 */
public final class L {

    private L() {
        //空的private构造函数，防止实例化。
    }

    public static void v(Throwable pThrowable) {
        log(Log.VERBOSE, pThrowable, null);
    }

    public static void v(Object pFormat, Object... pArgs) {
        log(Log.VERBOSE, null, pFormat, pArgs);
    }

    public static void v(Throwable pThrowable, Object pFormat, Object... pArgs) {
        log(Log.VERBOSE, pThrowable, pFormat, pArgs);
    }

    public static void d(Throwable pThrowable) {
        log(Log.DEBUG, pThrowable, null);
    }

    public static void d(Object pFormat, Object... pArgs) {
        log(Log.DEBUG, null, pFormat, pArgs);
    }

    public static void d(Throwable pThrowable, Object pFormat, Object... pArgs) {
        log(Log.DEBUG, pThrowable, pFormat, pArgs);
    }

    public static void i(Throwable pThrowable) {
        log(Log.INFO, pThrowable, null);
    }

    public static void i(Object pFormat, Object... pArgs) {
        log(Log.INFO, null, pFormat, pArgs);
    }

    public static void i(Throwable pThrowable, Object pFormat, Object... pArgs) {
        log(Log.INFO, pThrowable, pFormat, pArgs);
    }

    public static void w(Throwable pThrowable) {
        log(Log.WARN, pThrowable, null);
    }

    public static void w(Object pFormat, Object... pArgs) {
        log(Log.WARN, null, pFormat, pArgs);
    }

    public static void w(Throwable pThrowable, Object pFormat, Object... pArgs) {
        log(Log.WARN, pThrowable, pFormat, pArgs);
    }

    public static void e(Throwable pThrowable) {
        log(Log.ERROR, pThrowable, null);
    }

    public static void e(Object pFormat, Object... pArgs) {
        log(Log.ERROR, null, pFormat, pArgs);
    }

    public static void e(Throwable pThrowable, Object pFormat, Object... pArgs) {
        log(Log.ERROR, pThrowable, pFormat, pArgs);
    }

    private static void log(int pType, Throwable pThrowable, Object pFormat, Object... pArgs) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 4 relies on a fixed number of frames above the caller: the stack-trace calls, log
        // and the public overload. Calling log through an extra wrapper would pick a different
        // frame.
        StackTraceElement stackTraceElement = stackTraceElements[4];
        String className = stackTraceElement.getClassName();
        // Keeps only the simple name, so a.b.Foo becomes Foo. A name without a dot is unchanged,
        // because lastIndexOf returns -1.
        className = className.substring(className.lastIndexOf(".") + 1);
        int lineNumber = stackTraceElement.getLineNumber();
        // The resulting tag reads like [12]Foo<45>, and the message like bar(): text.
        String methodName = stackTraceElement.getMethodName();
        //格式：[线程id]类名<行号>:
        final String TAG = "[" + Thread.currentThread().getId() + "]" + className + "<" + lineNumber + ">";

        //格式：函数名(): 内容
        final StringBuilder MSG = new StringBuilder();
        MSG.append(methodName);
        MSG.append("(): ");

        // The throwable-only overloads pass a null format, so only the method name and "():" are
        // logged, together with the throwable.
        if (pFormat != null) {
            try {
                // Varargs calls without arguments pass an empty array, not null, so the text still
                // goes through String.format. For example, "done 100%" fails there and is logged
                // raw after the marker prefix. A non-String format also fails the cast and lands
                // in the catch.
                MSG.append(pArgs == null ? pFormat.toString() : String.format((String) pFormat, pArgs));
            } catch (Exception e) {
                MSG.append("日志格式化异常：").append(pFormat.toString());
                e.printStackTrace();
            }
        }

        // A pType outside the five levels logs nothing.
        switch (pType) {
            case Log.VERBOSE:
                // The three-argument Log call appends the throwable's stack trace to the message.
                if (pThrowable != null) {
                    Log.v(TAG, MSG.toString(), pThrowable);
                } else {
                    Log.v(TAG, MSG.toString());
                }
                break;
            case Log.DEBUG:
                if (pThrowable != null) {
                    Log.d(TAG, MSG.toString(), pThrowable);
                } else {
                    Log.d(TAG, MSG.toString());
                }
                break;
            case Log.INFO:
                if (pThrowable != null) {
                    Log.i(TAG, MSG.toString(), pThrowable);
                } else {
                    Log.i(TAG, MSG.toString());
                }
                break;
            case Log.WARN:
                if (pThrowable != null) {
                    Log.w(TAG, MSG.toString(), pThrowable);
                } else {
                    Log.w(TAG, MSG.toString());
                }
                break;
            case Log.ERROR:
                if (pThrowable != null) {
                    Log.e(TAG, MSG.toString(), pThrowable);
                } else {
                    Log.e(TAG, MSG.toString());
                }
                break;
            default:
                break;
        }
    }
}
