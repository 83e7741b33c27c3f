package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Post startup initializer.
 *
 */
public interface PostInitializer {


    /**
     * Post-startup initialization step. Throws ARException when it cannot complete.
     */
    void postInit() throws ARException;
    /**
     * Run any additional initialization needed to properly start the server
     * @throws ARException
     */
    void postServerInit() throws ARException;



}
