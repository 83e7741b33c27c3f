/*
 * Locates a view definition by name, by metadata id, or by both, plus an overlay group. All
 * storage and behaviour come from MetadataDefLocatorImpl; each constructor only passes its
 * arguments through.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

public class ViewLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator {

	private static final long serialVersionUID = -3875906493059747459L;

	public ViewLocatorImpl(String viewName, int overlayGroup) {
		super(viewName, overlayGroup);
	}

	public ViewLocatorImpl(int viewMetaDataId, int overlayGroup) {
		super(viewMetaDataId, overlayGroup);
	}

	public ViewLocatorImpl(String viewName, int viewMetaDataId, int overlayGroup) {
		super(viewName, viewMetaDataId, overlayGroup);
	}

}
