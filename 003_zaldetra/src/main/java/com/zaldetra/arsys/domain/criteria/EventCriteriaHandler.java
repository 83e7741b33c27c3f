/*
 * Declares how event set criteria are applied from a source to a new event and how get criteria
 * yield an Event.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.event.Event;

public interface EventCriteriaHandler {
	
	public void applySetCriteria(CallContext context, Event sourceEvent,  Event newEvent, EventSetCriteria eventSetCriteria);
	
	public Event applyGetCriteria(CallContext context, Event event, EventGetCriteria getCriteria);
}
