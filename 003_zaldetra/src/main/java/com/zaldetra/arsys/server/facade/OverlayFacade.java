/*
 * Declares the server contract for overlays: creating one for a located object, converting between
 * locators with a chosen OverlayConversionType, and listing overlay groups. Every method takes a
 * CallContext first and declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;

import java.util.List;

public interface OverlayFacade {
    /**
     * The last two arguments are boxed Long, so the signature admits null where a primitive long
     * would not.
     */
    void createOverlay(CallContext context, MetadataDefLocator reference, String style, Long objIdentifier, Long attachmentIds) throws ARException;

    /**
     * Returns a MetadataDefLocator, giving callers the locator produced by the conversion.
     */
    MetadataDefLocator convertOverlay(CallContext context, MetadataDefLocator beanReference, MetadataDefLocator replaceTargetLocator, String guiObjectId, OverlayConversionType replacementStrategy)
            throws ARException;

    List<OverlayGroup> getOverlayGroups(CallContext context, String criteria) throws ARException;

}
