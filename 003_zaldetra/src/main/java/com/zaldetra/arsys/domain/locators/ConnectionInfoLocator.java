package com.zaldetra.arsys.domain.locators;

/**
 * Represents a unique connection to an AR Server.
 * 
 * 
 */
public interface ConnectionInfoLocator extends Locator
{

    /**
     * Get the user
     * 
     * @return
     */
    public String getUser();

    /**
     * Get IP address
     * 
     * @return
     */
    public String getIPAdress();

    /**
     * Get port
     * 
     * @return
     */
    public int getPort();
}
