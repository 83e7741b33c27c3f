package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.ComponentLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ServerLocator;

/**
 * Locates a component inside a view by its guid, which also serves as the definition name. The
 * server comes from the view's locator, and the id is fixed at 0. value() is inherited, so it
 * yields only the protocol prefix and does not include the guid or the view.
 */
public class ComponentLocatorImpl extends AbstractLocator implements ComponentLocator
{

    private static final long serialVersionUID = -7862062543734292060L;
    private final String guid;
    private final int overlayGroup;
    private final MetadataDefLocator viewLocator;

    public ComponentLocatorImpl(final String guid, final int overlayGroup, final MetadataDefLocator viewLocator)
    {
        this.guid = guid;
        this.overlayGroup = overlayGroup;
        this.viewLocator = viewLocator;
    }

    @Override
    public MetadataDefLocator getViewLocator()
    {
        return viewLocator;
    }

    @Override
    public String getGuid()
    {
        return guid;
    }

    @Override
    public String getMetadataDefName()
    {
        return guid;
    }

    @Override
    public int getMetadataDefId()
    {
        // No id is stored, so this always returns 0 whatever the component.
        return 0;
    }

    @Override
    public ServerLocator getServerLocator()
    {
        // Delegates to the view locator given at construction; if that locator was null, this
        // throws NullPointerException.
        return viewLocator.getServerLocator();
    }

    @Override
    public int getOverlayGroup()
    {
        return overlayGroup;
    }
}
