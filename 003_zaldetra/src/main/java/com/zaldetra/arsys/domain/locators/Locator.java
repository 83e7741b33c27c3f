package com.zaldetra.arsys.domain.locators;

import java.io.Serializable;
import java.util.Map;

/**
 * A string representation of a pointer back to the value of the locator
 * 
 * 
 */
public interface Locator extends Serializable, Cloneable
{

    /**
     * Get the value of this locator
     * 
     * @return
     */
    public String value();

    /**
     * Returns multi-part values identified by a string.
     * 
     * @return multi-part values map
     */
    public Map<String, Object> multiPartValue();
}
