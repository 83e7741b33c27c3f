/*
 * Locates a web API definition by name, or by name and metadata id, within an overlay group. The
 * parent class does all the work.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class WebApiLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator {

    private static final long serialVersionUID = 1629229797574771519L;

    public WebApiLocatorImpl(String metadataDefName, int metadataDefId, int overlayGroup) {
        super(metadataDefName, metadataDefId, overlayGroup);
    }

    public WebApiLocatorImpl(String metadataDefName, int overlayGroup) {
        super(metadataDefName, overlayGroup);
    }
}
