/*
 * Declares criteria application for event statistics: the set method receives the objects after
 * and before the operation and returns nothing, while both get methods return an EventStatistics
 * given the retrieved one.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;

public interface EventStatisticsCriteriaHandler {
	
	void applySetCriteria(CallContext callContext, EventStatistics afterOperation, EventStatistics beforeOperation, EventStatisticsSetCriteria esSetCriteria);
	
	EventStatistics applyGetCriteria(CallContext callContext, EventStatistics esRetrieved, EventStatisticsGetCriteria esGetCriteria);

	EventStatistics applyGetMultiCriteria(CallContext callContext, EventStatistics esRetrieved, EventStatisticsGetMultiCriteria esGetMultiCriteria);

}
