package com.zaldetra.arsys.domain.locators;

import com.zaldetra.arsys.domain.metadata.Scope;

/**
 * Locator of a scoped definition
 * 
 * 
 */
public interface ScopeLocator
{

    /**
     * Get the scope
     * 
     * @return Scope object
     */
    public Scope getScope();

    /**
     * The locator to use to find the scoped entity
     * 
     * @return Scoped entity locator
     */
    public MetadataDefLocator getDefinitionLocator();
}
