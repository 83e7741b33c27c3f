package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ProcessFlowElementLocator;
import com.zaldetra.arsys.domain.locators.ServerLocator;

/**
 * Locates an element inside a process by its GUID; the process locator supplies the server.
 */
public class ProcessFlowElementLocatorImpl extends AbstractLocator implements ProcessFlowElementLocator
{
    private static final long serialVersionUID = -7862062543734292060L;
    
    /** GUID of element */
    private final String guid;
    
    /** Overlay group */
    private final int overlayGroup;
    
    /** Process Metadata */
    private final MetadataDefLocator processLocator;
    
    /**
     * Construct a process flow element locator
     * 
     * @param guid
     *            - element GUID
     * @param overlayGroup
     *            - overlay group
     * @param processLocator
     *            - locator of the owning process
     */
    public ProcessFlowElementLocatorImpl(String guid, int overlayGroup, MetadataDefLocator processLocator)
    {
        this.guid = guid;
        this.overlayGroup = overlayGroup;
        this.processLocator = processLocator;
    }
    
    @Override    
    public MetadataDefLocator getProcessLocator()
    {
        return processLocator;
    }
    
    public String getGuid()
    {
        return guid;
    }
    
    /**
     * The GUID doubles as the metadata name.
     */
    public String getMetadataDefName()
    {
        return guid;
    }
    
    public int getMetadataDefId()
    {
        // Elements have no numeric ID; always 0.
        return 0;
    }
    
    /**
     * Requires a non-null process locator; otherwise this throws NullPointerException.
     */
    public ServerLocator getServerLocator()
    {
        // The element has no ServerLocator of its own; the process locator's one is used
        return processLocator.getServerLocator();
    }
    
    public int getOverlayGroup()
    {
        return overlayGroup;
    }

}
