package com.zaldetra.arsys.server.domain.statistics.ararm.plugin;

import com.zaldetra.arsys.ararm.data.Aggregation;

/**
 * Utility class for plugin.
 */
public final class PluginUtils {

    /**
     * Static helpers only, so no instances are created.
     */
    private PluginUtils() {
    }

    /**
     * Get the number of aggregated transaction data.
     *
     * @param aggregation the Aggregation
     * @return total number of aggregated transaction data
     */
    public static int getAggregationCount(Aggregation aggregation) {
        // The long count is narrowed to int, so counts above Integer.MAX_VALUE wrap around.
        return new Long(aggregation.getCount()).intValue();
    }

    /**
     * Get the total of processing time in Seconds.
     *
     * @param aggregation the Aggregation
     * @return total of processing time in Seconds. Converted from milliseconds to seconds.
     */
    public static double getTotalTime(Aggregation aggregation) {
        // Example: an overall sum of 2500 ms gives 2.5 seconds.
        return aggregation.getOverallTimeMsStat().getSum() / 1000.0;
    }

    /**
     * Get the sum of square of processing time in square seconds. Converted from square milliseconds to square seconds.
     *
     * @param aggregation the Aggregation
     * @return sum of square of processing time in squared seconds.
     */
    public static double getSumOfSquareTime(Aggregation aggregation) {
        // One second is 1000 ms, so squared values divide by 1,000,000. Example: 4,000,000 ms²
        // gives 4.0 s².
        return aggregation.getOverallTimeMsStat().getSumOfSquares() / 1000000.0;
    }


    /**
     * Get the total of processing time in Seconds.
     *
     * @param aggregation the Aggregation
     * @return total of processing time in Seconds. Converted from milliseconds to seconds.
     */
    public static double getNetTotalTime(Aggregation aggregation) {
        // Reads the net time statistics, where getTotalTime reads the overall ones.
        return aggregation.getNetTimeMsStat().getSum() / 1000.0;
    }

    /**
     * Get the sum of square of processing time in square seconds. Converted from square milliseconds to square seconds.
     *
     * @param aggregation the Aggregation
     * @return sum of square of processing time in squared seconds.
     */
    public static double getNetSumOfSquareTime(Aggregation aggregation) {
        return aggregation.getNetTimeMsStat().getSumOfSquares() / 1000000.0;
    }

    /**
     * Null or empty names become "None". Any other value, including whitespace, is returned
     * unchanged.
     */
    public static String getApplicationName(String origAppName) {
        String appName = origAppName;
        if (appName == null || (appName != null && appName.length() == 0)) {
            appName = "None";
        }

        return appName;
    }

}
