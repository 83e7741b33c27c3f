/*
 * Locator for a document definition that adds no state of its own. Constructors take name, id and
 * overlay group, id and overlay group, or name and overlay group, and forward them unchanged to
 * MetadataDefLocatorImpl.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class DocumentLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator
{

    private static final long serialVersionUID = -7180284934217832401L;

    public DocumentLocatorImpl(final String documentName, final int documentId, final int overlayGroup)
    {
        super(documentName, documentId, overlayGroup);
    }

    public DocumentLocatorImpl(final int documentId, final int overlayGroup)
    {
        super(documentId, overlayGroup);
    }

    public DocumentLocatorImpl(final String documentName, final int overlayGroup)
    {
        super(documentName, overlayGroup);
    }
}
