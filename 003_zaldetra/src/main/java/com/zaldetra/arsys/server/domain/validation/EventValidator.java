/*
 * Declares the input checks for event create, get, set and delete; get and set also receive a
 * criteria object, and each method rejects a request by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;

public interface EventValidator
{
  void validateCreateEvent(CallContext callContext, Event event) throws ARException;

  void validateGetEvent(CallContext context, String eventName, EventGetCriteria criteria) throws ARException;

  void validateSetEvent(CallContext context, Event event, EventSetCriteria criteria) throws ARException;

  void validateDeleteEvent(CallContext context, String eventName) throws ARException;
}
