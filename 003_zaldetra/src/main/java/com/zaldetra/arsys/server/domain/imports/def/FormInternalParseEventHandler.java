package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Interface to handle the form events defined in the surrounding parser context
 * that are relevant for the overall object collection
 * 
 *
 */
public interface FormInternalParseEventHandler {

    /**
     * Handles one form parse event; control is passed on untyped, as Object.
     */
    void handleFormEvent(ParseEvent event, Object control) throws ARException;

    void reset();
    
}
