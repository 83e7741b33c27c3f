package com.zaldetra.arsys.server.domain.statistics.ararm.plugin;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

/**
 * Interface for ARServer ARM plug-in.
 */
public interface ARServerArmPlugin extends Initializer {

    /**
     * Initialize the plugin.
     *
     * @throws ARException if an error occurs.
     */
    @Override
    void init() throws ARException;

    /**
     * Closes the plugin.
     */
    void close();

}
