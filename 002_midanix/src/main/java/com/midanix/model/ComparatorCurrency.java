/*
 * Orders strings by the number before their first space, so "12.5 USD" compares as 12.5. Null
 * text, text with no space, or text whose prefix is not a number counts as 0 and logs an error.
 */
package com.midanix.model;

import com.midanix.RemedyToolbox;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class ComparatorCurrency implements Comparator<String>
{
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	@Override
	public int compare(String o1, String o2) 
	{
		Float f1 = 0.0f;
		Float f2 = 0.0f;

		try
		{
			if (o1 != null) f1 = Float.valueOf(o1.substring(0, o1.indexOf(" ")));
		}
		catch (Exception e)
		{
			logger.error("Error comparing Currency: " + e.getMessage());
		}

		try
		{
			if (o2 != null) f2 = Float.valueOf(o2.substring(0, o2.indexOf(" ")));
		}
		catch (Exception e)
		{
			logger.error("Error comparing Currency: " + e.getMessage());
		}

		return Float.compare(f1, f2);

	}
}
