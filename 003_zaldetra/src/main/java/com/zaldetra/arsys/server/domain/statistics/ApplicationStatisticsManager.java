/*
 * Keeps per-application and per-form statistics for a server and answers combined queries over
 * them. Each registered application gets its own entry in an ApplicationsStatistics store. Its
 * form names are recorded in applicationForms and registered, with reference counts, in a shared
 * FormsStatistics store, so a form listed by several applications keeps one set of counters. An
 * optional descriptor string maps back to the application name for lookups. Single-statistic
 * updates pass straight through to the matching store, while aggregateAppStatistic and query
 * combine both stores into one result.
 */
package com.zaldetra.arsys.server.domain.statistics;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ApplicationStatistic;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.LoggingType;
import com.zaldetra.arsys.domain.statistics.Statistic;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.server.domain.configuration.Configurator;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationStatisticsManager {
	
	/**
	 * Maps each application name to the form names it was registered with. This list drives both
	 * the per-form reference counts and the sums in aggregateAppStatistic.
	 */
	private final Map<String, Collection<String>> applicationForms = new ConcurrentHashMap<String, Collection<String>>();
	/**
	 * Keyed by descriptor with the application name as value, so a descriptor lookup is direct but
	 * a name-to-descriptor lookup needs a scan.
	 */
	private final Map<String, String> applicationDescriptors = new ConcurrentHashMap<String, String>();
	private final FormsStatistics formsStatistics = new FormsStatistics();
	private final ApplicationsStatistics appsStatistics = new ApplicationsStatistics();


	public void addApplicationStatistics(Configurator configurator, String appName, String appDescriptor, 
			Collection<String> formNameList, LoggingType loggingType) throws ARException {
		
		// Runs first, so if building the application's entry throws ARException, no descriptor or
		// form is recorded for it.
		appsStatistics.addApplicationStatistics(configurator, appName, loggingType);
		
		if (appDescriptor != null) {
			applicationDescriptors.put(appDescriptor, appName);
		}
		
		if (formNameList != null) {
			// The caller's collection is stored as given and is walked again later when the
			// application is removed or aggregated.
			applicationForms.put(appName, formNameList);
			
			for (String formName : formNameList) {
				// Each listed form raises its count in the shared form store, and a name listed
				// twice counts twice.
				formsStatistics.addFormStatistics(formName);
			}
		}
	}

	public void removeApplicationStatistics(String appName) {
		// Drops the application's own statistics entry.
		appsStatistics.removeFormStatistics(appName);
		
		// Forms are released only if a list was recorded. Each release lowers that form's count
		// and discards its counters when the count reaches zero.
		Collection<String> formNameList = applicationForms.remove(appName);
		
		if (formNameList != null) {
			for (String formName : formNameList) {
				formsStatistics.removeFormStatistics(formName);
			}
		}
	}

	public void setApplicationStatistics(String appName, List<String> formNameList) {
		// New forms are counted before old ones are released. A form present in both lists goes
		// from n to n+1 and back to n, so its counters survive instead of being reset by the count
		// dropping to zero.
		for (String formName : formNameList) {
			formsStatistics.addFormStatistics(formName);
		}
		
		Collection<String> oldformNameList = applicationForms.get(appName);
		if (oldformNameList != null) {
			for (String formName : oldformNameList) {
				formsStatistics.removeFormStatistics(formName);
			}
		}
		
		// Replaces the recorded list. The argument must be non-null because the loop above
		// iterates it.
		applicationForms.put(appName, formNameList);
	}


	/**
	 * Builds a snapshot in which every FormStatistic is the sum of that statistic over the
	 * application's forms and every ApplicationStatistic comes from the application's own entry.
	 * For example, forms A and B holding 3 and 5 give 8. A form shared with another application is
	 * counted in both applications' aggregates.
	 */
	public Map<Statistic, StatisticValue> aggregateAppStatistic(String appName) {
		Map<Statistic, StatisticValue> appStatistic = new HashMap<Statistic, StatisticValue>();
		Collection<String> formNameList = applicationForms.get(appName);
		
		if (formNameList == null){
			// An application with no recorded forms still gets every FormStatistic key, each set
			// to zero.
			for(FormStatistic statistic: EnumSet.allOf(FormStatistic.class)) {
				appStatistic.put(statistic, new StatisticValue(0L));
			}
		}
		else {
			for(FormStatistic statistic: EnumSet.allOf(FormStatistic.class)) {
				StatisticValue statisticValue = new StatisticValue(0L);
				for (String formName : formNameList) {
					StatisticValue formVal = formsStatistics.getStatisticValue(formName, statistic);
					// A form name with no entry in the form store returns null and adds nothing.
					if (formVal != null) {
						statisticValue.incrementStatisticValue(formVal.getLong());
					}
				}
				appStatistic.put(statistic, statisticValue);
			}
		}
		
		for(ApplicationStatistic statistic: EnumSet.allOf(ApplicationStatistic.class)) {
			// For an unknown application the store returns a zero value, so these keys are always
			// present.
			appStatistic.put(statistic, appsStatistics.getStatisticValue(appName, statistic));
		}

		return appStatistic;
	}

	/////////////
	//
	// Application's STATISTICS methods
	//
	/////////////

	public ApplicationStatisticsInfo getApplicationStatisticsInfo(String appName) {
		return appsStatistics.getApplicationStatisticsInfo(appName);
	}

	public String getApplicationDescriptor(String appName) {
		// Reverse lookup by scanning every descriptor entry. If several descriptors map to the
		// same name, whichever the map iterates first is returned, and null is returned if none
		// matches.
		String retApplicationDescriptor = null;
		
		if (appName == null) {
			return null;
		}
		
		Set<Map.Entry<String, String>> applicationDescriptorsSet = applicationDescriptors.entrySet();
		for (Map.Entry<String, String> applicationDescriptor : applicationDescriptorsSet) {
			if (appName.equals(applicationDescriptor.getValue())) {
				retApplicationDescriptor = applicationDescriptor.getKey();
				break;
			}
		}
		
		return retApplicationDescriptor;
	}

	public ApplicationStatisticsInfo getApplicationStatisticsInfoByAppDescriptor(String appDescriptor) {
		ApplicationStatisticsInfo applicationStatisticsInfo = null;
		// Null when the descriptor was never registered, which makes the method return null.
		String appName = applicationDescriptors.get(appDescriptor);
		if (appName != null) {
			applicationStatisticsInfo = appsStatistics.getApplicationStatisticsInfo(appName);
		}
		return applicationStatisticsInfo;
	}
	
	/////////////
	//
	// Forms STATISTICS methods
	//
	/////////////

	public FormStatisticsInfo getFormStatisticsInfo(String formName) {
		FormStatisticsInfo formStatisticsInfo = formsStatistics.getFormStatisticsInfo(formName);
		return formStatisticsInfo;
	}

	public ServerInfoMap query(String appName, String formName, List<FormStatistic> requestedFormStatistics,
			List<ApplicationStatistic> requestedAppStatistics){
		
		// The form part decides the outcome: an unknown form gives null even when the application
		// is known.
		ServerInfoMap query = formsStatistics.query(formName, requestedFormStatistics);
		if (query == null){
			return null;
		}
		ServerInfoMap appQuery = appsStatistics.query(appName, requestedAppStatistics);
		if (appQuery != null) {
			// Application entries are merged into the form map, and an unknown application adds
			// nothing.
			query.putAll(appQuery);
		}
		return query;
	}

	public void setStatisticValue(String formName, FormStatistic statistic, StatisticValue newVal) {
		formsStatistics.setStatisticValue(formName, statistic, newVal);
	}

	public void incrementStatisticValue(String formName, FormStatistic statistic) {
		formsStatistics.incrementStatisticValue(formName, statistic);
	}

	/**
	 * Adds the elapsed time to the statistic value for the given form. The elapsed time is given as millisec, but it is stored as 0.01 sec.
	 * @param formName Name of an AR form.
	 * @param statistic Statistic that is affected.
	 * @param elapsedMilliseconds Time in millisec.
	 */
	public void addTimeToStatisticValue(String formName, FormStatistic statistic, long elapsedMilliseconds) {
		// Stored per form in hundredths of a second, with the remainder dropped, as done in
		// FormStatisticsInfo.
		formsStatistics.addTimeToStatisticValue(formName, statistic, elapsedMilliseconds);
	}

	public void incrementStatisticValue(String formName, FormStatistic statistic, long increment) {
		formsStatistics.incrementStatisticValue(formName, statistic, increment);
	}

	public StatisticValue getStatisticValue(String formName, FormStatistic statistic) {
		return formsStatistics.getStatisticValue(formName, statistic);
	}

	/////////////
	//
	// Applications STATISTICS methods
	//
	/////////////

	public void setStatisticValue(String appName, ApplicationStatistic statistic, StatisticValue newVal) {
		// Like every application update here, this is ignored when the application has no entry.
		appsStatistics.setStatisticValue(appName, statistic, newVal);
	}

	public void incrementStatisticValue(String appName, ApplicationStatistic statistic) {
		appsStatistics.incrementStatisticValue(appName, statistic);
	}

	/**
	 * Adds the elapsed time, given in millisec, to the statistic value for the given Application.
	 * @param appName Name of an AR Application.
	 * @param statistic Statistic that is affected.
	 * @param elapsedMilliseconds Time in millisec.
	 */
	public void addTimeToStatisticValue(String appName, ApplicationStatistic statistic, long elapsedMilliseconds) {
		appsStatistics.addTimeToStatisticValue(appName, statistic, elapsedMilliseconds);
	}

	public void incrementStatisticValue(String appName, ApplicationStatistic statistic, long increment) {
		appsStatistics.incrementStatisticValue(appName, statistic, increment);
	}

	public StatisticValue getStatisticValue(String appName, ApplicationStatistic statistic) {
		return appsStatistics.getStatisticValue(appName, statistic);
	}

}
