package com.zaldetra.arsys.domain.locators;

/**
 * Identifies a source of records for a query
 * 
 * 
 */
public interface QuerySourceLocator extends Locator
{

    /**
     * 
     * Get the name for this source
     * 
     * @return The name of this source
     */
    public String getName();

    /**
     * Get the information specifically used to locate the server on which this
     * source resides
     * 
     * @return
     */
    public ServerLocator getServerLocator();
}
