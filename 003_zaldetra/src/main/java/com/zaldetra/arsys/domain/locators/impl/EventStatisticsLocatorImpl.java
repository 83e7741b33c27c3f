/*
 * Locator for an event statistics definition that adds no state of its own. Its constructors
 * accept name, id and overlay group, id and overlay group, or name and overlay group, and pass
 * them unchanged to MetadataDefLocatorImpl; an overlay group is always required.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class EventStatisticsLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator
{

    private static final long serialVersionUID = 257403724228360702L;

    public EventStatisticsLocatorImpl(final String eventStatisticsName, final int eventStatisticsId, final int overlayGroup)
    {
        super(eventStatisticsName, eventStatisticsId, overlayGroup);
    }

    public EventStatisticsLocatorImpl(final int eventStatisticsId, final int overlayGroup)
    {
        super(eventStatisticsId, overlayGroup);
    }

    public EventStatisticsLocatorImpl(final String eventStatisticsName, final int overlayGroup)
    {
        super(eventStatisticsName, overlayGroup);
    }
}
