package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

/**
 * This class is an implementation of the MetadataDefLocator to locate filters.
 * 
 * @see MetadataDefLocator
 */
public class FilterLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator 
{

    private static final long serialVersionUID = -7976618465929746376L;

    /**
     * Default constructor for filters.
     * 
     * @param filterName
     *            - filter name
     */
    public FilterLocatorImpl(String filterName)
    {
        // Name only: ID 0, overlay group 0 and the shared current-server locator.
        super(filterName);
    }
    
    /**
     * Full constructor for filters.
     * 
     * @param filterName
     *            - filter name
     * @param filterId
     *            - filter internal ID
     * @param overlayGroup
     *            - overlay group
     */
    public FilterLocatorImpl(String filterName, int filterId, int overlayGroup)
    {
        // Every constructor here uses the shared current-server locator.
        super(filterName, filterId, overlayGroup);
    }
    
    /**
     * Creates locator based on the group and name of a filter object.
     * 
     * @param filterName
     *            - filter name
     * @param overlayGroup
     *            - overlay group
     */
    public FilterLocatorImpl(String filterName, int overlayGroup) {
    	// Name and group; the ID stays 0.
    	super(filterName, overlayGroup);
    }
    
    /**
     * Creates locator based on the group and ID of a filter object.
     * 
     * @param objectId
     *            - object ID
     * @param overlayGroup
     *            - overlay group
     */
    public FilterLocatorImpl(int objectId, int overlayGroup) 
    {
        // ID only: the name is empty, so value() ends with the ID instead of a name.
        super(objectId, overlayGroup);
    }

}
