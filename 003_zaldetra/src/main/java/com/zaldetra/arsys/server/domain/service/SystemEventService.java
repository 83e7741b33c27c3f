package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEventType;

import java.util.Collection;
import java.util.List;

/**
 * Publish and manage system events.
 */
public interface SystemEventService
{

    /**
     * Register a system event type in the manager
     * 
     * @param eventType
     *            the system event type
     * @param eventCode
     *            the unique name of the system event
     */
    public void registerEvent(Class<? extends SystemEvent> eventType, String eventCode);

    /**
     * Publish a new instance of a system event.
     * 
     * @param event
     *            the instance of system event
     * @throws ARException
     */
    public void publishEvent(SystemEvent event) throws ARException;

    /**
     * Get all the registered system event types
     * 
     * @param exclusions
     *            exclusions
     * @return a collection of system event type info
     */
    public Collection<SystemEventType> getAllSystemEventTypes(List<String> exclusions);

    /**
     * Get a system event type by its code
     * 
     * @param typeCode
     * @return the event type
     */
    public SystemEventType getSystemEventType(String typeCode);

    /**
     * Get the payload form of a system event type
     * 
     * @param typeCode
     */
    public Form getSystemEventTypeForm(String typeCode);
}
