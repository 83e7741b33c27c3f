package com.zaldetra.arsys.domain.locators;

/**
 * Overlay group aware metadata in AR System
 * 
 * 
 */
public interface OverlayGroupAware
{

    /**
     * Only sets the overlay group. Reading it goes through MetadataDefLocator.getOverlayGroup.
     */
    public void setOverlayGroup(int overlayGroup);
}
