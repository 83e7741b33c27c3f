package com.zaldetra.arsys.domain.locators;

/**
 * Find the element of the flow
 * 
 * 
 */
public interface ProcessFlowElementLocator extends MetadataDefLocator
{

    /**
     * Get the locator that can find the process
     * 
     * @return
     */
    public MetadataDefLocator getProcessLocator();

    /**
     * Get the guid
     * 
     * @return
     */
    public String getGuid();
}
