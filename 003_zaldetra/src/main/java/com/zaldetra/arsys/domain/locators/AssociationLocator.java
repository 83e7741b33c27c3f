package com.zaldetra.arsys.domain.locators;

/**
 * Locator of an association
 * 
 * 
 */
public interface AssociationLocator extends MetadataDefLocator
{

    /**
     * Get the relationship name
     * 
     * @return
     */
    public String getRelationshipName();
}
