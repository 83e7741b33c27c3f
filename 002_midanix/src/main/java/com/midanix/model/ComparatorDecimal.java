package com.midanix.model;

import com.midanix.RemedyToolbox;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class ComparatorDecimal implements Comparator<String>
{
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	/**
	 * Null or non-numeric text counts as 0. Each value is parsed on its own.
	 */
	@Override
	public int compare(String o1, String o2) 
	{
		// Parse the numbers.
		Float f1 = 0.0f;
		Float f2 = 0.0f;

		try
		{
			f1 = Float.valueOf(o1);
		}
		catch (Exception e)
		{
			logger.error("Error parsing Decimal: " + e.getMessage());
		}

		try
		{
			f2 = Float.valueOf(o2);
		}
		catch (Exception e)
		{
			logger.error("Error parsing Decimal: " + e.getMessage());
		}

		return Float.compare(f1, f2);
	}
}
