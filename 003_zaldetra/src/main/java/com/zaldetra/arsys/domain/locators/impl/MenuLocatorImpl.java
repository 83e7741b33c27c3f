package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

/**
 * This class is an implementation of the MetadataDefLocator to locate menus.
 * 
 * @see MetadataDefLocator
 */
public class MenuLocatorImpl extends MetadataDefLocatorImpl implements MetadataDefLocator 
{

    private static final long serialVersionUID = -8394591483385910222L;

    /**
     * Full constructor for menus.
     * 
     * @param menuName
     *            - menu name
     * @param menuId
     *            - menu internal ID
     * @param overlayGroup
     *            - overlay group
     */
    public MenuLocatorImpl(String menuName, int menuId, int overlayGroup)
    {
        // Full identity: ID, name and group all enter equals and hashCode.
        super(menuName, menuId, overlayGroup);
    }
    
    /**
     * Creates locator based on the group and ID of an menu object.
     * 
     * @param menuId
     *            - object ID
     * @param overlayGroup
     *            - overlay group
     */
    public MenuLocatorImpl(int menuId, int overlayGroup) 
    {
        // ID only, with an empty name; value() then appends the ID.
        super(menuId, overlayGroup);
    }
    
    /**
     * Creates locator based on the group and name of a menu object.
     * 
     * @param menuName
     *            - menu name
     * @param overlayGroup
     *            - overlay group
     */
    public MenuLocatorImpl(String menuName, int overlayGroup) {
    	// With ID 0, two such locators are equal when name and group match.
    	super(menuName, overlayGroup);
    }

    /**
     * Default constructor for menus.
     * 
     * @param menuName
     *            - menu name
     */
    public MenuLocatorImpl(String menuName)
    {
        // Name only, with group 0 and the current server.
        super(menuName);
    }

    

}
