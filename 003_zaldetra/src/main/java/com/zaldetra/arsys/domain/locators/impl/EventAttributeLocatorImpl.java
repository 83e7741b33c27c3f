/*
 * Locator for an event attribute definition that adds no state of its own. Both constructors need
 * a name and an overlay group, with an id as an option, and forward these unchanged to
 * MetadataDefLocatorImpl.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class EventAttributeLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator
{

    private static final long serialVersionUID = -1880087312657637255L;

    public EventAttributeLocatorImpl(final String metadataDefName, final int metadataDefId, final int overlayGroup)
    {
        super(metadataDefName, metadataDefId, overlayGroup);
    }

    public EventAttributeLocatorImpl(final String metadataDefName, final int overlayGroup)
    {
        super(metadataDefName, overlayGroup);
    }
}
