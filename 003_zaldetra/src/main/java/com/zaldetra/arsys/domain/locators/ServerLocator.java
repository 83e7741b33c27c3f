package com.zaldetra.arsys.domain.locators;

/**
 * Represents a pointer to an ARServer.
 * 
 * 
 */
public interface ServerLocator extends Locator
{

    /**
     * The name of the server
     * 
     * @return
     */
    public String getServerName();

    /**
     * The tcpPort number
     * 
     * @return
     */
    public int getTcpPortNumber();
}
