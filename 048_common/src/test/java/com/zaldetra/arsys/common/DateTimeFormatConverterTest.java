package com.zaldetra.arsys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * An AR "%xxx" (strftime) date format becomes a Java pattern that formats a date the same way:
 * directives are mapped, the text between them is quoted, and a pattern Java cannot use is refused.
 */
public class DateTimeFormatConverterTest
{
	@Test
	public void arDateFormatFormatsLikeStrftime() throws Exception
	{
		String pattern = DateTimeFormatConverter.convertFromARDatexxxToSimpleDateFormatIfValid("%Y-%m-%d at %H:%M:%S %p");

		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat converted = new SimpleDateFormat(pattern, Locale.US);
		converted.setTimeZone(TimeZone.getTimeZone("UTC"));

		assertEquals("2009-09-25 at 13:05:09 PM", converted.format(utc.parse("2009-09-25 13:05:09")));
		assertEquals("'%Q''-'dd", DateTimeFormatConverter.convertFromStrftimeToSimpleDateFormat("%Q-%d"));
		// a lone quote after a directive leaves the Java pattern with an unterminated quote
		assertNull(DateTimeFormatConverter.convertFromARDatexxxToSimpleDateFormatIfValid("%Y'"));
	}
}
