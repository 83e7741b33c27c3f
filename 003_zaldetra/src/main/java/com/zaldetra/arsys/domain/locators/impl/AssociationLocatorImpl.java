/*
 * Locator for an association that keeps its relationship name as the definition name held in
 * MetadataDefLocatorImpl. As a result, getRelationshipName returns exactly the name a constructor
 * passed up.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.AssociationLocator;

public class AssociationLocatorImpl extends MetadataDefLocatorImpl implements AssociationLocator
{

    private static final long serialVersionUID = -878752212201788315L;

    /**
     * Stores the literal name "@" rather than leaving the name unset, so getRelationshipName
     * returns "@".
     */
    public AssociationLocatorImpl()
    {
        super("@");
    }

    public AssociationLocatorImpl(final String name)
    {
        super(name);
    }

    /**
     * The formId argument is passed up as the definition id.
     */
    public AssociationLocatorImpl(final String name, final int formId, final int overlayGroup)
    {
        super(name, formId, overlayGroup);
    }

    public AssociationLocatorImpl(final String name, final int overlayGroup)
    {
        super(name, overlayGroup);
    }

    public AssociationLocatorImpl(final int id, final int overlayGroup)
    {
        super(id, overlayGroup);
    }

    @Override
    public String getRelationshipName()
    {
        return super.getMetadataDefName();
    }
}
