/*
 * Declares the two conversions between JSON and AR REST mappings: parseJSONText reads JSON text,
 * using field mappings and a locale, into a RESTDataEntry, and generateJSONNode builds a Jackson
 * JsonNode from a combined mapping.
 */
package com.zaldetra.arsys.server.domain.restapi.parsers;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webservice.restapi.ARCombinedRESTMapping;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMapping;
import com.zaldetra.arsys.domain.webservice.restapi.RESTDataEntry;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public interface ARRESTParser
{
	RESTDataEntry parseJSONText(String jsonNode, List<ARRESTMapping> fieldToRestJSONMappings, String locale) throws ARException; 
	
	JsonNode generateJSONNode(ARCombinedRESTMapping combinedRestMappings) throws ARException;
}
