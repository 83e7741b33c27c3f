package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Interface to handle the association events defined in the surrounding parser context
 * that are relevant for the overall object collection
 *
 **/
public interface AssociationInternalParseEventHandler {

    /**
     * Handles one association parse event; control is passed on untyped, as Object.
     */
    void handleAssociationEvent(ParseEvent event, Object control) throws ARException;

    void reset();

}
