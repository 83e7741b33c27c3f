/*
 * Measures per-thread CPU utilization of the JVM and exposes it over JMX. Once started, a daemon
 * Timer runs StatsUpdater every ten seconds. On each run, updateStats samples each live thread's
 * CPU time, subtracts the previous sample kept in lastThreadIdToCpuNsMap, divides by the
 * wall-clock time since lastTimeStampNS, and stores the result as a ThreadStats in
 * threadIdToCpuUtilizationMap. The query methods only read that map, so they report nothing until
 * startMonitor has run. getTopCpuUtilizingThreads sorts the snapshots through
 * ThreadStats.compareTo and feeds both the string report and the stack-dump logger, while the
 * timer thread and JMX callers share both concurrent maps.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;

/**
 * JMX interface for retrieving health statistics information for the BMC Remedy AR System server.
 */
public class HealthMonitorJmx implements HealthMonitorJmxMBean {
	/*
	 * Stores and compares thread statistics
	 */
	public static class ThreadStats implements Comparable<ThreadStats>, Serializable {
		private static final long serialVersionUID = -518832479419661549L;

		private final long threadId;

		private final int cpuUtilizationPercent;

		private final String name;

		public ThreadStats(long threadId, String threadName, int cpuUtilizationPercent) {
			this.threadId = threadId;
			this.cpuUtilizationPercent = cpuUtilizationPercent;
			this.name = threadName;
		}

		public String getName() {
			return name;
		}

		public long getThreadId() {
			return threadId;
		}

		public int getCpuUtilizationPercent() {
			return cpuUtilizationPercent;
		}

		/**
		 * Hashes the same two fields that equals compares, so the thread name takes no part in
		 * equality or hashing.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + cpuUtilizationPercent;
			result = prime * result + (int) (threadId ^ (threadId >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ThreadStats other = (ThreadStats) obj;
			if (cpuUtilizationPercent != other.cpuUtilizationPercent)
				return false;
			if (threadId != other.threadId)
				return false;
			return true;
		}

		/**
		 * Orders ascending by CPU percent and, for equal percents, by descending thread id; e.g.
		 * (id 7, 5%) against (id 9, 3%) gives 5 - 3 = 2, so the 5% entry sorts after. It returns 0
		 * only when both fields match, in line with equals, so a TreeSet drops only true
		 * duplicates.
		 */
		@Override
		public int compareTo(ThreadStats o) {
			int ret = cpuUtilizationPercent - o.cpuUtilizationPercent;
			if (ret == 0) {
				if (this.threadId > o.threadId) {
					ret = -1;
				} else if (this.threadId == o.threadId) {
					ret = 0;
				} else {
					ret = 1;
				}
				
			}
			return ret;
		}

		/**
		 * Renders text such as "main(1) CPU utilization: 12%"; String.valueOf prints "null" for a
		 * missing name.
		 */
		@Override
		public String toString() {
			return new StringBuilder(String.valueOf(name)).append("(").append(threadId).append(") CPU utilization: ")
					.append(cpuUtilizationPercent).append("%").toString();
		}
	}

	private static Logger logger = PlatformLogFactory.getLogger(HealthMonitorJmx.class);

	/**
	 * Both the delay before the first timed update and the period between updates, in
	 * milliseconds.
	 */
	private static final long REFRESH_INTERVAL = 10000L;

	/**
	 * System.nanoTime of the previous sample; zero before the first updateStats call.
	 */
	private long lastTimeStampNS;

	/**
	 * Thread id to the cumulative CPU nanoseconds seen at the previous sample, the baseline for
	 * the next delta.
	 */
	private final ConcurrentMap<Long, Long> lastThreadIdToCpuNsMap = new ConcurrentHashMap<Long, Long>();

	/**
	 * Thread id to the latest computed utilization; entries are replaced on each sample and
	 * emptied only by stopMonitor.
	 */
	private final ConcurrentMap<Long, ThreadStats> threadIdToCpuUtilizationMap = new ConcurrentHashMap<Long, ThreadStats>();

	private final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

	/**
	 * A new Timer is created on each start because a cancelled Timer cannot be scheduled again.
	 */
	private Timer timer;

