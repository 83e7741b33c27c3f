package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * <p>
 * Initializer that encompasses all initializations required for a 
 * Task, Service, or any other initialization process that is required
 * during startup.
 * 
 */
public interface Initializer
{
    /**
     * Entry point for performing all necessary configuration for the
     * given service.
     * 
     * @throws ARException
     */
    public void init() throws ARException;
}
