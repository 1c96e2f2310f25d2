package com.cyrerix.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * True when the string is not null and holds more than blanks.
     */
    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isInvalid(String s) {
        return !isValid(s);
    }
}
