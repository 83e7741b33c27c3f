/*
 * Locator for an event definition that adds no state of its own. A name and an overlay group are
 * always required and the id is optional; all values go unchanged to MetadataDefLocatorImpl.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class EventLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator
{

    private static final long serialVersionUID = -3763365322942814581L;

    public EventLocatorImpl(final String metadataDefName, final int metadataDefId, final int overlayGroup)
    {
        super(metadataDefName, metadataDefId, overlayGroup);
    }

    public EventLocatorImpl(final String metadataDefName, final int overlayGroup)
    {
        super(metadataDefName, overlayGroup);
    }
}
