package com.zaldetra.arsys.domain.locators;

/**
 * Definition metadata in AR System is overlaid.
 * 
 * 
 */
public interface OverlayPropertyAware
{

    /**
     * The overlay property is read and written as a raw int.
     */
    public int getOverlayProperty();

    public void setOverlayProperty(int overlayProperyty);

}
