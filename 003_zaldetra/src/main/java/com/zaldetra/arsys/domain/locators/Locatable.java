package com.zaldetra.arsys.domain.locators;

/**
 * Allows an object to provide its locator
 * 
 * @param <LOCATOR_TYPE>
 * @param <PARENT_LOCATOR_TYPE>
 */
public interface Locatable<LOCATOR_TYPE, PARENT_LOCATOR_TYPE>
{

    /**
     * Get the locator for this object
     * 
     * @return
     */
    public LOCATOR_TYPE getLocator();

    /**
     * Get the locator for this object's parent
     * 
     * @return
     */
    public PARENT_LOCATOR_TYPE getParentLocator();
}
