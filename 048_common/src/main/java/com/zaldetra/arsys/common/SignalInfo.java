package com.zaldetra.arsys.common;

import java.util.Map;

/**
 * Container for data used to generate a request signal.
 *
 */
public class SignalInfo<K,V> {
	/**
	 * The caller's map itself is stored, so later changes to it show through getDataMap.
	 */
	private Map<K,V> dataMap = null;
/**
 * Constructor
 */
	public SignalInfo(Map<K,V> dataMap) {
		this.dataMap = dataMap;
	}

/**
 * Retrieves the data map containing the request information.
 */
	public Map<K,V> getDataMap() {
		return dataMap;
	}
}
