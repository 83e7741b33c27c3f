package com.zaldetra.arsys.jdbc.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

/**
 * Static class that contains utility methods for statistics.
 */
public class StatsUtil
{
    public static final String APP_DIR_NAME = "antlrworks";

    /**
     * Compute the std dev of an int array
     * @param data an array of int's
     * @return the standard deviation in the data
     */
    public static double stdDev(int data[]) {
    	// Uses the sample deviation, dividing by N-1. For example, {2,4} has mean 3 and squared
    	// deltas 1+1 = 2, giving sqrt(2/1) ≈ 1.414. Arrays with fewer than two values give 0.
    	int N = data.length;
    	if ( N<=1 ) {
    		return 0;
    	}
    	double avg = mean(data);
    	double sum_deltas = 0;
    	for (int i = 0; i < N; i++) {
    		sum_deltas = sum_deltas + (data[i] - avg)*(data[i] - avg);
	    }
    	return Math.sqrt( sum_deltas / (N - 1) );
    }

    /** Compute the avg of an int[] */
    public static double mean(int data[]) {
    	double mean = 0;
    	int N = data.length;
    	// An empty array gives 0 instead of dividing by zero.
    	if ( N==0 ) {
    		return (double)0;
    	}
    	for (int i = 0; i < N; i++) {
    		mean = mean + data[i];
    	}
    	return mean / (double)N;
    }

    /** Compute the min of an int[] */
    public static int min(int data[]) {
    	int min = Integer.MAX_VALUE;
    	int N = data.length;
    	// An empty array gives 0 rather than Integer.MAX_VALUE.
    	if ( N==0 ) {
    		return 0;
    	}
    	for (int i = 0; i < N; i++) {
    		if ( data[i]<min ) {
    			min = data[i];
    		}
    	}
    	return min;
    }

    /** Compute the max of an int[] */
    public static int max(int data[]) {
    	int max = Integer.MIN_VALUE;
    	int N = data.length;
    	// An empty array gives 0 rather than Integer.MIN_VALUE.
    	if ( N==0 ) {
    		return 0;
    	}
    	for (int i = 0; i < N; i++) {
    		if ( data[i]>max ) {
    			max = data[i];
    		}
    	}
    	return max;
    }

    /** Compute the avg of an List<Integer> */
    public static double mean(List numbers) {
    	double mean = 0;
    	int N = numbers.size();
    	if ( N==0 ) {
    		return (double)0;
    	}
    	for (int i = 0; i < N; i++) {
    		// Each element must be an Integer, or the cast throws ClassCastException.
    		mean = mean + ((Integer) numbers.get(i)).intValue();
    	}
    	return mean / (double)N;
    }

    /** Compute the min of an List<Integer> */
    public static int min(List numbers)	{
    	int min = Integer.MAX_VALUE;
    	int N = numbers.size();
    	if ( N==0 ) {
    		return 0;
    	}
    	for (int i = 0; i < N; i++) {
    		if ( ((Integer)numbers.get(i)).intValue()<min ) {
    			min = ((Integer) numbers.get(i)).intValue();
    		}
    	}
    	return min;
    }

    /** Compute the max of an List<Integer> */
    public static int max(List numbers) {
    	int max = Integer.MIN_VALUE;
    	int N = numbers.size();
    	if ( N==0 ) {
    		return 0;
    	}
    	for (int i = 0; i < N; i++) {
    		if ( ((Integer)numbers.get(i)).intValue()>max ) {
    			max = ((Integer) numbers.get(i)).intValue();
    		}
    	}
    	return max;
    }

    /** Sum an int[] */
    public static int sum(int data[]) {
    	int sum = 0;
    	int N = data.length;
    	if ( N==0 ) {
    		return 0;
    	}
    	for (int i = 0; i < N; i++) {
    		// int addition wraps silently if the total passes Integer.MAX_VALUE.
    		sum += data[i];
    	}
    	return sum;
    }

    /** Append a line of String data to the given file */
    public static void writeLine(String file, String text) throws IOException
    {
        file = resolvePath(file);
        File fFile = new File(file);
        // Creates the per-user application folder on first use.
        fFile.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(fFile, true); // append
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        PrintStream ps = new PrintStream(bos);
        ps.println(text);
        // Closing the PrintStream flushes the buffered text to the file. Each call opens, appends
        // one line and closes again.
        ps.close();
        bos.close();
        fos.close();
    }

    public static String resolvePath(String fileName)
    {
        // For example, "stats.txt" resolves to <user.home>/antlrworks/stats.txt.
        return System.getProperty("user.home") + File.separator + APP_DIR_NAME + File.separator + fileName;
    }


}
