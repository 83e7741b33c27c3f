/*
 * Enumerates the three kinds of object change (create, delete, modify), each constant carrying the
 * integer code that value() returns.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ModificationType {
	CREATE (0),
	DELETE (1),
	MODIFY (2);

	private int    val;
	private static final Map <Integer, ModificationType> LOOKUP = new HashMap<Integer, ModificationType>();

	// assign the lookup values
	static {
		for (ModificationType modType : EnumSet.allOf(ModificationType.class)) {
			LOOKUP.put(modType.value(), modType);
		}
	}

	private ModificationType(int val) {
		this.val = val;
	}
	
	public int value() {
		return val;
	}
	
	/**
	 * Converts a stored code back through a switch: 0 gives CREATE, 1 gives DELETE and 2 gives
	 * MODIFY. Any other value, such as 3 or -1, throws an ARException rather than returning null.
	 */
	public static ModificationType getModificationType(int value) throws ARException {
		switch(value){
		case 0:
			return CREATE;
		case 1:
			return DELETE;
		case 2:
			return MODIFY;
		default:
			throw new ARException(2, 8390);
		}
	}
}
