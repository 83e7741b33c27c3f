package com.zaldetra.arsys.domain.locators;

/**
 * Locator of a component within a view
 * 
 * 
 */
public interface ComponentLocator extends MetadataDefLocator
{

    /**
     * Get the view where this component lives
     * 
     * @return
     */
    public MetadataDefLocator getViewLocator();

    /**
     * Get the guid
     * 
     * @return
     */
    public String getGuid();
}
