/*
 * Locator for an escalation definition that adds no state of its own. Its constructors accept
 * name, id and overlay group, id and overlay group, name and overlay group, or name alone, and
 * forward them unchanged to MetadataDefLocatorImpl.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class EscalationLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator
{

    private static final long serialVersionUID = 3948803693536289870L;

    public EscalationLocatorImpl(final String escName, final int escId, final int overlayGroup)
    {
        super(escName, escId, overlayGroup);
    }

    public EscalationLocatorImpl(final int escId, final int overlayGroup)
    {
        super(escId, overlayGroup);
    }

    public EscalationLocatorImpl(final String escName, final int overlayGroup)
    {
        super(escName, overlayGroup);
    }

    public EscalationLocatorImpl(final String escName)
    {
        super(escName);
    }
}
