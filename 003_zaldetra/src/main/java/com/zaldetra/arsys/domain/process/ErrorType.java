/*
 * Error kinds with fixed integer codes 1 and 2; a lookup map filled once at class load turns a
 * code back into its constant, and getEnum yields null for unknown codes such as 3.
 */
package com.zaldetra.arsys.domain.process;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ErrorType {
	BUSINESS_ERROR(1), EXCEPTION(2);

	private int val;
	private static final Map<Integer, ErrorType> LOOKUP = new HashMap<Integer, ErrorType>();
	static {
		for (ErrorType errorType : EnumSet.allOf(ErrorType.class)) {
			LOOKUP.put(errorType.val, errorType);
		}
	}

	private ErrorType(int val) {
		this.val = val;
	}
	
	public int value(){
		return this.val;
	}

	public static ErrorType getEnum(int value) {
		return LOOKUP.get(value);
	}
}
