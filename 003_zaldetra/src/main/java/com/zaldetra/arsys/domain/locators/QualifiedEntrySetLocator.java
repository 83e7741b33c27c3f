package com.zaldetra.arsys.domain.locators;

import com.zaldetra.arsys.domain.qual.Qualification;

/**
 * Locates entries using a qualification.
 * 
 * 
 */
public interface QualifiedEntrySetLocator
{

    /**
     * Get the qualification used to find the entry
     * 
     * @return
     */
    public Qualification getQualification();

    /**
     * Get the form
     * 
     * @return
     */
    public FormLocator getFormLocator();
}
