package com.zaldetra.arsys.domain.locators;

/**
 * Represents a pointer to an entry.
 * 
 * 
 */
public interface EntryLocator extends Locator
{

    /**
     * The value representing a request id
     * 
     * @return
     */
    public String getEntryId();

    /**
     * Get the form locator
     * 
     * @return
     */
    public FormLocator getFormLocator();
}
