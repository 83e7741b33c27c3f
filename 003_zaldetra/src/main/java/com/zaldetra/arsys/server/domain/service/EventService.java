package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

/**
 * The service that manages event APIs.
 */
public interface EventService extends ARService {
    
    /**
     * Create an event definition on the system using the input Event object.
     * 
     * @param callContext
     *            the call context object.
     * @param event
     *            the Event object that represents the data to create.
     * @throws ARException
     *             Thrown if any errors occur.
     */
    void createEvent(CallContext callContext, Event event) throws ARException;

    /**
     * Set the properties for an event definition on the system using the input
     * Event object.
     * 
     * @param callContext
     *            the call context object.
     * @param event
     *            the Event object that represents the data to update.
     * @param eventSetCriteria
     *            the Event resource update criteria object which identifies:
     *            <ul>
     *            <li>The names of the event definitions
     *            <li>An Event property update filter object to identify which
     *            property names to update
     *            </ul>
     * @throws ARException
     *             Thrown if any errors occur.
     */
    void setEvent(CallContext callContext, Event event, EventSetCriteria eventSetCriteria) throws ARException;

    /**
     * Set the properties for an event definition on the system using the input
     * Event object.
     * 
     * @param callContext
     *            the call context object.
     * @param event
     *            the Event object that represents the data to update.
     * @param eventSetCriteria
     *            the Event resource update criteria object which identifies:
     *            <ul>
     *            <li>The names of the event definitions
     *            <li>An Event property update filter object to identify which
     *            property names to update
     *            </ul>
     * @param useLocale
     *            whether to use the client/server locale.
     * @throws ARException
     *             Thrown if any errors occur.
     */
    void setEvent(CallContext callContext, Event event, EventSetCriteria eventSetCriteria, boolean useLocale) throws ARException;

    /**
     * Obtain an Event object that has been defined in the system.
     * 
     * @param callContext
     *            the call context object.
     * @param eventName
     *            the name of the event.
     * @param eventGetCriteria
     *            an Event property filter that would allow the property scope of the returned event
     *            to be set.
     * @return the Event object specified.
     * @throws ARException
     *             Thrown if any errors occur.
     */
    Event getEvent(CallContext callContext, String eventName, EventGetCriteria eventGetCriteria) throws ARException;

    /**
     * Delete an event definition from the system.
     * 
     * @param callContext
     *            the call context object.
     * @param eventName
     *            the name of the event to delete.
     * @throws ARException
     *             Thrown if any errors occur.
     */
    void deleteEvent(CallContext callContext, String eventName)
	    throws ARException;

    /**
     * Obtains event names defined in current environment. This call contains
     * scope information for which object properties are applied.
     * 
     * @param callContext
     *            the call context object.
     * @param scope
     *            the scope of properties.
     * @return a List of Event names defined in current environment.
     * @throws ARException
     *             Thrown if any errors occur.
     */
    List<String> getEventNames(CallContext callContext, ObjectPropertyMap scope)
	    throws ARException;

    /**
     * Obtains event names defined in current environment using property
     * qualification. This call contains scope information for which object
     * properties are applied.
     * 
     * @param callContext
     *            the call context object.
     * @param scope
     *            the scope of properties.
     * @param qual
     * 		  the property qualification to users.
     * @return a List of Event names defined in current environment.
     * @throws ARException
     *             Thrown if any errors occur.
     */
    List<String> getEventNames(CallContext callContext, ObjectPropertyMap scope, Qualification qual)
	    throws ARException;

    /**
     * Obtain a specified set of fully-defined Event objects from the system.
     * 
     * @param callContext
     *            the call context object.
     * @param eventNames
     *            The names of the events whose definitions are being retrieved.
     * @return a list of Event object.
     * @throws ARException
     *             Thrown if any errors occur.
     */
    List<Event> getEvents(CallContext callContext, List<String> eventNames)
	    throws ARException;

    /**
     * Gets the guid (GUID) of the specified evnent.
     * 
     * @param the
     *            name of the evnent
     * @return the ID of the specified evnent.
     */
    String getGuidByName(String name) throws ARException;
    
    /**
     * Gets the event of the specified event guid.
     * @param guid
     *            the guid of the event.
     * @return the event of the specified event id.
     */
    Event getEventByGuid(String guid) throws ARException;

    /** 
     * Gets an event's name using only an event guid (GUID). 
     * 
     * @param  guid
     *            a String value for the event guid 
     * @return a String value for the event name. 
     * @throws ARException
     *            error occurs when fails to get the name
     */
    String getNameByGuid(String guid) throws ARException;
    
    /**
     * Resolves an event name to its ScopeLocator. Like getGuidByName and getNameByGuid it takes
     * only the name and no call context, so any lookup that depends on the caller must happen
     * before this call. Failures come back as ARException, the same as the other name-based
     * lookups in this interface.
     */
    ScopeLocator getScopeLocatorByName(String name) throws ARException; 


}
