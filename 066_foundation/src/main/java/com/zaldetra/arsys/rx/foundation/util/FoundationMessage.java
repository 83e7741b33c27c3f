/*
 * Numeric codes for foundation errors; FoundationException hands intValue() to RxException
 * together with the module's bundle id.
 */
package com.zaldetra.arsys.rx.foundation.util;

/**
 * The Enum FoundationMessage.
 */
public enum FoundationMessage {
	
	Mandatory_Param_not_Found(100),
	Unsupported_Query_Parameters(101),
	Invalid_Parameters(102),
	No_Such_Entry(302);

	private final int intValue;

	FoundationMessage(int intValue) {
		this.intValue = intValue;
	}
	
	public int intValue() {
		return intValue;
	}

	
}
