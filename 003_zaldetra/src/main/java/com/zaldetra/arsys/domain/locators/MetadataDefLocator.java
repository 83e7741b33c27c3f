package com.zaldetra.arsys.domain.locators;

/**
 * A locator to locate any type of ARDefinition. This locator can identify a
 * definition by using its name, or its ID, or both.
 * 
 * 
 */
public interface MetadataDefLocator extends Locator
{

    /**
     * The definition name. Whether it will be used to find the definition by
     * name or by ID+name is implementation specific.
     * 
     * @return
     */
    public String getMetadataDefName();

    /**
     * Get the definition ID if specified by the user. Implementing providers
     * might not support this member.
     * 
     * @return
     */
    public int getMetadataDefId();

    /**
     * Get the info for the server
     * 
     * @return
     */
    public ServerLocator getServerLocator();

    /**
     * Get the overlay group specified by the user as part of the definition
     * locator
     * 
     * @return the overlay group
     */
    public int getOverlayGroup();
}
