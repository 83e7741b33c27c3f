/*
 * Declares the input checks for event statistics definitions: create, delete, set, filtered
 * listing, locator listing, fetch by locators and fetch by name. Each method rejects a request by
 * throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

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

public interface EventStatisticsValidator
{
  void validateCreateEventStatistics(CallContext callContext, EventStatistics eventStatistics) throws ARException;

  void validateDeleteEventStatistics(CallContext callContext, String eventStatisticsName) throws ARException;

  void validateSetEventStatistics(CallContext callContext, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria) throws ARException;

  /**
   * Overloaded with the fetch-by-name check below; this one takes change time, owner, property
   * filters, criteria and a sort list.
   */
  void validateGetEventStatistics(CallContext callContext, long changedSince, String owner, List<String> objectPropertiesToSearch, EventStatisticsGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortByList)  throws ARException;

  void validateGetEventStatisticsLocators(CallContext callContext, long changedSince) throws ARException;

  void validateGetEventStatisticsByLocators(CallContext callContext, long changedSince, List<? extends MetadataDefLocator> locators, EventStatisticsGetMultiCriteria criteria) throws ARException;

  /**
   * Fetch-by-name overload, told apart from the listing variant by its String and
   * EventStatisticsGetCriteria parameters.
   */
  void validateGetEventStatistics(CallContext callContext, String eventStatisticsName, EventStatisticsGetCriteria criteria) throws ARException;
}
