/*
 * Formats the system clock's current reading into display strings or integers, each method
 * creating its own SimpleDateFormat and reading a new Date, so no state is shared between calls.
 * Patterns range from time-only to full date with Chinese unit characters, plus dash-separated
 * forms. The int variants format a single field and parse it back. Separate calls read the clock
 * separately, so combining several results can straddle a boundary such as midnight.
 */
package com.zc.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentTime {

    // 获取当前具体时间
    // 显示时分秒
    public static String getCurrentSmall()
    {
        // HH is the 24-hour field, so a quarter past two in the afternoon yields "14:15:00".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    // 显示月日时分
    public static String getCurrentTimeLow()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH时mm分");
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    // 显示年月日时分秒
    public static String getCurrentTimeHigh()
    {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日HH时mm分ss秒");
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    // 显示当前年
    public static String getCurrentYear()
    {
        // The trailing dash is part of the result; FormatTime removes this exact "yyyy-" prefix
        // from dash-separated date strings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-");
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    // 显示当前年、月
    public static String getCurrentMonth()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    // 显示当前年、月、日
    public static String getCurrentDay()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date();
        return formatter.format(curDate);
    }
    public static String get_Current_Date(){
        // Dash-separated year, month and day with zero padding and no unit characters.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        return formatter.format(curDate);
    }
    //获取当前年
    public static int getCurrentYear2(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date();
        String str = formatter.format(curDate);
        // The four-digit year string parses directly to its int value.
        return Integer.parseInt(str);
    }
    //获取当前月
    public static int getCurrentMonth2(){
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        Date curDate = new Date();
        String str = formatter.format(curDate);
        // MM is zero padded, so March formats as "03" and parseInt returns 3.
        return Integer.parseInt(str);
    }

    //获取当前日
    public static int getCurrentDay2(){
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        Date curDate = new Date();
        String str = formatter.format(curDate);
        // dd is the day of month, parsed the same way, so "09" becomes 9.
        return Integer.parseInt(str);
    }
}
