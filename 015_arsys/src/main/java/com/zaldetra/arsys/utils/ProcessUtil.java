/*
 * Offers timing helpers: logging the time since a given start, formatting an epoch time as a date,
 * and formatting a duration as days, hours, minutes and seconds. It also keeps a record of API
 * names already run and passes requests on to start the external server process. All its state is
 * static, so the single instance from getInstance and the static methods share it.
 */
package com.zaldetra.arsys.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Helper functions for measuring and formatting processing times.
 */

public class ProcessUtil {
	private static boolean speedTest = false;
	private static boolean speedTestDisplayLast = false;
	private static int testLoop = 1;
	/**
	 * Holds the names recorded by updateAPIRunSet and checked by hasApiRunOnce; as a HashSet it
	 * keeps each name once.
	 */
	private static  Collection<String> apiRunSet = new HashSet<String> ();
	final private static ProcessUtil INSTANCE = new ProcessUtil();
	private static Logger log = Logger.getLogger(ProcessUtil.class);

	private ProcessUtil () {
	}

	public static ProcessUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Tells whether the given API name was recorded as run before.
	 */
	public boolean hasApiRunOnce(String funcName){
	   return apiRunSet.contains(funcName);
	}

	public void updateAPIRunSet(String funcName){
		if (!apiRunSet.contains(funcName))
			apiRunSet.add(funcName);
	}

	public void PrintProcessTime(long start, String funcName){
		// The start must come from System.currentTimeMillis for the difference to be in
		// milliseconds.
		long end = System.currentTimeMillis();
		log.debug("\n" + funcName + " takes " + (end-start)+ " milliseconds.\n");
	}

	/**
	 * The speed-test fields start as false, false and 1, and these getters return them as held.
	 */
	public boolean is_speedTest() {
		return speedTest;
	}

	public boolean is_speedTestDisplayLast() {
		return speedTestDisplayLast;
	}

	public int getTestLoop() {
		return testLoop;
	}

	/**
	 * @param milliSecTime - time in milliseconds since 1970
	 * @return a string that represent time = MMM dd yyyy HH:mm:ss
	 */
	public static String getFormatedTimeUsed(long milliSecTime)
    {
        // A new formatter is made on each call; the month name follows the default locale.
        DateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getDefault());
        Date d =  new java.util.Date(milliSecTime);
        return (dateFormat.format(d));

    }
   /**
    * Convert miliSecTime to points of: Days  HH:mm:ss
    * @param miliSecTime
    * @return
    */
   public static String getElapsedTimeToFormatedString(long miliSecTime)
   {
              // Same as the two-argument form without the millisecond part.
              return(getElapsedMiliSecTimeToFormatedString(miliSecTime, false));
   }
   /**
    * Convert miliSecTime to points of: Days  HH:mm:ss:ms
    * @param miliSecTime
    * @return
    */
   public static String getElapsedMiliSecTimeToFormatedString(long miliSecTime, boolean addLineMiliSec)
   {
              // if this is wrong data
              if( miliSecTime <0)
              {
               // Negative input returns a message instead of a duration.
               return("Wrong data: " + miliSecTime + " millisec");
              }
              String resultStrTxt = null;
              long miliSec = 0;
              int Seconds = 0;
              int Minutes = 0;
              int Hours = 0;
              int Days = 0;

              // put the miliSec part in a side
              long restMiliSec = 0;
              // Each step divides the remaining milliseconds by one unit, truncates, and subtracts
              // that many units before the next step. For 90061001 this gives 1 day with 3661001
              // left, then 1 hour with 61001 left, 1 minute with 1001 left, and 1 second with 1 ms
              // left.
              Days = (int)(miliSecTime/((float)1*24*3600*1000));
              if (Days > 0)
              {        restMiliSec = miliSecTime - (Days*24L*60L*60L*1000L);
              }
              else
              {     restMiliSec = miliSecTime;
              }
              Hours = (int) (restMiliSec / ((float)1*60*60*1000));
              long restSec = 0;
              if(Hours > 0)
              {       restSec = restMiliSec - (Hours*60L*60L*1000L);        }
             else
              {       restSec = restMiliSec;            }

             Minutes = (int)(restSec / ((float)1*60*1000));
             long restMin = 0;
             if(Minutes > 0)
             {       restMin = restSec - (Minutes*60L*1000L);       }
             else
             {        restMin = restSec;          }

             Seconds = (int)(restMin / 1000);

             if(Seconds > 0)
             {      miliSec = restMin - (Seconds*1000L);    }
             else
             {        miliSec = restMin;           }
             int stringLength = 2;
             // Builds the pattern "%02d", so hours, minutes and seconds each print with at least
             // two digits.
             String formatStr = String.format("%%0%dd", stringLength);
             String Sec = String.format(formatStr, Seconds);
             String Min = String.format(formatStr, Minutes);
             String Hour = String.format(formatStr, Hours);
             // With a day or more, the milliseconds are left out even when asked for: 90061001
             // gives "001d 01:01:01".
             if(Days > 0)
             {
                        stringLength = 3;
                        formatStr = String.format("%%0%ddd", stringLength);
                        String gggg = String.format(formatStr, Days);
                        resultStrTxt = gggg + " " + Hour + ":" + Min + ":" + Sec ;
             }
             else
             {
                       // Without days, 3723004 with addLineMiliSec gives "01:02:03:004 (3723004
                       // miliSec)", and without it "01:02:03".
                       if(addLineMiliSec)
                       {
                                stringLength = 3;
                                formatStr = String.format("%%0%dd", stringLength);
                                String part = String.format(formatStr, miliSec);
                                resultStrTxt = Hour + ":" + Min + ":" + Sec + ":" + part + " (" + miliSecTime + " miliSec)" ;
                       }
                       else
                      {
                               resultStrTxt = Hour + ":" + Min + ":" + Sec  ;
                       }

             }
             return(resultStrTxt);
   } // end getElapsedMiliSecTimeToFormatedString

   /**
    * The command only starts when the OS and environment checks in runProcess pass.
    */
   public static void callServerProcess(String serverIp) {
	   ARExternalProcessUtil.runProcess(serverIp);
   }


}
