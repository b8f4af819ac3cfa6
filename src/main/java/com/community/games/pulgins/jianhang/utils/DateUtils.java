/*
 * Static date helpers on SimpleDateFormat with the China locale. Each call makes its own
 * formatter, so no instance is shared between threads.
 */
package com.community.games.pulgins.jianhang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {
    /** 年月日（身份证识别的出生日期） */
    public static final String dateFormatYMD3 = "yyyyMMdd";
    /** 时间戳（报文时间） */
    public static final String dateFormatTimeStamp = "yyyyMMddHHmmss";

    /**
     * 按格式把字符串转为日历；无法解析时为当前时间
     */
    public static Calendar strToCalendar(String str, String format) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A string that fails to parse leaves the calendar at the current time, so the caller
            // gets now instead of an exception.
            calendar.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 不足两位前面补零
     */
    public static String fillZero(int value) {
        // Pads only values below ten: 7 gives "07" and 12 gives "12"; three-digit values pass
        // unchanged.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * 按格式取当前时间
     */
    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }
}
