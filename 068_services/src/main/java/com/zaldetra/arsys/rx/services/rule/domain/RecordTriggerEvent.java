/*
 * Trigger event for rules fired by record events; it holds the set of RecordEventType values that
 * apply and an integer execution order that defaults to 0.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import java.util.Set;

public class RecordTriggerEvent extends TriggerEvent
{
  /**
   * Left null by the no-argument constructor; the two-argument constructor stores the caller's set
   * reference as is.
   */
  private Set<RecordEventType> eventTypes;
  
  private int executionOrder = 0;
  
  public RecordTriggerEvent()
  {
  }

  public RecordTriggerEvent(Set<RecordEventType> eventTypes, int executionOrder)
  {
    super();
    this.eventTypes = eventTypes;
    this.executionOrder = executionOrder;
  }

  public Set<RecordEventType> getEventTypes()
  {
    return eventTypes;
  }

  public void setEventTypes(Set<RecordEventType> eventTypes)
  {
    this.eventTypes = eventTypes;
  }

  public int getExecutionOrder()
  {
    return executionOrder;
  }

  public void setExecutionOrder(int executionOrder)
  {
    this.executionOrder = executionOrder;
  }
}
