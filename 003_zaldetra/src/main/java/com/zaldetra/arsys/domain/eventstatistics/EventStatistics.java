package com.zaldetra.arsys.domain.eventstatistics;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.List;

/**
 * Defines an eventstatistics which groups results by keys to perform summarized operations on
 */
public interface EventStatistics extends MetadataDef, MetadataInfo {
	
	/**
	 * Identifies this statistics definition itself, not the measured event, which has
	 * getEventGuid. EventStatisticsImpl takes it from MetadataDefImpl, and its four-argument
	 * constructor fills it through super.setGuid.
	 */
	String getGuid();

	/**
	 * EventStatisticsImpl does not override this, so the value lives in MetadataDefImpl. The field
	 * checks in that class's own equals and hashCode do not include it.
	 */
	void setGuid(String guid);
	
	/**
     * Returns boolean that enables a eventstatistic.
     *
     * @return returns if eventstatistic is enabled
     */
    boolean getIsEnable();

    /**
     * Sets isEnable to the eventstatistics.
     *
     * @param isEnable if eventstatistic is enabled
     */
    void setIsEnable(boolean isEnable);

    /**
     * Returns application owner of this eventstatistics.
     *
     * @return app owner containerId
     */
    int getAppOwner();

    /**
     * Sets application owner to the eventstatistics.
     *
     * @param containerId Sets app owner containerId
     */
    void setAppOwner(int containerId);

	/**
	 * Gets eventId of Event definition for which statistics are to be gathered
	 */
	int getEventId();

	/**
	 * Sets eventId of Event definition for which statistics are to be gathered
	 */
	void setEventId(int eventId);
	
	/**
	 * Gets eventGuid of Event definition for which statistics are to be gathered
	 */
	String getEventGuid();

	/**
	 * Sets eventGuid of Event definition for which statistics are to be gathered
	 */
	void setEventGuid(String eventGuid);
	
	/**
	 * Gets list of keys by which result should be grouped by
	 */
	List<String> getGroupByKeys();

	/**
	 * Sets list of keys by which result should be grouped by
	 */
	void setGroupByKeys(List<String> groupByKeys);
	
	/**
	 * Gets list of eventStatisticsOperations to perform on grouped items
	 */
	List<EventStatisticsOperation> getEventStatisticsOperations();

	/**
	 * Sets list of eventStatisticsOperations to perform on grouped items
	 */
	public void setEventStatisticsOperations(List<EventStatisticsOperation> eventStatisticsOperations);
	
	/**
	 * Gets frequency of statistics gathering
	 */
	public int getFrequencies();
	
	/**
	 * Sets frequency of statistics gathering
	 */
	public void setFrequencies(int frequencies);
	
	/**
	 * Gets countFlag to indicate count records matched
	 */
	public boolean getShouldGetCount();

	/**
	 * Sets countFlag to indicate count records matched
	 */
	public void setShouldGetCount(boolean shouldGetCount);

}
