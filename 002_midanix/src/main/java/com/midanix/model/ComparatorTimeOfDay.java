/*
 * Orders time-of-day strings by parsing them with a pattern that has no date fields. Every value
 * therefore lands on the same day and only the time decides the order, so 11:59:59 AM comes before
 * 12:00:00 PM. Failed parses, including null, log an error.
 */
package com.midanix.model;

import com.midanix.RemedyToolbox;

import java.text.SimpleDateFormat;
import java.util.Comparator;

import org.apache.log4j.Logger;

public class ComparatorTimeOfDay implements Comparator<String>
{
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	/**
	 * Expects text like "01:30:00 PM". A string that fails to parse counts as 0.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss aa");

	@Override
	public int compare(String o1, String o2) 
	{
		Long l1 = 0L;
		Long l2 = 0L;

		try
		{
			l1 = format.parse(o1).getTime();
		}
		catch (Exception e)
		{
			logger.error("Error comparing Time String: " + e.getMessage());
		}

		try
		{
			l2 = format.parse(o2).getTime();
		}
		catch (Exception e)
		{
			logger.error("Error comparing Time String: " + e.getMessage());
		}

		return Long.compare(l1, l2);
	}
}
