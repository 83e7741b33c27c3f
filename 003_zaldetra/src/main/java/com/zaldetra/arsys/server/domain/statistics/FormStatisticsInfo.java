/*
 * Holds the counters of one form, one StatisticValue per FormStatistic, and exposes them as text
 * through the MBean method getStatistics. The constructor fills every statistic with zero.
 * Increments and decrements mutate the stored value objects in place, while setStatisticValue
 * replaces them. Elapsed times are converted to hundredths of a second before being added.
 */
package com.zaldetra.arsys.server.domain.statistics;

import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.jmx.ServerStatisticsMBean;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class FormStatisticsInfo implements ServerStatisticsMBean {

	/**
	 * A TreeMap keyed by the enum keeps entries in enum declaration order, which is the order
	 * getStatistics walks them.
	 */
	private final Map<FormStatistic, StatisticValue> formStatistics = new TreeMap<FormStatistic, StatisticValue>();

	public FormStatisticsInfo() {
		Set<FormStatistic> enums = EnumSet.allOf(FormStatistic.class);
		for (FormStatistic e : enums) {
			formStatistics.put(e, new StatisticValue(0L));
		}
	}
	
	public void setStatisticValue(FormStatistic statistic, StatisticValue newVal) {
		formStatistics.put(statistic, newVal);
	}
	
	public void setStatisticValue(FormStatistic statistic, long newVal) {
		formStatistics.put(statistic, new StatisticValue(newVal));
	}
	
	public ServerInfoMap query(List<FormStatistic> requestedStatistics) {
		ServerInfoMap map = new ServerInfoMap();

		for(FormStatistic statistic: requestedStatistics)
		{
			// Each non-null statistic maps to its current value, while a null element becomes a
			// key paired with a fresh ValueImpl. The result therefore has an entry for each
			// distinct requested element.
			if(statistic!=null) {
				map.put(statistic, getStatisticValue(statistic).getValue());
			}
			else {
				map.put(statistic, new ValueImpl());
			}
		}
		return map;
	}

	public StatisticValue getStatisticValue(FormStatistic statistic) {
		StatisticValue statisticValue = formStatistics.get(statistic);
		
		// Only reached for a statistic missing from the map. The zero returned here is not stored,
		// so changes made to it are not kept.
		if (statisticValue == null) {
			statisticValue = new StatisticValue(0L);
		}
		
		return statisticValue;
	}
	
	public void incrementStatisticValue(FormStatistic statistic) {
		// A null statistic is ignored, and otherwise the count rises by one.
		if (statistic != null) {
			incrementStatisticValue(statistic, 1);
		}
	}
	
	/**
	 * Adds the elapsed time to the statistic for this form. The elapsed time is given in millisec, but we store it in this class as 0.01 sec.
	 * @param statistic Statistic that is affected.
	 * @param elapsedMilliseconds Time in millisec.
	 */
	public void addTimeToStatisticValue(FormStatistic statistic, long elapsedMilliseconds) {
		if (statistic != null) {
			// Integer division truncates: 1234 ms adds 123 hundredths, and 9 ms adds nothing.
			long elapsedMicroseconds = elapsedMilliseconds / 10L;
			incrementStatisticValue(statistic, elapsedMicroseconds);
		}
	}

	public void incrementStatisticValue(FormStatistic statistic, long increment) {
		StatisticValue statisticValue = getStatisticValue(statistic);
		statisticValue.incrementStatisticValue(increment);
	}

	public void decrementStatisticValue(FormStatistic statistic) {
		StatisticValue statisticValue = getStatisticValue(statistic);
		statisticValue.decrementStatisticValue();
	}

	@Override
	public SortedSet<String> getStatistics() {
		SortedSet<String> statisticsStringList = new TreeSet<String>();

		Set<FormStatistic> keySet = formStatistics.keySet();

		String stringVal = "";
		for (FormStatistic statistic : keySet) {
			StatisticValue statisticValue = formStatistics.get(statistic);
			stringVal = statisticValue.toString();
			statisticsStringList.add(statistic.toString() + " = " + stringVal);
		}

		return statisticsStringList;
	}
}
