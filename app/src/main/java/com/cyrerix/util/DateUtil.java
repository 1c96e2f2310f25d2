package com.cyrerix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * Reads value with fromPattern and writes it with toPattern, e.g. ("yyyy-MM-dd",
     * "yyyy年MM月dd日", "2015-01-04") gives "2015年01月04日". A value that does not parse is given
     * back as it is, and null as "".
     */
    public static String formatString(String fromPattern, String toPattern, String value) {
        if (value == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
     */
    public static String convertTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
