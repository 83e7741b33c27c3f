package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

/**
 * Locates a process; identity is as in the base class, from ID, name and overlay group.
 */
public class ProcessLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator 
{
    
    private static final long serialVersionUID = -3875906493059747459L;
    
    /**
     * Creates locator based on the name, id and overlay group of a process.
     * 
     * @param processName
     *            - process name
     * @param processId
     *            - process ID
     * @param overlayGroup
     *            - overlay group
     */
    public ProcessLocatorImpl(String processName, int processId, int overlayGroup)
    {
        super(processName, processId, overlayGroup);
    }
    
    /**
     * Creates locator based on the group and ID of a process.
     * 
     * @param processId
     *            - process ID
     * @param overlayGroup
     *            - overlay group
     */
    public ProcessLocatorImpl(int processId, int overlayGroup) 
    {
        // ID only, with an empty name.
        super(processId, overlayGroup);
    }    
    
    /**
     * Creates locator based on the name and overlay group of a process.
     * 
     * @param processName
     *            - process name
     * @param overlayGroup
     *            - overlay group
     */
    public ProcessLocatorImpl(String processName, int overlayGroup) {
    	// Name and group, with ID 0.
    	super(processName, overlayGroup);
    }
}
