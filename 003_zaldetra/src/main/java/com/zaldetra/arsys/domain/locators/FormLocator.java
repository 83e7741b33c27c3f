package com.zaldetra.arsys.domain.locators;

/**
 * Represents a pointer to a particular ARServer form.
 * 
 * 
 */
public interface FormLocator extends MetadataDefLocator
{

    /**
     * Get the form name
     * 
     * @return
     */
    public String getFormName();
}
