package com.zaldetra.arsys.domain.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the scope of a definition inside demand bundle
 */
public enum Scope {

	/**
	 * Definitions with scope PUBLIC can be seen from every where
	 */
	PUBLIC,

	/**
	 * Definitions with scope BUNDLE only can be seen inside the bundle
	 * "Private" definitions for on demand/demand bundle
	 */
	BUNDLE;

	/**
	 * Keyed by ordinal, so reordering or inserting constants changes what get returns. get(0)
	 * gives PUBLIC, get(1) gives BUNDLE, and any other index gives null.
	 */
	private static final Map<Integer, Scope> SCOPE_BY_INDEX = new HashMap<Integer, Scope>();
	static {
		for (Scope scope : values()) {
			SCOPE_BY_INDEX.put(scope.ordinal(), scope);
		}
	}
	public static Scope get(int index) {
		return SCOPE_BY_INDEX.get(index);
	}
}
