/*
 * Builds short display strings for times: one trims an ISO-style string to its date part without
 * the current year, the other describes a Date relative to now.
 */
package com.zc.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间类
 *
 */
public class FormatTime {
	/**
	 * 格式化时间
	 */
	public static String getFormatMonthDay(String time) {

		// Only the part before the first 'T' is kept; input without a 'T' is kept whole.
		String[] date = time.split("T");

		// Every occurrence of the current "yyyy-" prefix is removed, so a date string in this year
		// reduces to "MM-dd".
		date[0] = date[0].replace(CurrentTime.getCurrentYear(), "");
		return date[0];
	}

	/**
	 * 显示友好的时间格式
	 *
	 * @param ctime
	 *            时间
	 * @param format
	 *            时间不是在今天内显示的详细时间格式
	 */
	public static String showTime(Date ctime, String format) {
		String r = "";
		if (ctime == null) {
			return r;
		}
		if (format == null) {
			format = "yyyy-MM-dd HH:mm";
		}
		// 当前时间
		long nowtimelong = System.currentTimeMillis();
		long ctimelong = ctime.getTime();
		// The absolute difference makes future times also read as "ago".
		long result = Math.abs(nowtimelong - ctimelong);
		if (result < 1000 * 60) { // 1分钟以内,显示 xx秒钟前
			long seconds = result / 1000;
			r = seconds + "秒钟前";
		} else if (result >= 1000 * 60 && result < 1000 * 60 * 60) { // 1分钟以上，1小时以内
			// For example, 150000 ms is at least one minute, and integer division gives 2.
			long minutes = result / (1000 * 60);
			r = minutes + "分钟前";
		} else if (result >= 1000 * 60 * 60
				&& result < 1000 * 60 * 60 * 24) { // 1小时以上，24小时内部
			long hours = result / (1000 * 60 * 60);
			r = hours + "小时前";
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					format);
			r = dateFormat.format(ctime);
		}
		// Only the text before the first space is returned, so the default format shows just the
		// date.
		String[] cc = r.split(" ");
		return cc[0];
	}
}
