package com.zaldetra.arsys.server.persistence.entry.impl;

/**
 * Database builder action types
 */
public enum BuilderActionType {
	CREATE,
	ADD,
	DROP,
	ALTER;

	/**
	 * Returns the ordinal, so CREATE=0, ADD=1, DROP=2, ALTER=3. Reordering or inserting constants
	 * changes these numbers.
	 */
	public int toInt() { return  ordinal(); }
}
