/*
 * Keeps one FormStatisticsInfo per form name, created on the first registration and shared by
 * every later one. formList counts the registrations of each name, so a form's counters are
 * discarded only when its last registration is removed. All reads and updates look up the form by
 * name and do nothing, or return null, when it is not registered.
 */
package com.zaldetra.arsys.server.domain.statistics;

import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.StatisticValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FormsStatistics {

	private final Map<String, FormStatisticsInfo> formsStatistics = new ConcurrentHashMap<String, FormStatisticsInfo>();
	/**
	 * Registration count per form name, added and removed together with the name's entry in
	 * formsStatistics.
	 */
	private final Map<String, Integer> formList = new ConcurrentHashMap<String, Integer>();

	public void addFormStatistics(String formId) {
		// For example, two applications listing form X give a count of 2. Removing one leaves 1
		// with X's counters untouched, and removing the other drops them.
		Integer count = formList.get(formId);
		if (count == null) {
			formList.put(formId, new Integer(1));
			formsStatistics.put(formId, new FormStatisticsInfo());
		} else {
			formList.put(formId, ++count);
		}
	}

	public void removeFormStatistics(String formId) {
		Integer count = formList.get(formId);
		// Removing a name that was never registered does nothing.
		if (count != null) {
			if (count == 1) {
				formList.remove(formId);
				formsStatistics.remove(formId);
			} else {
				formList.put(formId, --count);
			}
		}
	}

	public FormStatisticsInfo getFormStatisticsInfo(String formName) {
		return formsStatistics.get(formName);
	}

	public void setStatisticValue(String formId, FormStatistic statistic, StatisticValue newVal) {
		FormStatisticsInfo formStatisticsInfo = formsStatistics.get(formId);
		if (formStatisticsInfo != null) {
			formStatisticsInfo.setStatisticValue(statistic, newVal);
		}
	}

	public void incrementStatisticValue(String formId, FormStatistic statistic) {
		FormStatisticsInfo formStatisticsInfo = formsStatistics.get(formId);
		if (formStatisticsInfo != null) {
			formStatisticsInfo.incrementStatisticValue(statistic);
		}
	}

	/**
	 * Adds the elapsed time to the statistic value for the given form. The elapsed time is given as millisec, but it is stored as 0.01 sec.
	 * @param formId Name of an AR form.
	 * @param statistic Statistic that is affected.
	 * @param elapsedMilliseconds Time in millisec.
	 */
	public void addTimeToStatisticValue(String formId, FormStatistic statistic, long elapsedMilliseconds) {
		FormStatisticsInfo formStatisticsInfo = formsStatistics.get(formId);
		if (formStatisticsInfo != null) {
			formStatisticsInfo.addTimeToStatisticValue(statistic, elapsedMilliseconds);
		}
	}

	/**
	 * Synchronized on this store, so concurrent calls of this overload run one at a time; the
	 * other update methods here do not take that lock.
	 */
	public synchronized void incrementStatisticValue(String formId, FormStatistic statistic, long increment) {
		FormStatisticsInfo formStatisticsInfo = formsStatistics.get(formId);
		if (formStatisticsInfo != null) {
			formStatisticsInfo.incrementStatisticValue(statistic, increment);
		}
	}
	
	public ServerInfoMap query(String formId, List<FormStatistic> requestedStatistics) {
		FormStatisticsInfo formStatisticsInfo = formsStatistics.get(formId);
		if (formStatisticsInfo != null) {
			return formStatisticsInfo.query(requestedStatistics);
		}
		return null;
	}

	/**
	 * Returns null for an unregistered form, unlike the application store, which returns zero, so
	 * callers must check the result.
	 */
	public StatisticValue getStatisticValue(String formId, FormStatistic statistic) {
		FormStatisticsInfo formStatisticsInfo = formsStatistics.get(formId);
		if (formStatisticsInfo != null) {
			return formStatisticsInfo.getStatisticValue(statistic);
		}
		return null;
	}

}
