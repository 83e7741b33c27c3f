package com.zaldetra.arsys.domain.webservice.restapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parsed form of a mapping's multipart string. When the string has no #ARSEP# part, the key map
 * stays empty rather than null.
 */
public class ARRESTMultiPartInfo {
	//separator taken from the part before the first #ARSEP#
	String multiPartSeparator;
	//{RK1:{key1 = val1, key2 = val2},
	// RK2:{key1 : val11, key2: val22}}
	Map<String, Map<Object, Object>> multiPartKeyToValue = new LinkedHashMap<String, Map<Object,Object>>();
	
	public String getMultiPartSeparator() {
		return multiPartSeparator;
	}
	public void setMultiPartSeparator(String multiPartSeparator) {
		this.multiPartSeparator = multiPartSeparator;
	}
	public Map<String, Map<Object, Object>> getMultiPartKeyToValue() {
		return multiPartKeyToValue;
	}
	public void setMultiPartKeyToValue(
			Map<String, Map<Object, Object>> multiPartKeyToValue) {
		this.multiPartKeyToValue = multiPartKeyToValue;
	}
	
	
}
