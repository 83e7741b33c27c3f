/*
 * Static helpers that turn text values from a parsed definition into dates, numbers and booleans,
 * check string lengths, and hold one export version for the whole process.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;

import java.math.BigDecimal;
import java.util.Date;

public final class ParseUtil
{
	
	private ParseUtil() 
	{
		
	}

	/**
	 * Reads the value as whole seconds since the epoch; "1500" gives a Date 1,500,000 ms after it.
	 * Non-numeric text raises error 402, with the timestamp label put before the value.
	 */
	static Date getLastUpdateTime(final String parsedObject) throws ARException
	{
		try
		{
        	 long time =Long.parseLong(parsedObject);
		     return new Date(time * 1000L);
        }
        catch (NumberFormatException e)
        {
           throw new ARException(2, 402, DefItemLabel.TIMESTAMP + parsedObject);
        }
	}
    
	/**
	 * Static, so one value is shared by every parse in the JVM; the last setExportVersion call
	 * wins.
	 */
	private static int exportVersion;

    

    
    static int getIntValue(final String parsedObject, final boolean throwException)
	{
    	 int val = DefParserHelper.getInstance().getIntValue(parsedObject, throwException);
         return val;
	}

    
    static boolean getBooleanValue(final String parsedObject, final boolean throwException)
	{
       boolean ret = false;
       // null gives false. The words true and false match in any case. Other text is read as an
       // integer, and only 1 gives true, so "2" gives false.
       if (parsedObject != null)
       {
		  if (parsedObject.equalsIgnoreCase("true"))
		  {
			return true;
		  }
		  else if (parsedObject.equalsIgnoreCase("false"))
		  {
			return false;
		  }
    	  else
		  {
    		 int val = getIntValue(parsedObject, false);
			  ret = val == 1 ? true : false;
		  }
       }
       return ret;
	}

    
    static void checkStringLength(final String value, final int maxLength) throws ARException
	{
        // null, and strings exactly maxLength long, pass; longer strings raise error 103.
        if (value != null && value.length() > maxLength)
        {
            throw new ARException(2, 103);
        }
    }

    
    static void setExportVersion(int exportVers)
	{
    	exportVersion = exportVers;
    }

    
    static int getExportVersion()
	{
    	return exportVersion;
    }

    
    public static BigDecimal getDecimalValue(final String parsedObject, final boolean throwException)
	{
		try
		{
			return new BigDecimal(parsedObject);
		}
		catch (NumberFormatException e)
		{
			if (throwException)
			{
				throw e;
			}
			// Unparseable text gives null when not throwing.
			return null;
		}
	}

    
    public static double getDoubleValue(final String parsedObject, final boolean throwException)
	{
		double d = 0.0;
		try
		{
			d = Double.parseDouble(parsedObject);
		}
		catch (NumberFormatException e)
		{
			if (throwException)
			{
				throw e;
			}
		}
		// Unparseable text yields 0.0 when not throwing, which cannot be told apart from a parsed
		// zero.
		return d;
	}
}
