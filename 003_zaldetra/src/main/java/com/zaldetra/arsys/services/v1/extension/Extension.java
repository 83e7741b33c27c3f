package com.zaldetra.arsys.services.v1.extension;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * A plugin extension of the server, started and stopped by the extension service.
 */
public interface Extension {

    void initialize() throws ARException;

    void terminate() throws ARException;
}
