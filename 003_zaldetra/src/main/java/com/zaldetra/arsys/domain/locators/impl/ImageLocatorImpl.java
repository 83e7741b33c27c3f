package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

/**
 * This class is an implementation of the MetadataDefLocator to locate images.
 * 
 * @see MetadataDefLocator
 * 
 */
public class ImageLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator 
{
    private static final long serialVersionUID = -8577198738885932526L;
    
    /**
     * Creates locator based on the group, name and ID of an image object.
     * 
     * @param imageName
     *            - image name
     * @param imageId
     *            - ID
     * @param overlayGroup
     *            - overlay group
     */
    public ImageLocatorImpl(String imageName, int imageId, int overlayGroup)
    {
        // ID, name and group are all part of equality; the server locator is not.
        super(imageName, imageId, overlayGroup);
    }
    
	/**
     * Creates locator based on the group and ID of an image object.
     * 
     * @param objectId
     *            - object ID
     * @param overlayGroup
     *            - overlay group
     */
    public ImageLocatorImpl(int objectId, int overlayGroup) 
    {
        // ID only: the name is empty and value() ends with the ID.
        super(objectId, overlayGroup);
    }
    /**
     * Creates locator based on the group and name of an image object.
     * 
     * @param imageName
     *            - image name
     * @param overlayGroup
     *            - overlay group
     */
    public ImageLocatorImpl(String imageName, int overlayGroup) {
    	// Name and group; the ID stays 0, so this never equals a locator of the same name built
    	// with a nonzero ID.
    	super(imageName, overlayGroup);
    }
    
    /**
     * Default constructor.
     * 
     * @param imageName
     *            - image name
     */
    public ImageLocatorImpl(String imageName)
    {
        // Overlay group 0.
        super(imageName);
    }    
}
