package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Interface to handle the active link event defined in the surrounding parser context
 * that are relevant for the overall object collection
 * 
 * 
 *
 */
public interface ActiveLinkInternalParseEventHandler {

    /**
     * Handles an active link event
     * 
     * @param event 
     * @param control
     * @throws ARException
     */
    void handleActiveLinkEvent(ParseEvent event, Object control) throws ARException;

    /**
     * Resets the internal state of the handler
     */
    void reset();
}
