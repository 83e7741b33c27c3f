package com.zaldetra.arsys.rx.services.rule;

import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventType;

import java.util.Collection;

public interface SystemEventPublisherService 
{
  /**
   * Register a event that is allow for rule end-user to configure for event action processing. 
   * 
   * @param systemEvent System event that allow to configure by rule end-user 
   * @param description Description of system event for end-user 
   */
  public void registerEvent(Class<? extends SystemEvent> systemEvent, String description);
    
  /**
   * Service is responsible for rule action processing for rules those are configurated by rule end-user. Application which wants to publish 
   * services need to pass object of SystemEvent derived concret class which they want to publish for rule processing.
   *  
   * @param systemEvent Concret implementation of SystemEvent which need to publish on service bus for rule processing.
   */
  public void publishEvent(SystemEvent systemEvent);
    
  /**
   * It will return list of all registered system event.
   * 
   * @return list of registered system event.
   */
  public Collection<SystemEventType> getSystemEventTypeDataPage(boolean includeClientManagedEventTypes, boolean includeServerManagedEventTypes);
}
