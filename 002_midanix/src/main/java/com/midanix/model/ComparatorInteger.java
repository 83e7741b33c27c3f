/*
 * Orders strings by integer value, so "9" comes before "10", the reverse of text order. Null text,
 * non-integer text and numbers outside int range count as 0, and the last two log an error.
 */
package com.midanix.model;

import com.midanix.RemedyToolbox;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class ComparatorInteger implements Comparator<String>
{
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	@Override
	public int compare(String o1, String o2) 
	{
		int i1 = 0;
		int i2 = 0;

		try 
		{
			if (o1 != null) i1 = Integer.valueOf(o1);
		}
		catch (Exception e)
		{
			logger.error("Error comparing Integers: " + e.getMessage());
		}

		try 
		{
			if (o2 != null) i2 = Integer.valueOf(o2);
		}
		catch (Exception e)
		{
			logger.error("Error comparing Integers: " + e.getMessage());
		}

		return Integer.compare(i1, i2);
	}
}
