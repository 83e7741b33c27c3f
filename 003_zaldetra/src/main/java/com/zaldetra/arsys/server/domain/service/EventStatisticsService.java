/*
 * Declares the server operations on event statistics definitions. Callers can check whether a
 * definition exists, fetch it by name, and create, update or delete it. They can also list names,
 * locators or full definitions changed since a given time within a property scope, optionally
 * narrowed by a qualification. Every operation except the existence check declares ARException.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;

import java.util.List;

/**
 * The server group component annotation is given here with no operation type argument.
 */
@ServerGroupComponent
public interface EventStatisticsService extends ARService {

    /**
     * This is the only lookup that declares no checked exception, so a caller gets a plain true or
     * false and needs no try block.
     */
    boolean doesEventStatisticsExist( CallContext callContext, String name );
    
    /**
     * The criteria object is passed alongside the name to choose what is retrieved for that one
     * definition.
     */
    EventStatistics getEventStatistics( CallContext callContext, String name, EventStatisticsGetCriteria criteria ) throws ARException;
    
    EventStatistics getEventStatisticsNoCopy( CallContext callContext, String name ) throws ARException;
    
    /**
     * This is the same name lookup as the overload above, with an extra active link name argument.
     */
    EventStatistics getEventStatisticsNoCopy( CallContext callContext, String name, String activeLinkName ) throws ARException;
    
    List<String> getEventStatisticsNames( CallContext callContext, long since, ObjectPropertyMap scope ) throws ARException;
    
    /**
     * This is the same as the overload above, but the qualification further filters the names
     * returned.
     */
    List<String> getEventStatisticsNames(CallContext callContext, long since, ObjectPropertyMap scope, Qualification qualification) throws ARException;
    
    List<MetadataDefLocator> getEventStatisticsLocators( CallContext callContext, long since, ObjectPropertyMap scope ) throws ARException;
    
    /**
     * Locators take the place of names here, and the qualification narrows the result as in the
     * name listing.
     */
    List<MetadataDefLocator> getEventStatisticsLocators(CallContext callContext, long since, ObjectPropertyMap scope, Qualification qualification) throws ARException;
    
    void creatEventStatistics( CallContext callContext, EventStatistics eventStatistics ) throws ARException;
    
    /**
     * The definition to remove is identified by name only; unlike the update methods, no options
     * or criteria are accepted.
     */
    void deleteEventStatistics( CallContext callContext, String Name ) throws ARException;
    
    void setEventStatistics( CallContext callContext, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria ) throws ARException;
    
	/**
	 * The extra boolean chooses whether locale rules apply when this update compares strings.
	 */
	void setEventStatistics(CallContext callContext, EventStatistics eventStatistics, EventStatisticsSetCriteria criteria, boolean useLocale) throws ARException;
    
    List<EventStatistics> getEventStatistics( CallContext callContext, long since, String activeLinkName, boolean inUseonly, List<String> activeLinkNames, EventStatisticsGetMultiCriteria requestCriteria, ObjectPropertyMap scope, List<MetadataSortInfo> sortInfos ) throws ARException;
    
    /**
     * This takes the same arguments as the overload above, plus a qualification that filters the
     * definitions returned.
     */
    List<EventStatistics> getEventStatistics( CallContext callContext, long since, String activeLinkName, boolean inUseonly, List<String> activeLinkNames, EventStatisticsGetMultiCriteria requestCriteria, ObjectPropertyMap scope, List<MetadataSortInfo> sortInfos, Qualification qualification ) throws ARException;
    
    /**
     * The wildcard bound lets a caller pass a list of any MetadataDefLocator subtype.
     */
    List<EventStatistics> getEventStatisticsByLocators( CallContext callContext, long since, List<? extends MetadataDefLocator> metadataLocators, EventStatisticsGetMultiCriteria requestCriteria ) throws ARException;
    
    /**
     * Gets the name of the EventStatistics with the specified guid (GUID).
     * @param a String value for the EventStatistics guid
     * @return the name of the specified EventStatistics.
     */
    String getNameByGuid( String guid ) throws ARException;
    
    /**
     * Gets an EventStatistics's guid (GUID) using only an EventStatistics name.
     * @param  a String value for the EventStatistics name
     * @return a String value for the EventStatistics guid.
     */
    String getGuidByName( String name ) throws ARException;
    
    /**
     * The scope locator is resolved from the definition's name.
     */
    ScopeLocator getScopeLocatorByName( String name ) throws ARException; 
    
    /**
     * Gets the names of EventStatistics.
     * @return the names of the EventStatistics.
     */
    List<String> getEventStatisticsNames( String changedSince, long since, ObjectPropertyMap scope ) throws ARException;
    

}
