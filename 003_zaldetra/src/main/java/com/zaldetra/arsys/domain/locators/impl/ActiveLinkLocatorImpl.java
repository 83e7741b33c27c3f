/*
 * Locator for an active-link definition that adds no state of its own. Each constructor passes its
 * arguments straight to MetadataDefLocatorImpl, so an active link can be named by name alone, by
 * name with overlay group, by id with overlay group, or by all three.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class ActiveLinkLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator
{

    private static final long serialVersionUID = 7777763444622364563L;

    public ActiveLinkLocatorImpl(final String actlinkName)
    {
        super(actlinkName);
    }

    public ActiveLinkLocatorImpl(final String actlinkName, final int actlinkId, final int overlayGroup)
    {
        super(actlinkName, actlinkId, overlayGroup);
    }

    public ActiveLinkLocatorImpl(final String actlinkName, final int overlayGroup)
    {
        super(actlinkName, overlayGroup);
    }

    public ActiveLinkLocatorImpl(final int actlinkId, final int overlayGroup)
    {
        super(actlinkId, overlayGroup);
    }
}
