/*
 * Sorted map from server info tags to values; each constructor forwards to the matching TreeMap
 * constructor.
 */
package com.zaldetra.arsys.domain.etc;

import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ServerInfoMap extends TreeMap<ServerInfoTag, Value> implements Serializable {

	private static final long serialVersionUID = 8346288645268865918L;

	/**
	 * Natural ordering applies here, so keys must be Comparable or put throws ClassCastException;
	 * other key types need the comparator constructor.
	 */
	public ServerInfoMap() {
		super();
	}

	public ServerInfoMap(Comparator<? super ServerInfoTag> comparator) {
		super(comparator);
	}

	public ServerInfoMap(Map<? extends ServerInfoTag, ? extends Value> m) {
		super(m);
	}

	public ServerInfoMap(SortedMap<ServerInfoTag, ? extends Value> m) {
		super(m);
	}
	
}
