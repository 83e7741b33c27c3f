/*
 * Stores values under a row key and a column key as a LinkedHashMap of LinkedHashMaps, so rows and
 * each row's columns iterate in first-insertion order. put creates a row's inner map on demand,
 * and the lookup methods return null for an unknown row rather than an empty collection.
 */
package com.zaldetra.arsys.jdbc.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to simplify definition and retrieval
 * of two-dimensional hash maps.  
 */
public class NestedMap {
	/**
	 * Maps each row key to its inner column-to-value map; within this class, rows are added only
	 * by put.
	 */
	Map table = new LinkedHashMap();
	
	public NestedMap() {}
	
	public Object put(Object row, Object column, Object value) {
		Map map = (Map)table.get(row);
		Object oldValue = null;
		if (map == null) {
			map = new LinkedHashMap();
			table.put(row, map);
		} else {
			oldValue = map.get(column);
		}
		map.put(column, value);
		return oldValue;
	}
	
	public Object get(Object row, Object column) {
		Map map = (Map)table.get(row);
		if (map == null) {
			return null;
		} else {
			return map.get(column);
		}
	}
	
	public Map innerMap(Object row) {
		return (Map)table.get(row);
	}

	public Collection innerValues(Object row) {
		Map map = (Map)table.get(row);
		if (map == null) {
			return null;
		} else {
			return map.values();
		}
	}
	
	public Set rowKeys() {
		return table.keySet();
	}
	
	public Set columnKeys(Object row) {
		Map map = (Map)table.get(row);
		if (map == null) {
			return null;
		} else {
			return map.keySet();
		}
	}
	
	/** Note that this is not currently cached; multiple
      invocations of this method results in actual
      re-computation of the values */
	public Collection allValues() {
		// A HashSet, so equal values from different cells appear once and insertion order is lost.
		Set results = new HashSet();
		for (Iterator iter = table.values().iterator(); iter.hasNext(); ) {
			Map map = (Map) iter.next();
			for (Iterator iter2 = map.values().iterator(); iter2.hasNext(); ) {
				results.add(iter2.next());
			}
		}
		return results;
	}
}
