package com.zaldetra.arsys.server.domain.statistics;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ApplicationStatistic;
import com.zaldetra.arsys.domain.statistics.LoggingType;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.jmx.ServerStatisticsMBean;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * JMX MBean class representing the Server Statistics
 *
 */
public class ApplicationStatisticsInfo implements ServerStatisticsMBean {
	
    // The current application's name
    private final String appName;
    // The name for the server
    private final String serverName;
    // The ServerConnectName for the server
    private final String serverConnectName;
    // The port number for the server
    private final String portNumber;
    // The current application's logging type
    private final LoggingType loggingType;
    // The map of all statistics currently being recorded
    private final Map<ApplicationStatistic, StatisticValue> appStatistics = new TreeMap<>();
    /**
     * Kept so getServerName can re-read the configuration on each call.
     */
    private final Configurator configurator;

    public ApplicationStatisticsInfo(Configurator configurator, String appName, LoggingType loggingType) throws ARException {
		this.configurator = configurator;
		this.appName = appName;
    	this.loggingType = loggingType;
    	
		CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
    	ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);

		// Names and port are read once here. Later configuration changes to them are not picked
		// up.
		this.serverName = commonConfig.getServerName();
    	this.serverConnectName = immutableConfig.getServerConnectName();
    	this.portNumber =String.valueOf(commonConfig.getTcpPort());
		
		// Load the statistic values map with zeros and set the server start time
    	Set<ApplicationStatistic> enums = EnumSet.allOf(ApplicationStatistic.class);
      	// Every statistic starts at 0, so increments and decrements always find an entry to
      	// update.
      	for (ApplicationStatistic e : enums) {
      		appStatistics.put(e, new StatisticValue(0L));
      	}
      	
      	// Runs after the zero-fill so StartTime holds the construction time instead of 0.
      	appStatistics.put(ApplicationStatistic.StartTime, new StatisticValue(System.currentTimeMillis()));
	}

	/**
     * Sets the statistic value for a particular application statistic
     * @param statistic application statistic that the new value will be assigned to
     * @param newVal new value to set
     */
    public void setStatisticValue(ApplicationStatistic statistic, StatisticValue newVal) {
    	// Replaces the stored object, so a reference obtained earlier from getStatisticValue no
    	// longer tracks this statistic.
    	this.appStatistics.put(statistic, newVal);
    }

	/**
     * Sets the statistic value for a particular statistic
     * @param statistic statistic that the new value will be assigned to
     * @param newVal new value to set
     */
    public void setStatisticValue(ApplicationStatistic statistic, long newVal) {
    	this.appStatistics.put(statistic, new StatisticValue(newVal));
    }

    /**
     * Queries the statistic value for all the requested statistics
     * @param requestedStatistics statistics to query
     * @return map of Application Statistics with the values requested; statistics not found
     * 		   in the registry are mapped to an empty value
     * Do not throw any errors once query has started.
     */
    public ServerInfoMap query(List<ApplicationStatistic> requestedStatistics) {
    	ServerInfoMap map = new ServerInfoMap();

		// Null entries in the request are skipped. A statistic with no stored value is mapped to
		// an empty value, so the query never fails midway.
		for (ApplicationStatistic statistic : requestedStatistics) {

			if (statistic != null) {
				StatisticValue statValue = getStatisticValue(statistic);
				if(statValue != null) {
					map.put(statistic, statValue.getValue());
				}
				else {
					map.put(statistic, new ValueImpl());
				}
			}
        }

        return map;
    }

    /**
     * Gets the statistic value associated with a particular application statistic
     * @param statistic the application statistic whose value we query
     * @return the statistic value associated with the given statistic, null if the statistic is not found to exist in the registry
     */
    public StatisticValue getStatisticValue(ApplicationStatistic statistic) {
    	return this.appStatistics.get(statistic);
    }

    /**
     * Increments the statistic value associated with a particular application statistic by 1
     * 
     * @param statistic the application statistic whose value we increment
     */
    public void incrementStatisticValue(ApplicationStatistic statistic) {
        // A statistic with no entry is silently ignored; no error is raised.
        incrementStatisticValue(statistic, 1L);
    }

    /**
     * Divides the given time by 10 and adds it to the value of the application statistic
     * @param statistic the application statistic whose value we update
     * @param timeInMilliseconds input in millisecond
     */
    public void addTimeToStatisticValue(ApplicationStatistic statistic, long timeInMilliseconds) { 
    	// Integer division truncates. For example, 1234 ms adds 123, and anything under 10 ms adds
    	// 0.
    	long timeInMicroseconds = timeInMilliseconds / 10;
		incrementStatisticValue(statistic, timeInMicroseconds);
    }
    

    /**
     * Increments the statistic value associated with a particular application statistic by newVal
     * 
     * @param statistic the application statistic whose value we increment
     * @param newVal the amount to increment by
     */
    public void incrementStatisticValue(ApplicationStatistic statistic, long newVal) {
    	StatisticValue statisticValue = getStatisticValue(statistic);
    	
        if (statisticValue != null) {
        	statisticValue.incrementStatisticValue(newVal);
        }
    }

    /**
     * Decrements the statistic value associated with a particular application statistic by 1
     * 
     * @param statistic the application statistic whose value we decrement
     */
    public void decrementStatisticValue(ApplicationStatistic statistic) {
    	StatisticValue statisticValue = getStatisticValue(statistic);
    	
        if (statisticValue != null) {
        	statisticValue.decrementStatisticValue();
        }
    }

	/**
	 * Returns a sorted set of strings, one per statistic, each with its value
	 */
	@Override
	public SortedSet<String> getStatistics() {
		// The result is ordered by the text of each line ("Name = value"), not by the map's key
		// order.
		SortedSet<String> statisticsStringList = new TreeSet<>();
		Set<ApplicationStatistic> keySet = this.appStatistics.keySet();
		String stringVal = "";
		
		for (ApplicationStatistic statistic : keySet) {
			StatisticValue statisticValue = this.appStatistics.get(statistic);
			stringVal=statisticValue.toString();
			statisticsStringList.add(statistic.toString() + " = " + stringVal);
		}
		return statisticsStringList;
	}
    
    /**
     * Returns the application name
     * @return the appName
     */
    public String getAppName() {
        return this.appName;
    }

    /**
     * Returns the logging type of the current application
     * @return the loggingType
     */
    public LoggingType getLoggingType() {
        return this.loggingType;
    }

    /**
     * Returns the server name, or the server connect name if configured for statistics
     * @return the server name
     */
    public String getServerName() throws ARException {
    	CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);

    	// The flag is re-read on every call, so changing it switches the reported name without
    	// rebuilding this object.
    	return commonConfig.isUseServerConnectNameInStats() ? this.serverConnectName : this.serverName;
    }

	public Configurator getConfigurator() {
		return configurator;
	}

	/**
     * Returns the TCP port
     * @return the TCP port
     */
    public String getPortNumber() {
        return this.portNumber;
    }

	/**
	 * Returns the internal map itself, so any change a caller makes alters these statistics
	 * directly.
	 */
	public Map<ApplicationStatistic, StatisticValue> getAppStatistics() {
		return appStatistics;
	}
}
