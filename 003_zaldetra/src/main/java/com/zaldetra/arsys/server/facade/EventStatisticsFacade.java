/*
 * Declares the contract for EventStatistics definitions: read, list, create, change, delete, and
 * conversion between names and GUID strings. Every method takes a CallContext and declares
 * ARException. Unlike the escalation and filter contracts, create, set and delete carry no
 * overlayGroup or objectId arguments.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

/**
 * This is a Facade Layer used as a bridge for all event statistics related operations.
 */
public abstract interface EventStatisticsFacade {

	/**
	 * A single lookup by name; the list-returning getEventStatistics overload is told apart by its
	 * much longer argument list.
	 */
	public abstract EventStatistics getEventStatistics(final CallContext callContext, final String name,
			final EventStatisticsGetCriteria getCriteria) throws ARException;

	/**
	 * Names are filtered by a long changedSince and an ObjectPropertyMap, with no nameSpace
	 * argument, unlike the bulk read.
	 */
	public abstract List<String> getEventStatisticsNames(final CallContext callContext, final long changedSince,
			final ObjectPropertyMap propInfoForFiltering) throws ARException;

	public abstract void createEventStatistics(final CallContext callContext,
			final EventStatistics newEventStatistics) throws ARException;

	public abstract void deleteEventStatistics(final CallContext callContext, final String name) throws ARException;

	public abstract void setEventStatistics(final CallContext callContext, final EventStatistics newEventStatistics,
			final EventStatisticsSetCriteria setCriteria) throws ARException;

	/**
	 * ignoreOverlaidObjects is a primitive boolean here, so null cannot be passed. A
	 * MetadataSortInfo list is also accepted, which the other bulk reads lack.
	 */
	public abstract List<EventStatistics> getEventStatistics(final CallContext callContext, final long changedSince,
			final String nameSpace, final boolean ignoreOverlaidObjects, final List<String> nameList,
			final EventStatisticsGetMultiCriteria getMultiCriteria,
			final ObjectPropertyMap basePropertyMapToSelectScope, final List<MetadataSortInfo> sortInfoList)
			throws ARException;

	public abstract List<MetadataDefLocator> getEventStatisticsLocators(final CallContext callContext,
			final long changedSince, final ObjectPropertyMap propSelectionScope) throws ARException;

	/**
	 * The wildcard accepts a list of any MetadataDefLocator subtype without converting it first.
	 */
	public abstract List<EventStatistics> getEventStatisticsByLocators(final CallContext callContext,
			final long changedSince, final List<? extends MetadataDefLocator> locatorList,
			final EventStatisticsGetMultiCriteria multiGetCriteria) throws ARException;

	/**
	 * This method and getEventStatisticsNameByGuid map in opposite directions between a name and a
	 * GUID, both carried as plain Strings.
	 */
	public abstract String getEventStatisticsGuidByName(final CallContext callContext, final String eventStatisticsName)
			throws ARException;

	public abstract String getEventStatisticsNameByGuid(final CallContext callContext, final String eventStatisticsGuid)
			throws ARException;

	/**
	 * Returns a primitive boolean for a name, while the other name-based reads return objects.
	 */
	public abstract boolean isEventStatisticsExist(final CallContext callContext, final String eventStatisticsName)
			throws ARException;

}
