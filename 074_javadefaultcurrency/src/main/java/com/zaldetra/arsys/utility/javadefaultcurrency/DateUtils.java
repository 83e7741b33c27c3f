package com.zaldetra.arsys.utility.javadefaultcurrency;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils { 
	/**
	 * The trailing space separates the timestamp from the message, because callers append text
	 * directly to it.
	 */
	public static final String DATE_FORMAT_NOW = "MMM d yyyy hh:mm:ss.S aaa Z ";

	public static String now() { 
		Calendar cal = Calendar.getInstance(); 
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW); 
		return sdf.format(cal.getTime());	 
	} 

	public static void main(String[] args) 
	{ 
		System.out.println("Now :-" + now()); 
	} 
}
