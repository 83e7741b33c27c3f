/*
 * Holds one ApplicationStatisticsInfo per application name in a concurrent map and forwards each
 * read or update to the entry for the given name. Updates for a name with no entry are dropped.
 * For such a name, query returns null and getStatisticValue returns a fresh zero value, so callers
 * such as the aggregation code always get a number for a single statistic.
 */
package com.zaldetra.arsys.server.domain.statistics;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ApplicationStatistic;
import com.zaldetra.arsys.domain.statistics.LoggingType;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.server.domain.configuration.Configurator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationsStatistics {

	private final Map<String, ApplicationStatisticsInfo> appsStatistics = new ConcurrentHashMap<String, ApplicationStatisticsInfo>();

	public void addApplicationStatistics(Configurator configurator, String appName,  LoggingType loggingType) throws ARException {
		// The constructor may throw ARException, in which case nothing is stored.
		ApplicationStatisticsInfo applicationStatisticsInfo = new ApplicationStatisticsInfo(configurator, appName, loggingType);
		// A second call for the same name replaces the earlier entry and discards its values.
		appsStatistics.put(appName, applicationStatisticsInfo);
	}

	public void removeFormStatistics(String appName) {
		// Removes the whole entry, so later updates for that name are ignored until it is added
		// again.
		appsStatistics.remove(appName);
	}

	public ApplicationStatisticsInfo getApplicationStatisticsInfo(String appName) {
		return appsStatistics.get(appName);
	}

	public void setStatisticValue(String appName, ApplicationStatistic statistic, StatisticValue newVal) {
		ApplicationStatisticsInfo applicationStatisticsInfo = appsStatistics.get(appName);
		if (applicationStatisticsInfo != null) {
			applicationStatisticsInfo.setStatisticValue(statistic, newVal);
		}
	}

	public void incrementStatisticValue(String appName, ApplicationStatistic statistic) {
		ApplicationStatisticsInfo applicationStatisticsInfo = appsStatistics.get(appName);
		if (applicationStatisticsInfo != null) {
			applicationStatisticsInfo.incrementStatisticValue(statistic);
		}
	}

	/**
	 * Adds the elapsed time, given in millisec, to the statistic value for the given Application.
	 * @param appName Name of an AR Application.
	 * @param statistic Statistic that is affected.
	 * @param elapsedMilliseconds Time in millisec.
	 */
	public void addTimeToStatisticValue(String appName, ApplicationStatistic statistic, long elapsedMilliseconds) {
		ApplicationStatisticsInfo applicationStatisticsInfo = appsStatistics.get(appName);
		if (applicationStatisticsInfo != null) {
			applicationStatisticsInfo.addTimeToStatisticValue(statistic, elapsedMilliseconds);
		}
	}

	/**
	 * Synchronized on this store, so concurrent calls of this overload run one at a time; the
	 * other update methods here do not take that lock.
	 */
	public synchronized void incrementStatisticValue(String appName, ApplicationStatistic statistic, long increment) {
		ApplicationStatisticsInfo applicationStatisticsInfo = appsStatistics.get(appName);
		if (applicationStatisticsInfo != null) {
			applicationStatisticsInfo.incrementStatisticValue(statistic, increment);
		}
	}

	public ServerInfoMap query(String appName, List<ApplicationStatistic> requestedStatistics) {
		ApplicationStatisticsInfo applicationStatisticsInfo = appsStatistics.get(appName);
		if (applicationStatisticsInfo != null) {
			return applicationStatisticsInfo.query(requestedStatistics);
		}
		// Null for an unknown application, which the manager's query treats as nothing to merge.
		return null;
	}

	public StatisticValue getStatisticValue(String appName, ApplicationStatistic statistic) {
		ApplicationStatisticsInfo applicationStatisticsInfo = appsStatistics.get(appName);
		// The zero default is used only when no entry exists; otherwise the entry's own value
		// object is returned.
		StatisticValue statisticValue = new StatisticValue(0L);
		if (applicationStatisticsInfo != null) {
			statisticValue = applicationStatisticsInfo.getStatisticValue(statistic);
		}
		return statisticValue;
	}

}
