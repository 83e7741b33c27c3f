package com.zaldetra.arsys.domain.locators;

/**
 * Locates a particular field on a particular form.
 * 
 * 
 */
public interface FieldLocator extends MetadataDefLocator
{

    /**
     * Field integer id
     * 
     * @return Field id
     */
    public int getFieldId();

    /**
     * Provides the field's form information
     * 
     * @return The locator of the field's form
     */
    public FormLocator getFormLocator();

    /**
     * Clone this locator
     * 
     * @return A {@link FieldLocator} clone
     */
    public FieldLocator clone() throws CloneNotSupportedException;

}
