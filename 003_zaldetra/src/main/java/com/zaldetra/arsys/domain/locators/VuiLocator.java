package com.zaldetra.arsys.domain.locators;

/**
 * Locates a VUI on a particular form
 * 
 * 
 */
public interface VuiLocator extends MetadataDefLocator
{

    /**
     * Vui integer id
     * 
     * @return Vui integer id
     */
    public int getVuiId();

    /**
     * Provides the Vui's form information
     * 
     * @return The locator of the Vui's form
     */
    public FormLocator getFormLocator();
}
