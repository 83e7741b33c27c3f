/*
 * Holds shared date and time patterns in three forms. DateTimeFormatter instances serve java.time
 * values, SimpleDateFormat instances serve java.util.Date, and two JavaFX StringConverters map
 * LocalDate to and from text. The converters treat null or empty text as no date and return null,
 * and they turn a null date into an empty string instead of failing.
 */
package com.midanix.model;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.util.StringConverter;

public class ToolboxConstants
{
	// General Date Time Formatters
	public static final DateTimeFormatter dtFormatMDY = DateTimeFormatter.ofPattern("MMM d yyyy"); 
	public static final DateTimeFormatter dtFormatYMD = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	/**
	 * A single h gives an unpadded 12-hour hour, as in 9:05:00 AM rather than 09:05:00 AM.
	 */
	public static final DateTimeFormatter dtFormatHMSA = DateTimeFormatter.ofPattern("h:mm:ss a");
	public static final DateTimeFormatter dtFormatMDYHMSA = DateTimeFormatter.ofPattern("MMM d yyyy h:mm:ss a");

	/**
	 * Kept as pattern text rather than a formatter, with a 24-hour hour and milliseconds.
	 */
	public static String escDateFormat = "EEE MMM dd yyyy HH:mm:ss.SSS";
	public static String locale = "en"; // English Default 

	// General Date Time Converters
	public static final StringConverter<LocalDate> mdyConverter = new StringConverter<LocalDate>() 
	{
		@Override
		public LocalDate fromString(String string) 
		{
			if (string != null && !string.isEmpty()) 
			{
				// Expects abbreviated month, unpadded day and four-digit year. Other text makes
				// LocalDate.parse throw DateTimeParseException instead of returning null.
				return LocalDate.parse(string, dtFormatMDY);
			} 
			else 
			{
				return null;
			}
		}

		@Override
		public String toString(LocalDate date) 
		{
			if (date != null) 
			{
				return dtFormatMDY.format(date);
			} 
			else 
			{
				return "";
			}
		}
	};

	// General Date Time Converters
	public static final StringConverter<LocalDate> ymdConverter = new StringConverter<LocalDate>() 
	{
		@Override
		public LocalDate fromString(String string) 
		{
			if (string != null && !string.isEmpty()) 
			{
				// Expects four-digit year, month and day separated by slashes. Other non-empty
				// text throws DateTimeParseException.
				return LocalDate.parse(string, dtFormatYMD);
			} 
			else 
			{
				return null;
			}
		}

		@Override
		public String toString(LocalDate date) 
		{
			if (date != null) 
			{
				return dtFormatYMD.format(date);
			} 
			else 
			{
				return "";
			}
		}
	};

	// SimpleDateFormat Formatters
	public static final SimpleDateFormat rmFormatEMDYHMSA = new SimpleDateFormat("EEE MMM d yyyy h:mm:ss a");
	public static final SimpleDateFormat rmFormatHMSA = new SimpleDateFormat("h:mm:ss a");
	public static final SimpleDateFormat rmFormatMDY = new SimpleDateFormat("MMM d yyyy");
	/**
	 * HH gives a 24-hour hour with no AM/PM marker, unlike rmFormatMDYHMSA below.
	 */
	public static final SimpleDateFormat rmFormatMDYHMS = new SimpleDateFormat("MMM d yyyy HH:mm:ss");
	public static final SimpleDateFormat rmFormatMDYHMSA = new SimpleDateFormat("MMM d yyyy h:mm:ss a");
	/**
	 * Formats only the two-digit seconds field.
	 */
	public static final SimpleDateFormat rmFormatS = new SimpleDateFormat("ss");
	public static final SimpleDateFormat sdFormatYMD = new SimpleDateFormat("yyyy/MM/dd");
	public static final SimpleDateFormat sdFormatYMDHM = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * InstanceRecord.getFormattedDate formats creation times with this pattern.
	 */
	public static final SimpleDateFormat sdFormatYMDHMS = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static final SimpleDateFormat sdFormatYMDHMSMS = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
}
