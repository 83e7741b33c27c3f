package com.zaldetra.arsys.domain.locators;

/**
 * Part of a field.
 * 
 * 
 */
public interface FieldPartLocator extends FieldLocator
{

    /**
     * Part tag of a field part
     * 
     * @return
     */
    public int getPartTag();
}
