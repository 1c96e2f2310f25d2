/*
 * Wraps android.util.Log with a tag fixed per class; getLog makes a new Logger on each call, and e
 * logs an error with its throwable.
 */
package com.cyrerix.log;

import android.util.Log;

/**
 * 日志：以类的简单名作为标签写入 android.util.Log
 */
public class Logger {

    private String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLog(Class<?> c) {
        return new Logger(c.getSimpleName());
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
