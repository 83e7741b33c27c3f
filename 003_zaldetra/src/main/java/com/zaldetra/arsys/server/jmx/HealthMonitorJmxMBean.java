package com.zaldetra.arsys.server.jmx;

/**
 * Interface definition for JMX bean for server health statistics, which can be
 * used for checking resource utilization issues.
 * 
 */
public interface HealthMonitorJmxMBean {
	/**
	 * Returns whether monitor is currently enabled
	 * 
	 * @return true if the monitor is enabled
	 */
	boolean isMonitoring();

	/**
	 * Enables monitor functionality
	 */
	void startMonitor();

	/**
	 * Disables monitor functionality
	 */
	void stopMonitor();

	/**
	 * Returns current percent CPU utilization for specific thread in given
	 * moment in time
	 * 
	 * @param threadID
	 *            identifier of thread
	 * @return int representing percent CPU utilization for thread
	 */
	int getThreadCPUPercentByThreadID(long threadID);

	/**
	 * Returns list with current percent CPU utilization for all threads in
	 * given moment in time.
	 * 
	 * @return string representation of threads with corresponding current CPU
	 *         utilization
	 */
	String cpuUsagesAsString();

	/**
	 * Returns list with current percent CPU utilization for top resource
	 * utilizing threads in given moment in time
	 * 
	 * @param num
	 *            number of top resource utilizing threads
	 * @return string representation of top resource utilizing threads with
	 *         corresponding CPU utilization
	 */
	String topCpuUtilizingThreadsAsString(int num);

	/**
	 * Dumps stack traces of top resource utilizing threads into server log file
	 * 
	 * @param numOfThreads
	 *            number of top resource utilizing threads to be identified
	 */
	void dumpToLogTopCpuUtilizingThreadStats(int numOfThreads);
}