	/**
	 * Makes repeated start or stop calls do nothing; isMonitoring reports it directly.
	 */
	private boolean enable = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.HealthMonitorJmxMBean#isMonitoring()
	 */
	@Override
	public boolean isMonitoring() {
		return enable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.HealthMonitorJmxMBean#startMonitor()
	 */
	@Override
	public void startMonitor() {
		if (!enable) {
			// A daemon timer thread, so it does not keep the JVM alive.
			timer = new Timer("HealthMonitorJmx", true);
			timer.schedule(new StatsUpdater(), REFRESH_INTERVAL, REFRESH_INTERVAL);
			// Takes an immediate sample so the first timed run, ten seconds later, has a baseline
			// to subtract from.
			updateStats();
			enable = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.HealthMonitorJmxMBean#stopMonitor()
	 */
	@Override
	public void stopMonitor() {
		if (enable) {
			timer.cancel();
			// Clearing both maps makes a later restart build fresh baselines instead of diffing
			// against stale CPU times.
			lastThreadIdToCpuNsMap.clear();
			threadIdToCpuUtilizationMap.clear();
			enable = false;
		}
	}

	private void updateStats() {
		final long currentTimeNs = System.nanoTime();
		final long[] allThreadIds = threadMXBean.getAllThreadIds();
		// Elapsed wall-clock nanoseconds since the last sample; percentages are computed only when
		// this is positive.
		final double timeDelta = new Long(currentTimeNs - lastTimeStampNS).doubleValue();

		for (long id : allThreadIds) {
			// Cumulative CPU nanoseconds; ThreadMXBean returns -1 when the thread is no longer
			// alive or CPU time measurement is disabled.
			long userTime = threadMXBean.getThreadCpuTime(id);
			// put returns the previous sample and installs the new one in one step; a thread seen
			// for the first time is diffed against 0.
			Long lastThreadCpuObj = lastThreadIdToCpuNsMap.put(id, userTime);
			final long lastThreadCpu = (lastThreadCpuObj != null ? lastThreadCpuObj : 0L);

			if (timeDelta > 0) {
				// E.g. 2,000,000,000 ns of CPU over 10,000,000,000 ns elapsed gives 20.0; the int
				// cast below truncates, so 20.9 would be stored as 20.
				double cpuPercent = ((double) (userTime - lastThreadCpu) / (double) (currentTimeNs - lastTimeStampNS))
						* 100.0;

				// in case thread has died meanwhile just don't update
				ThreadInfo threadInfo = threadMXBean.getThreadInfo(id);
				if (threadInfo != null) {
					threadIdToCpuUtilizationMap.put(id, new ThreadStats(id, threadInfo.getThreadName(),
							(int) (cpuPercent)));
				}
			}
		}

		// Set only after the loop so every thread in this pass is measured against the same
		// interval.
		lastTimeStampNS = currentTimeNs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.jmx.HealthMonitorJmxMBean#getThreadCPUPercentByThreadID
	 * (long)
	 */
	@Override
	public int getThreadCPUPercentByThreadID(long threadID) {
		// Returns 0 for a thread with no sample, including whenever monitoring is stopped.
		int ret = 0;
		ThreadStats threadStats = threadIdToCpuUtilizationMap.get(threadID);
		if (threadStats != null) {
			ret = threadStats.getCpuUtilizationPercent();
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.HealthMonitorJmxMBean#cpuUsagesAsString()
	 */
	@Override
	public String cpuUsagesAsString() {
		StringBuilder builder = new StringBuilder();

		// Walks the current thread ids rather than the map, so entries still held for threads that
		// have since ended are not printed.
		for (long id : threadMXBean.getAllThreadIds()) {
			ThreadStats threadStats = threadIdToCpuUtilizationMap.get(id);
			if (threadStats != null) {
				builder.append(threadStats.toString());
				builder.append("\n");
			}
		}

		return builder.toString();
	}

	/*
	 * Returns the given number of threads with the highest CPU utilization,
	 * highest first, or all known threads if there are not more of them.
	 */
	public List<ThreadStats> getTopCpuUtilizingThreads(int num) {
		// Works on a copy of the map values; when num is at least the number of entries, the copy
		// is returned unsorted.
		List<ThreadStats> ret = new LinkedList<ThreadStats>(threadIdToCpuUtilizationMap.values());
		try {
			if (num < ret.size()) {
				// The TreeSet iterates from lowest CPU percent upward.
				Set<ThreadStats> sortedStats = new TreeSet<ThreadStats>(ret);
				ret = new LinkedList<ThreadStats>();
				int i = 0;
				for (ThreadStats threadStats : sortedStats) {
					// Keeps the last num entries, and addFirst reverses them. With 5 entries and
					// num 2, indexes 3 and 4 pass (5 - 2 = 3) and the list ends as [index 4, index
					// 3], highest first. A negative num puts the threshold above every index and
					// leaves the list empty.
					if (i >= sortedStats.size() - num) {
						((LinkedList<ThreadStats>) ret).addFirst(threadStats);
					}
					i++;
				}
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.jmx.HealthMonitorJmxMBean#topCpuUtilizingThreadsAsString
	 * (int)
	 */
	@Override
	public String topCpuUtilizingThreadsAsString(int num) {
		StringBuilder builder = new StringBuilder();

		// Same selection and order as getTopCpuUtilizingThreads, one line per thread.
		List<ThreadStats> topCpuUtilizingThreads = getTopCpuUtilizingThreads(num);
		for (ThreadStats threadStats : topCpuUtilizingThreads) {
			builder.append(threadStats.toString()).append("\n");
		}

		return builder.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.jmx.HealthMonitorJmxMBean#dumpToLogTopCpuUtilizingThreadStats
	 * (int)
	 */
	@Override
	public void dumpToLogTopCpuUtilizingThreadStats(int numOfThreads) {
		StringBuilder builder = new StringBuilder();

		List<ThreadStats> topCpuUtilizingThreads = getTopCpuUtilizingThreads(numOfThreads);
		for (ThreadStats threadStats : topCpuUtilizingThreads) {
			// Captures at most 90 stack frames; null means the thread ended after it was sampled,
			// and it is then left out of the dump.
			ThreadInfo threadInfo = threadMXBean.getThreadInfo(threadStats.getThreadId(), 90);
			if (threadInfo != null) {
				builder.append("Dump for ").append(threadStats).append("\n");
				for (StackTraceElement stackTraceElement : threadInfo.getStackTrace()) {
					builder.append("\t\t");
					builder.append(stackTraceElement.getClassName()).append(stackTraceElement.getMethodName());
					builder.append("(").append(stackTraceElement.getFileName()).append(":").append(
							stackTraceElement.getLineNumber()).append(")\n");
				}
			}
		}
		// All dumps are written as a single info log entry.
		logger.info(builder.toString());
	}

	/*
	 * Private class to recalculate statistics periodically
	 */
	private class StatsUpdater extends TimerTask {
		@Override
		public void run() {
			// Catching here keeps the Timer running, since an exception escaping a TimerTask ends
			// the timer thread and cancels all later runs.
			try {
				HealthMonitorJmx.this.updateStats();
			} catch (Exception e) {
				logger.warn("failed to update health statistics", e);
			}
		}
	}
}
