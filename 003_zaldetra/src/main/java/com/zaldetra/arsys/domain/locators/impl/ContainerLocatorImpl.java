/*
 * Locator for a container definition that adds no state of its own. Each constructor hands its
 * name, id and overlay group straight to MetadataDefLocatorImpl, which allows the four
 * combinations those constructors accept.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class ContainerLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator
{

    private static final long serialVersionUID = 6689829419846358101L;

    public ContainerLocatorImpl(final String containerName, final int containerId, final int overlayGroup)
    {
        super(containerName, containerId, overlayGroup);
    }

    public ContainerLocatorImpl(final int containerId, final int overlayGroup)
    {
        super(containerId, overlayGroup);
    }

    public ContainerLocatorImpl(final String containerName, final int overlayGroup)
    {
        super(containerName, overlayGroup);
    }

    public ContainerLocatorImpl(final String containerName)
    {
        super(containerName);
    }
}
