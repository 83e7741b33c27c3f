/*
 * Declares a handler that receives parse events with a control object, can be reset, reports its
 * current MetadataDef and tests events with isParseValue.
 */
package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;

/**
 * Interface to handle parse events
 *
 * 
 */
public interface ParseEventHandler {

    void handleEvent(ParseEvent parseEvent, Object control) throws ARException;

    void reset();

    MetadataDef getCurrentObject();

    boolean isParseValue(ParseEvent parseEvent);

}
