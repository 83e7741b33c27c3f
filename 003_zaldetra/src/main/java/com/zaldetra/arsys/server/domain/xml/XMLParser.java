/*
 * Contract for turning an XML mapping string into a parsed object model.
 */
package com.zaldetra.arsys.server.domain.xml;

import com.zaldetra.arsys.domain.etc.ARException;

public interface XMLParser {

    Object parse(String xmlInputMap) throws ARException;
}
