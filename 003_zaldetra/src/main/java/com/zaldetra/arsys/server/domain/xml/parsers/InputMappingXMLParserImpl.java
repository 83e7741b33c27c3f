/*
 * Input-side mapping parser that adds nothing to MappingXMLParserImpl.
 */
package com.zaldetra.arsys.server.domain.xml.parsers;

import com.zaldetra.arsys.server.domain.xml.MappingXMLParserImpl;

public class InputMappingXMLParserImpl extends MappingXMLParserImpl {

}
