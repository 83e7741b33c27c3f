/*
 * Contract for filter-file readers: parseFile reads a file, and the getters return nested maps of
 * exclude and include name lists.
 */
package com.zaldetra.arsys.artools.ccu;

import java.util.List;
import java.util.Map;

public interface ObjectFilterHandler {
	
	public abstract void parseFile(String filterFileLocation)	throws Exception;
	
	public abstract Map<String,Map<String, List<String>>> getExcludeObjectList();
	public abstract Map<String,Map<String, List<String>>> getIncludeObjectList();
}
