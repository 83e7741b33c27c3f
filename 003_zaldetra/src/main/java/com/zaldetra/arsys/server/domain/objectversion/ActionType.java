/*
 * Enumerates whether a change to an object was direct or indirect, each constant carrying the
 * integer code that value() returns.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ActionType {
	INDIRECT (0),
	DIRECT (1);

	private int    val;
	private static final Map <Integer, ActionType> LOOKUP = new HashMap<Integer, ActionType>();

	static {
	    for (ActionType actionType : EnumSet.allOf(ActionType.class))
	        LOOKUP.put(actionType.value(), actionType);
	}

	private ActionType(int val) { 
	    this.val = val; 
	}
	
	public int value() {
	    return val;
	}
	
	/**
	 * Maps a stored code back through an explicit switch: 0 gives INDIRECT and 1 gives DIRECT. Any
	 * other code, for example 5, throws an ARException instead of returning null.
	 */
	public static ActionType getActionType(int value) throws ARException {
		
	    switch(value){
            case 0:
                return INDIRECT;
            case 1:
                return DIRECT;
            default:
                throw new ARException(2, 8391);
        }

	}
}
