/*
 * Formats dates with a process-wide custom pattern once one is set, and otherwise with
 * LocaleUtil's default formatting; the format sits in one static field shared by all callers.
 */
package com.zaldetra.arsys.common;

import com.zaldetra.arsys.utils.LocaleUtil;

import java.text.DateFormat;
import java.util.Date;

public class CmnLocaleUtil {
	private static DateFormat customDateTimeFormat = null;
	
	public static String formatDateTime(Date date) {
		if(customDateTimeFormat == null) 
			return LocaleUtil.formatDateTime(date);
		else
			return customDateTimeFormat.format(date);
	}
	
	public static void setCustomDateTimeFormat(String customDateTimeFormatString) {
		customDateTimeFormat = LocaleUtil.getDateFormat(customDateTimeFormatString);
	}
}
