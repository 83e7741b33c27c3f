/*
 * Converts report dates written as MM/dd/yyyy into the ISO 8601 style strings used for license
 * report ranges, and measures session length in seconds from an ISO login time. Every method
 * builds its own SimpleDateFormat, parses in the JVM default time zone, and writes the trailing Z
 * as a literal character. On a parse failure each method logs a warning and returns either the
 * input unchanged or 0.
 */
package com.zaldetra.arsys.server.rx.services.license;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;

/**
 * Util used for license report. 
 *
 */
public final class LicenseReportUtil
{
    private static final Logger LOGGER =
            PlatformLogFactory.getCommonLogger(LicenseReportUtil.class);

    private LicenseReportUtil()
    {
        
    }
    public static final String ISO8601_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static final String REPORT_DATE_FORMAT = "MM/dd/yyyy";

    /**
     * Together with LAST_MINUTE, this moves an end date from midnight to 23:59:00.000 of the same
     * day; seconds and milliseconds stay zero.
     */
    public static final int LAST_HOUR              = 23;

    public static final int LAST_MINUTE            = 59;

    /**
     * Divisor that turns millisecond epoch values into seconds.
     */
    public static final int CONVERT_TO_MILLI_SECOND = 1000;

    public static String getEndDateInISOFormat(String endDate)
    {
        String isoEndDate = endDate;
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(REPORT_DATE_FORMAT);
            Date date = sdf.parse(endDate);
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
            // Adding 23 hours, then 59 minutes, to the parsed midnight gives 23:59:00.000, so a
            // day's end string ends in T23:59:00.000Z; unparseable input is returned as given.
            cl.add(Calendar.HOUR_OF_DAY, LAST_HOUR);
            cl.add(Calendar.MINUTE, LAST_MINUTE);
            date = cl.getTime();
            SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat(ISO8601_TIME_FORMAT);
            isoEndDate = isoSimpleDateFormat.format(date);
        }
        catch (ParseException e)
        {
            LOGGER.warn("Error while getting Date in ISO Format:" + e);
        }
        return isoEndDate;
    }

    /**
     * 
     * @param loginTime login time in ISO 8601 format
     * @return difference in seconds between the login time and now
     */
    public static long getTotalUsesTime(String loginTime)
    {
        Date now = new Date();
        long elapsed = 0L;
        SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat(ISO8601_TIME_FORMAT);
        try
        {
            Date date = isoSimpleDateFormat.parse(loginTime);
            // Both times are truncated to whole epoch seconds before subtracting, and the current
            // second is subtracted from the login second.
            long startTime = date.getTime()/CONVERT_TO_MILLI_SECOND;
            elapsed = startTime - now.getTime()/CONVERT_TO_MILLI_SECOND;
        }
        catch (ParseException e)
        {
            LOGGER.warn("Error while getting Date in ISO Format:" + e);
        }
        return elapsed;
    }

    public static String getStartDateInISOFormat(String startDate)
    {
        String isoStartDate = startDate;
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(REPORT_DATE_FORMAT);
            // The date is parsed as local midnight, so a successfully parsed input produces a
            // string ending in T00:00:00.000Z.
            Date date = sdf.parse(startDate);
            SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat (ISO8601_TIME_FORMAT);
            isoStartDate = isoSimpleDateFormat.format(date);
        }
        catch (ParseException e)
        {
            LOGGER.warn("Error while getting Date in ISO Format:" + e);
        }
        return isoStartDate;
    }
}
