/*
 * Compares two strings by the numbers they parse to, parsing each one separately so that a bad
 * value on one side still lets the other side be compared.
 */
package com.midanix.model;

import com.midanix.RemedyToolbox;

import java.util.Comparator;

import org.apache.log4j.Logger;

public class ComparatorDouble implements Comparator<String>
{
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	/**
	 * Null or non-numeric text counts as 0.
	 */
	@Override
	public int compare(String o1, String o2) 
	{
		// Parse the numbers.
		Double d1 = 0.0;
		Double d2 = 0.0;

		try
		{
			d1 = Double.valueOf(o1);
		}
		catch (Exception e)
		{
			logger.error("Error parsing Double: " + e.getMessage());
		}

		try
		{
			d2 = Double.valueOf(o2);
		}
		catch (Exception e)
		{
			logger.error("Error parsing Double: " + e.getMessage());
		}

		// Double.compare orders by value, so "10" sorts after "9", where plain String order would
		// put "10" first.
		return Double.compare(d1, d2);
	}
}
